package com.melbebex.www.jcprintersdk.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.melbebex.www.jcprintersdk.core";
  public static final String BUILD_TYPE = "debug";
  public static final String sdkVersion = "3.2.0-beta4";
}
