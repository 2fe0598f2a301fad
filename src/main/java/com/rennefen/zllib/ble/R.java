package com.rennefen.zllib.ble;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689485;

        public static int ic_launcher_foreground = 2131689486;

        public static int ic_launcher_round = 2131689487;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131886168;

        public static int zl_ble_connected = 2131887582;

        public static int zl_ble_connected_hint = 2131887583;

        public static int zl_ble_connecting = 2131887584;

        public static int zl_ble_connecting_wait = 2131887585;

        public static int zl_ble_reason_1 = 2131887586;

        public static int zl_ble_reason_2 = 2131887587;

        public static int zl_ble_reason_3 = 2131887588;

        public static int zl_ble_reason_4 = 2131887589;

        public static int zl_ble_reason_5 = 2131887590;

        public static int zl_ble_reason_6 = 2131887591;

        public static int zl_ble_reason_7 = 2131887592;

        public static int zl_ble_service_title = 2131887593;

        private string() {
        }
    }
}
