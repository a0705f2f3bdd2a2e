package com.android.jcycgj;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.android.jcycgj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official";
  public static final int VERSION_CODE = 145;
  public static final String VERSION_NAME = "V1.5.8";
  public static final String RFID_URL = "https://labels.example/";
  public static final String BASE_URL = "http://api.example/";
  public static final String BPA_URL = "https://service-b.example/";
  public static final String SAAS_URL = "http://cloud-platform.example/";
}
