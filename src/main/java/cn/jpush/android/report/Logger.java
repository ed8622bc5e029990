/*
 * Thin wrappers over the platform log. trace and error name their caller by reading a fresh stack
 * trace.
 */
package cn.jpush.android.report;

import android.util.Log;

/**
 * The report layer's log, over android.util.Log.
 */
final class Logger {
   private static final String TAG = "ReportLayer";

   static void debug(String tag, String msg) {
      Log.d(tag, msg);
   }

   /** Logs the calling method. */
   static void trace() {
      // Index 0 of a new Throwable's trace is this method, so index 1 is its caller.
      StackTraceElement[] stack = new Throwable().getStackTrace();
      Log.v(TAG, stack.length > 1 ? stack[1].toString() : "");
   }

   static void error() {
      Log.e(TAG, "error in " + new Throwable().getStackTrace()[1]);
   }
}
