package com.elvania.imenu4u.iserve4u;

import java.util.Date;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.elvania.imenu4u.iserve4upos";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 365;
  public static final String VERSION_NAME = "PS3.2.12";
  public static final Date BUILD_TIME = new Date(1747198821819L);
}
