package com.lf.coupon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yhq.sq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sq_huawei";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.9";
}
