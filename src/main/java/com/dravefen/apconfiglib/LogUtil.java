/*
 * Static logging helpers that write under one tag and prefix each line with the caller's file,
 * method and line number. enabled starts false, so each method returns early until it is set. All
 * three helpers write at error level with Log.e.
 */
package com.dravefen.apconfiglib;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "ApConfigLib";
	private static boolean enabled;

	/**
	 * Walks the stack from the top and returns the first frame that is not native and not in
	 * Thread or LogUtil, which is the code that called the log method, e.g.
	 * [BaseApConfigClient.java-onReceive(),N].
	 */
	private static String getCallerLocation() {
		StackTraceElement[] stackEles = Thread.currentThread().getStackTrace();
		if (stackEles == null) {
			return null;
		}

		for (StackTraceElement ele : stackEles) {
			if (ele.isNativeMethod()) {
				continue;
			}
			// Skipped because getStackTrace itself appears as a frame of Thread.
			if (ele.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			if (ele.getClassName().equals(LogUtil.class.getName())) {
				continue;
			}
			return "[" + ele.getFileName() + "-" + ele.getMethodName() + "()," + ele.getLineNumber() + "]";
		}

		return null;
	}

	/**
	 * 打印异常
	 */
	public static void logException(Exception e) {
		if (!enabled) {
			return;
		}
		String prefix = getCallerLocation();
		// Falls back to the bare exception text when no caller frame is found.
		Log.e(TAG, (null == prefix ? "" : (prefix + " : ")) + e);
	}

	/**
	 * 打印错误
	 */
	public static void logError(String ms) {
		if (!enabled) {
			return;
		}
		String prefix = getCallerLocation();
		if (null != prefix) {
			Log.e(TAG, prefix + " : " + ms);
		} else {
			Log.e(TAG, ms);
		}
	}

	/**
	 * 打印提示
	 */
	public static void logMessage(String ms) {
		if (!enabled) {
			return;
		}
		String prefix = getCallerLocation();
		if (null != prefix) {
			Log.e(TAG, prefix + " : " + ms);
		} else {
			Log.e(TAG, ms);
		}
	}
}
