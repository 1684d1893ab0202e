// Stand-in for the Umeng analytics SDK's UMConfigure (no registry serves the SDK): the members the
// app calls; it only writes to the Android log.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "log enabled: " + enabled);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
