/*
 * Holds the numeric result codes shared by the networking code and turns server codes into
 * user-facing text. Two tables map codes to string resource ids. getErrorMessage looks up
 * six-digit codes only in a non-Chinese locale and otherwise returns an empty string, which
 * ApiCallback treats as keeping the server's message. getErrorMessageOrCode looks up small codes
 * in any locale and falls back to the code itself.
 */
package com.dev.lei.net;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;

import java.util.HashMap;
import java.util.Map;

public class HttpCode {

    /**
     * Server errcode meaning the call succeeded; ApiCallback compares the body's errcode against
     * it.
     */
    public static final int SUCCESS = 0;
    /**
     * Negative codes are assigned on the client side, e.g. ERROR_TIMEOUT when ApiCallback sees a
     * SocketTimeoutException.
     */
    public static final int ERROR_UNKNOWN = -10000;
    public static final int ERROR_TIMEOUT = -10001;
    public static final int ERROR_NETWORK = -10002;
    public static final int ERROR_OTHER = -10003;

    /**
     * ApiCallback skips its error toast for this server code, though the code still has its own
     * entry in CODE_MESSAGE_RES.
     */
    public static final int CODE_NO_TOAST = 103010;

    /**
     * Small server codes to message resources, read by getErrorMessageOrCode. Several codes share
     * one message, so a resource name does not always match its key.
     */
    private static Map<Integer, Integer> MESSAGE_CODE_RES = new HashMap<Integer, Integer>() {
        {
            put(1, R.string.msg_code_1);
            put(2, R.string.msg_code_2);
            put(3, R.string.msg_code_3);
            put(4, R.string.msg_code_4);
            put(21, R.string.msg_code_21);
            put(23, R.string.msg_code_23);
            put(32, R.string.msg_code_32);
            put(35, R.string.msg_code_35);
            put(43, R.string.msg_code_43);
            put(52, R.string.msg_code_52);
            put(56, R.string.msg_code_56);
            put(65, R.string.msg_code_65);
            // 68 and 69 reuse the text of 65.
            put(68, R.string.msg_code_65);
            put(69, R.string.msg_code_65);
            put(70, R.string.msg_code_70);
            put(71, R.string.msg_code_71);
            put(72, R.string.msg_code_72);
            put(79, R.string.msg_code_79);
            put(80, R.string.msg_code_80);
            put(81, R.string.msg_code_81);
            put(82, R.string.msg_code_82);
            put(83, R.string.msg_code_83);
            put(84, R.string.msg_code_84);
            put(85, R.string.msg_code_85);
            put(86, R.string.msg_code_86);
            put(87, R.string.msg_code_87);
            put(88, R.string.msg_code_88);
            put(89, R.string.msg_code_89);
            put(90, R.string.msg_code_90);
            put(91, R.string.msg_code_91);
            put(92, R.string.msg_code_92);
            put(93, R.string.msg_code_93);
            put(94, R.string.msg_code_94);
            // 95 through 105 and 107 all reuse the text of 94; 106 keeps its own.
            put(95, R.string.msg_code_94);
            put(96, R.string.msg_code_94);
            put(97, R.string.msg_code_94);
            put(98, R.string.msg_code_94);
            put(99, R.string.msg_code_94);
            put(100, R.string.msg_code_94);
            put(101, R.string.msg_code_94);
            put(102, R.string.msg_code_94);
            put(103, R.string.msg_code_94);
            put(104, R.string.msg_code_94);
            put(105, R.string.msg_code_94);
            put(107, R.string.msg_code_94);
            put(106, R.string.msg_code_106);
        }
    };

