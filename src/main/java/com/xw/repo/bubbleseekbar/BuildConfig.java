package com.xw.repo.bubbleseekbar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.xw.repo.bubbleseekbar";
  public static final String BUILD_TYPE = "release4";
}
