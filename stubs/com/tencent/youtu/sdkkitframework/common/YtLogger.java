// Stand-in for the vision engine's logger (closed outside code): writes to logcat.
package com.tencent.youtu.sdkkitframework.common;

import android.util.Log;

public class YtLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
