package com.dev.lei.cmd;

import com.dev.lei.constant.CarKeyCmdParser;
import com.dev.lei.mode.bean.CmdKeyPair;

import java.util.HashMap;

/**
 * 钥匙匹配协议编解码（KeyPairActivity），解析规则见 CarKeyCmdParser
 */
public class CmdCodec {

    /** 解析 55AA/AA55 帧，无效帧返回空对象 */
    public static CmdKeyPair parse(byte[] packet) {
        return CarKeyCmdParser.parseCmdKeyPair(packet);
    }

    /** 解析页面/菜单数据 */
    public static CmdKeyPair parsePage(CmdKeyPair pair, int protocolType) {
        return CarKeyCmdParser.parseMenuPage(pair, protocolType);
    }

    /** 解析通用应答结果 */
    public static CmdKeyPair parseResult(CmdKeyPair pair) {
        return CarKeyCmdParser.applyResultText(pair);
    }

    /** 按键名 -> 键码 */
    public static HashMap<String, String> createKeyMap() {
        return CarKeyCmdParser.buildKeyCodeMap();
    }
}
