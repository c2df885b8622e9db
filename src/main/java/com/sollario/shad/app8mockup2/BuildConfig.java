package com.sollario.shad.app8mockup2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sollario.shad.app8mockup2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 107;
  public static final String VERSION_NAME = "37";
  public static final Boolean ENABLE_LOCALIZATION = true;
  public static final String ENDPOINT_TAG = "Prod";
}
