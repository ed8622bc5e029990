/*
 * Wrapper over android.util.Log that prints only while the public static DEBUG flag is true, and
 * it starts silent. checkMode sets the flag from the external storage check together with whether
 * the external "debug" entry exists and is a directory. Each call re-evaluates the flag, so
 * removing that directory turns logging off again.
 */
package com.lanberio.util;

import android.content.Context;
import android.util.Log;

public final class LoggerManager {
    public static boolean DEBUG = false;

    public static void v(final String tag, final String msg) {
        if (DEBUG)
            Log.v(tag, msg);
    }

    public static void d(final String tag, final String msg) {
        if (DEBUG)
            Log.d(tag, msg);
    }

    public static void i(final String tag, final String msg) {
        if (DEBUG)
            Log.i(tag, msg);
    }

    public static void w(final String tag, final String msg) {
        if (DEBUG)
            Log.w(tag, msg);
    }

    public static void e(final String tag, final String msg) {
        if (DEBUG)
            Log.e(tag, msg);
    }

    public static void checkMode(Context context) {
        DEBUG = LogCollectorUtility.isSDcardExsit() && LogCollectorUtility.getExternalDir(context, "debug").exists() && LogCollectorUtility.getExternalDir(context, "debug").isDirectory();


    }
}
