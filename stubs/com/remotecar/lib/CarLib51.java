// Stand-in for the vendor's CarLib51 BLE auth library: same rule as ZLBLE.genRandom (BleAuthType.NORMAL).
package com.remotecar.lib;

public class CarLib51 {

    /** 鉴权码：code[i] = random[i] ^ passkey[i] ^ 0xFF，共 6 字节 */
    public byte[] getAuthCode(byte[] random6, byte[] passkey) {
        byte[] code = new byte[6];
        for (int i = 0; i < 6; i++) {
            code[i] = (byte) (random6[i] ^ passkey[i] ^ 0xFF);
        }
        return code;
    }
}
