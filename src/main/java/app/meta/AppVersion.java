/*
 * Fixed version constants: release build, debug off, an application id, a numeric version code and
 * a display version name.
 */
package app.meta;

/**
 * 应用版本
 */
public final class AppVersion {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.rennefen.remotecontrol.v4";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 10593;

    public static final String VERSION_NAME = "6.2.1";

}
