/*
 * Filters Android log calls by one shared threshold: each method forwards to android.util.Log only
 * when logLevel is at or below that method's priority, so raising logLevel silences the lower
 * levels first.
 */
package com.galnotra.printerlib.util;

import android.util.Log;

/**
 * Log工具类，提供分级显示log信息
 */

public class LogUtil {
	
  // 设置log等级，log级别共5级，分别为VERBOSE, DEBUG, INFO, WARN, ERROR; 修改logLevel值，4：info及以上显示，
  // 6：只显示严重错误信息，7：不显示。
  public static int logLevel = 7;

  /**
   * INFO错误等级显示log信息
   */
  public static void info(String tag, String s) {
    // Android priorities run from VERBOSE 2 to ERROR 6, so with the default 7 none of these tests
    // pass and nothing is logged until logLevel is lowered.
    if (logLevel <= Log.INFO)
      Log.i(tag, s);
  }

  /**
   * ERROR错误等级显示log信息
   */
  public static void error(String tag, String s) {
    if (logLevel <= Log.ERROR)
      Log.e(tag, s);
  }

  /**
   * WARN错误等级显示log信息
   */
  public static void warn(String tag, String s) {
    if (logLevel <= Log.WARN)
      Log.w(tag, s);
  }

  /**
   * DEBUG错误等级显示log信息
   */
  public static void debug(String tag, String s) {
    if (logLevel <= Log.DEBUG)
      Log.d(tag, s);
  }

  /**
   * VERBOSE错误等级显示log信息
   */
  public static void verbose(String tag, String s) {
    if (logLevel <= Log.VERBOSE)
      Log.v(tag, s);
  }
}
