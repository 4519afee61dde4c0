/*
 * Tag-bound wrapper over android.util.Log: each method writes at its level only while the static
 * enabled flag is true, and that flag is private, starts false and nothing in this class assigns
 * it.
 */
package in.sunny.styler.utils;

import android.util.Log;

import java.io.Serializable;

public class Logger implements Serializable {

    /**
     * Shared by every Logger instance; isEnabled exposes it read-only.
     */
    private static boolean enabled = false;

    private String tag;

    public Logger(String _tag) {
        tag = _tag;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public void debug(String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }

    public void debug(String msg, Throwable t) {
        if (isEnabled()) {
            Log.d(tag, msg, t);
        }
    }

    public void error(String msg) {
        if (isEnabled()) {
            Log.e(tag, msg);
        }
    }

    public void warn(Throwable e) {
        if (isEnabled()) {
            Log.w(tag, e);
        }
    }

    public void info(String msg) {
        if (isEnabled()) {
            Log.i(tag, msg);
        }
    }

    public void warn(String msg) {
        if (isEnabled()) {
            Log.w(tag, msg);
        }
    }
}
