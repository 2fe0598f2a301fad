/*
 * Holds fixed build constants: debug off, an application id and a release build type.
 */
package app.config;

/**
 * 应用配置
 */
public final class AppConfig {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.dev.lei";

    public static final String BUILD_TYPE = "release";

}
