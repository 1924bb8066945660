package com.cydara.cubism;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cydara.cubism";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 234;
  public static final String VERSION_NAME = "1.6.1";
}
