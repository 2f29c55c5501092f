// Stands in for AndBase's AbLogUtil: marks the start of a timed step in the log.
package com.ab.util;

import android.util.Log;

public class AbLogUtil {
	public static void prepareLog(Class<?> clazz) {
		Log.d(clazz.getSimpleName(), "日志计时开始：" + System.currentTimeMillis());
	}
}
