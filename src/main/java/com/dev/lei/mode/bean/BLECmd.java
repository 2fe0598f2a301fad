/*
 * Translates generic BLE command strings into the commands of the current user's control box, as
 * UserSession reports it. For box 24, parse rebuilds the six fixed AppConstants codes through
 * BleCommandBuilder. For any other nonzero box, parseBox decrypts the session's bluetooth command
 * string into seven comma-separated entries, and the six codes map to entries 0 to 5. getActiveCmd
 * prefers BleCommandStore's array and falls back to entry 6.
 */
package com.dev.lei.mode.bean;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.constant.AppConstants;
import com.dev.lei.operate.BleCommandBuilder;
import com.dev.lei.operate.BleCommandStore;
import com.dev.lei.utils.AesUtil;
import com.dev.lei.utils.UserSession;

public class BLECmd {

    /**
     * True for any nonzero box id. For box 0, parse also returns its input unchanged, because
     * parseBox returns null then.
     */
    public static boolean needParse() {
        return UserSession.getInstance().getControlBoxId() != 0;
    }

    public static String parse(String originCmd) {
        // Box 24 never reads the encrypted list. Unmatched input, null included, is returned as
        // given.
        if (UserSession.getInstance().getControlBoxId() == 24) {
            if (AppConstants.CMD_CODE_0308.equals(originCmd)) {
                return BleCommandBuilder.getInstance().buildSecondaryCommand();
            } else if (AppConstants.CMD_CODE_0408.equals(originCmd)) {
                return BleCommandBuilder.getInstance().buildResetCommand();
            } else if (AppConstants.CMD_CODE_0108.equals(originCmd)) {
                return BleCommandBuilder.getInstance().buildStartTimeCommand();
            } else if (AppConstants.CMD_CODE_0208.equals(originCmd)) {
                return BleCommandBuilder.getInstance().buildBaseCommand();
            } else if (AppConstants.CMD_CODE_0508.equals(originCmd)) {
                return BleCommandBuilder.getInstance().buildFlagCommand();
            } else if (AppConstants.CMD_CODE_0608.equals(originCmd)) {
                return BleCommandBuilder.getInstance().buildModeCommand();
            }
            return originCmd;
        }
        if (StringUtils.isEmpty(originCmd)) {
            return originCmd;
        }
        String[] arr = parseBox();
        if (arr == null) {
            return originCmd;
        }
        // Mapping: 0308 to arr[0], 0408 to arr[1], 0108 to arr[2], 0208 to arr[3], 0508 to arr[4],
        // 0608 to arr[5]. Any other code, such as CMD_CODE_0808, comes back unchanged, and arr[6]
        // is read only by getActiveCmd.
        if (AppConstants.CMD_CODE_0308.equals(originCmd)) {
            originCmd = arr[0];
        } else if (AppConstants.CMD_CODE_0408.equals(originCmd)) {
            originCmd = arr[1];
        } else if (AppConstants.CMD_CODE_0108.equals(originCmd)) {
            originCmd = arr[2];
        } else if (AppConstants.CMD_CODE_0208.equals(originCmd)) {
            originCmd = arr[3];
        } else if (AppConstants.CMD_CODE_0508.equals(originCmd)) {
            originCmd = arr[4];
        } else if (AppConstants.CMD_CODE_0608.equals(originCmd)) {
            originCmd = arr[5];
        }
        return originCmd;
    }

    public static String getActiveCmd(String deviceCode) {
        // The store's array wins when present, and its index 1 is returned. deviceCode is only
        // checked for emptiness. If neither source yields commands, the result is "" rather than
        // null.
        String[] arr = BleCommandStore.getInstance().getBoxCommand();
        if (arr != null) {
            return arr[1];
        }
        if (!StringUtils.isEmpty(deviceCode)) {
            arr = parseBox();
            if (arr != null) {
                return arr[6];
            }
        }
        return "";
    }

    private static String[] parseBox() {
        try {
            if (UserSession.getInstance().getControlBoxId() != 0) {
                String boxCmds = UserSession.getInstance().getBluetoothCommand();
                if (!StringUtils.isEmpty(boxCmds)) {
                    // Pads the passkey with sixteen '0' characters and keeps the first 16. A
                    // passkey "abc123" gives "abc1230000000000"; a longer passkey is cut to 16
                    // characters. The same string is passed as both further arguments of
                    // decryptAes.
                    String bluetoothIdBase64Str = (UserSession.getInstance().getBluetooth().getPasskey() + "0000000000000000")
                            .substring(0, 16);
                    boxCmds = AesUtil.decryptAes(boxCmds, bluetoothIdBase64Str, bluetoothIdBase64Str);
                    String[] arr = boxCmds.split(",");
                    LogUtils.e("cmds:" + arr.length);
                    // Exactly seven entries are required. Any other count, like any exception
                    // caught below, yields null, and callers then fall back to the original
                    // command or to "".
                    if (arr.length == 7) {
                        return arr;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
