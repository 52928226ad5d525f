package com.allavel.libs.undobar;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.allavel.libs.undobar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "api8";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
  @Deprecated
  public static final String PACKAGE_NAME = "com.allavel.libs.undobar";
}
