/*
 * Static wrappers over android.util.Log that pass a message on only when its priority is at or
 * above the threshold held in level.
 */
package com.dorvinix.printerlib.util;

import android.util.Log;

public class AppLog {

	/**
	 * With the default Log.ASSERT every wrapper here drops its message; lower this to enable
	 * output.
	 */
	public static int level = Log.ASSERT;

	public static void info(String tag, String msg) {
		if (level <= Log.INFO) {
			Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (level <= Log.ERROR) {
			Log.e(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (level <= Log.WARN) {
			Log.w(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (level <= Log.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void verbose(String tag, String msg) {
		if (level <= Log.VERBOSE) {
			Log.v(tag, msg);
		}
	}
}
