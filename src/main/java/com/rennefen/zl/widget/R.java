package com.rennefen.zl.widget;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int car51_def = 2131232112;

        public static int circle_mask = 2131232318;

        public static int widget_bg = 2131233269;

        public static int widget_bg_shape = 2131233270;

        public static int widget_dl = 2131233271;

        public static int widget_dy = 2131233272;

        public static int widget_horn_nor = 2131233273;

        public static int widget_horn_sel = 2131233274;

        public static int widget_lock_nor = 2131233275;

        public static int widget_lock_sel = 2131233276;

        public static int widget_logo = 2131233277;

        public static int widget_refresh = 2131233278;

        public static int widget_unlock_nor = 2131233279;

        public static int widget_unlock_sel = 2131233280;

        private drawable() {
        }
    }

    public static final class id {
        public static int ivCar = 2131296813;

        public static int ivHorn = 2131296816;

        public static int ivIcon = 2131296817;

        public static int ivLock = 2131296819;

        public static int ivUnlock = 2131296823;

        public static int rlRoot = 2131297671;

        public static int tvDL = 2131297975;

        public static int tvDY = 2131297976;

        public static int tvPlateNo = 2131297978;

        public static int tvRefresh = 2131297980;

        private id() {
        }
    }

    public static final class layout {
        public static int widget_car = 2131493373;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689485;

        public static int ic_launcher_foreground = 2131689486;

        public static int ic_launcher_round = 2131689487;

        private mipmap() {
        }
    }

    public static final class string {
        public static int update_time = 2131887503;

        private string() {
        }
    }

    public static final class xml {
        public static int widget_car_info = 2132082698;

        private xml() {
        }
    }
}