    /**
     * Six-digit server codes to localized messages, read by getErrorMessage only in a non-Chinese
     * locale. Keys are grouped by their leading digits, such as 100xxx and 101xxx.
     */
    private static Map<Integer, Integer> CODE_MESSAGE_RES = new HashMap<Integer, Integer>() {
        {
            put(100000, R.string.code_100000);
            put(100001, R.string.code_100001);
            put(100002, R.string.code_100002);
            put(100003, R.string.code_100003);
            put(100004, R.string.code_100004);
            put(100005, R.string.code_100005);
            put(100006, R.string.code_100006);
            put(100007, R.string.code_100007);
            put(100008, R.string.code_100008);


            put(100009, R.string.code_100009);
            put(100010, R.string.code_100010);
            put(100011, R.string.code_100011);
            put(100012, R.string.code_100012);
            put(100013, R.string.code_100013);
            put(100014, R.string.code_100014);
            put(100015, R.string.code_100015);
            put(100016, R.string.code_100016);
            put(100017, R.string.code_100017);
            put(100018, R.string.code_100018);
            put(100019, R.string.code_100019);
            put(100020, R.string.code_100020);
            put(100021, R.string.code_100021);
            put(100022, R.string.code_100022);
            put(100023, R.string.code_100023);
            put(100024, R.string.code_100024);
            put(100025, R.string.code_100025);
            put(100026, R.string.code_100026);
            put(100027, R.string.code_100027);
            put(100028, R.string.code_100028);
            put(100029, R.string.code_100029);
            put(100030, R.string.code_100030);
            put(100031, R.string.code_100031);
            put(100032, R.string.code_100032);
            put(100033, R.string.code_100033);
            put(100034, R.string.code_100034);
            put(100035, R.string.code_100035);

            put(101001, R.string.code_101001);
            put(101002, R.string.code_101002);

            put(102001, R.string.code_102001);
            put(102002, R.string.code_102002);
            put(102003, R.string.code_102003);
            put(102004, R.string.code_102004);
            put(102005, R.string.code_102005);
            put(102006, R.string.code_102006);
            put(102007, R.string.code_102007);

            // Putting a key again replaces the earlier entry; both puts map 102003 to the same
            // resource.
            put(102003, R.string.code_102003);

            put(103001, R.string.code_103001);
            put(103002, R.string.code_103002);
            put(103003, R.string.code_103003);
            put(103004, R.string.code_103004);
            put(103005, R.string.code_103005);
            put(103006, R.string.code_103006);
            put(103007, R.string.code_103007);
            put(103008, R.string.code_103008);
            put(103009, R.string.code_103009);
            // Mapped even though ApiCallback suppresses its toast, so the localized text still
            // reaches HttpCallback.onError.
            put(103010, R.string.code_103010);
            put(103011, R.string.code_103011);
            put(103012, R.string.code_103012);
            put(103013, R.string.code_103013);

            put(104001, R.string.code_104001);
            put(104002, R.string.code_104002);
            put(104003, R.string.code_104003);
            put(104004, R.string.code_104004);
            put(104005, R.string.code_104005);
            put(104006, R.string.code_104006);
            put(104007, R.string.code_104007);
            put(104008, R.string.code_104008);
            put(104009, R.string.code_104009);

            put(105001, R.string.code_105001);
            put(105002, R.string.code_105002);
            put(105003, R.string.code_105003);
            put(105004, R.string.code_105004);
            put(105005, R.string.code_105005);
            put(105006, R.string.code_105006);
            put(105007, R.string.code_105007);
            put(105008, R.string.code_105008);
            put(105009, R.string.code_105009);
            put(105010, R.string.code_105010);
            put(105011, R.string.code_105011);
            put(105012, R.string.code_105012);
            put(105013, R.string.code_105013);
            put(105014, R.string.code_105014);
            put(105015, R.string.code_105015);
            put(105016, R.string.code_105016);

            put(106001, R.string.code_106001);

            put(107001, R.string.code_107001);
            put(107002, R.string.code_107002);
            put(107003, R.string.code_107003);
            put(107004, R.string.code_107004);
            put(107005, R.string.code_107005);
            put(107006, R.string.code_107006);

            put(108001, R.string.code_108001);
            put(108002, R.string.code_108002);
            put(108003, R.string.code_108003);
            put(108004, R.string.code_108004);
            
            put(109001, R.string.code_109001);
            put(109002, R.string.code_109002);
            put(109003, R.string.code_109003);
            put(109004, R.string.code_109004);
            put(109005, R.string.code_109005);

            put(110001, R.string.code_110001);
            put(110002, R.string.code_110002);
            put(110003, R.string.code_110003);
            put(110004, R.string.code_110004);
            put(110005, R.string.code_110005);
            put(110006, R.string.code_110006);
            put(110007, R.string.code_110007);
            put(110008, R.string.code_110008);
            // The 111xxx and 112xxx groups follow straight on with the same one-to-one pattern.
            put(111001, R.string.code_111001);
            put(111002, R.string.code_111002);
            put(111003, R.string.code_111003);
            put(111004, R.string.code_111004);
            put(111005, R.string.code_111005);
            put(111006, R.string.code_111006);
            put(111007, R.string.code_111007);
            put(111008, R.string.code_111008);
            put(111009, R.string.code_111009);
            put(111010, R.string.code_111010);
            put(111011, R.string.code_111011);
            put(111012, R.string.code_111012);
            put(112001, R.string.code_112001);
            put(112002, R.string.code_112002);
            put(112003, R.string.code_112003);
            put(112004, R.string.code_112004);
            put(112005, R.string.code_112005);
            put(112006, R.string.code_112006);
        }
    };

    /**
     * Returns the localized text for a server code, or an empty string in a Chinese locale, for an
     * unmapped code, or when the lookup throws, e.g. for a missing resource.
     */
    public static String getErrorMessage(int code) {
        try {
            // In a Chinese locale the table is not consulted at all, so callers keep the server's
            // own message.
            if (AppConfig.isNotChinese()) {
                Integer messageId = CODE_MESSAGE_RES.get(code);
                // The null check covers codes absent from the table.
                if (messageId != null && messageId > 0)
                    return Utils.getApp().getString(messageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Always returns something displayable: code 2 gives its mapped text in any locale, while an
     * unmapped 7 gives "7".
     */
    public static String getErrorMessageOrCode(int code) {
        // The decimal code is the fallback, also returned when getString throws.
        String res = code + "";
        try {
            Integer messageId = MESSAGE_CODE_RES.get(code);
            if (messageId != null && messageId > 0)
                return Utils.getApp().getString(messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
