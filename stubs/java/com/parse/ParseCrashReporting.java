/*
 * Stand-in for Parse's crash reporting: the crash service can't be reached from here, so
 * enabling it only logs.
 */
package com.parse;

import android.content.Context;
import android.util.Log;

public final class ParseCrashReporting {

    private ParseCrashReporting() {
    }

    public static void enable(Context context) {
        Log.d("ParseCrashReporting", "crash reporting stand-in enabled for " + context.getPackageName());
    }
}
