// Stand-in for the IM SDK (io.rong, 2.x API), written for this app's calls; see README "Stand-ins".
package io.rong.imkit;

import android.util.Log;

public class RLog {
    public static void e(Object owner, String tag, String message) {
        Log.e(owner.getClass().getSimpleName() + "/" + tag, String.valueOf(message));
    }
}
