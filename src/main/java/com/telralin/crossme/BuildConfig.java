package com.telralin.crossme;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telralin.crossme.premium";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "playPremium";
  public static final int VERSION_CODE = 124;
  public static final String VERSION_NAME = "2.4.16";
}
