/*
 * Fills in the trailing checksum byte of hex command frames. The input's last byte is a
 * placeholder that gets overwritten, and the whole frame is returned as hex.
 */
package packet;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.mode.bean.HostAWBean;

public class CommandBuilder {

    /**
     * 添加校验码
     */
    public static String computeInvertedChecksum(String str) {
        // Spaces are removed first. All bytes except the last are summed with byte wraparound and
        // then inverted; for 01 02 00, the sum 3 becomes 0xFC in the last byte.
        byte[] bytes = ConvertUtils.hexString2Bytes(str.replaceAll(" ", ""));
        byte sum = 0;
        for (int i = 0, n = bytes.length; i < n - 1; i++) {
            sum += (bytes[i] & 0xFF);
        }
        //添加校验码
        byte hs = (byte) (sum ^ 0xFF);
        bytes[bytes.length - 1] = hs;
        return ConvertUtils.bytes2HexString(bytes);
    }

    public static String computeChecksum(String str) {
        byte[] bytes = ConvertUtils.hexString2Bytes(str);
        int sum = 0;
        // Skips the two header bytes, so AA 55 10 20 00 yields 0x30; spaces are not stripped here.
        for (int i = 2, n = bytes.length; i < n - 1; i++) {
            sum += bytes[i];
        }
        int hs = sum & 0xFF;
        bytes[bytes.length - 1] = (byte) hs;
        return ConvertUtils.bytes2HexString(bytes);
    }

    // 主机帧 (AA55 帧头): 校验码为帧头后各字节之和
    public static String build(String hex) {
        return computeChecksum(hex);
    }

    public static String buildQuery(String hex) {
        return computeChecksum(hex);
    }

    public static String buildWrite(String hex) {
        return computeChecksum(hex);
    }

    public static HostAWBean parseHostAw(String value) {
        if (!StringUtils.isEmpty(value)) {

            switch (value) {
                case "":
                    break;
            }

        }
        return null;
    }

}
