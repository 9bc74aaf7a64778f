package com.umeng.socialize.utils;

/**
 * Stand-in for Umeng's log helper: forwards to android.util.Log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
