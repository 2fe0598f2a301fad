package com.nordatec.smart;

import java.util.List;

/**
 * Mdns搜索回调
 */
public interface OnMdnsSearchListener {

    /**
     * 获取搜索网关信息的结果
     *
     * @param result 会随着搜索网关的数量的增多不断变化，而不是等全部网关都找到后再回调
     */
    void onMdnsSearchResult(List<MdnsGatewayInfo> result);
}
