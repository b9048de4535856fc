package com.valdario.lwpnew;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Foka.AnimeLiveWallpaperHD";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comFokaAnimeLiveWallpaperHD";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.8";
}
