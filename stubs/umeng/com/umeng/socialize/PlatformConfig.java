package com.umeng.socialize;

/**
 * Stand-in for Umeng's share platform settings. No platform SDK is linked, so the keys are not used.
 */
public class PlatformConfig {

    public static void setSinaWeibo(String key, String secret) {
    }

    public static void setQQZone(String id, String key) {
    }

    public static void setWeixin(String id, String secret) {
    }
}
