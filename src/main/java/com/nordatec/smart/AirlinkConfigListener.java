package com.nordatec.smart;

/**
 * EsptouchAirlink 配置完成后回调
 *
 */
public interface AirlinkConfigListener {

    /**
     * APP 在收到配网结果后可通过该接口返回MAC地址
     *
     * @param bssid
     *          MAC地址；
     *          返回 null时表示配对失败
     */
    void onAirlinkResult(String bssid);
}
