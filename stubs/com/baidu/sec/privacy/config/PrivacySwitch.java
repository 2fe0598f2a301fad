// Stand-in for the Baidu security SDK (not served here): the privacy-mode switch.
package com.baidu.sec.privacy.config;

public class PrivacySwitch {

    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
