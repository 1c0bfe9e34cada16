/*
 * Passes warnings and errors straight to android.util.Log under the caller's tag.
 */
package us.cyvinia.dpd.utils;

import android.util.Log;

/**
 * Log wrappers over android.util.Log.
 */
public class DLog {

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
