/*
 * Integer API result codes, read by static reference or by implementing classes.
 */
package com.dev.lei.constant;

public interface ApiResultCode {
    int CODE_1101 = 1101;
    int CODE_1102 = 1102;
    int CODE_1103 = 1103;
}
