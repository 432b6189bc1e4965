// Stand-in for the WeChat OpenSDK's Log: the real SDK cannot be had here. It passes on to android.util.Log.
package com.tencent.mm.opensdk.utils;

public final class Log {

    private Log() {
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
