// Stand-in for the Baidu Map SDK (not served here): SDKInitializer only stores what it is given.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static String apiKey;
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;
    private static boolean agreePrivacy;

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static void setAgreePrivacy(Context ctx, boolean agree) {
        agreePrivacy = agree;
    }
}
