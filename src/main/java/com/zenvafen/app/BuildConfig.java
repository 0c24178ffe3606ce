package com.zenvafen.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenvafen.yunplatform.hbfc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hbfuApp";
  public static final int VERSION_CODE = 173;
  public static final String VERSION_NAME = "5.1.173.211";
  // Field from product flavor: hbfuApp
  public static final String JS_TEST_URL = "http://203.0.113.10:4203/app_test/webapp/index.html";
}
