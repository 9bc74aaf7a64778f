package com.elmezo.flashservice.config;

/**
 * Build switches and the server address.
 */
public class FlashServiceConfig {

    /** Turns the debug logging on. */
    public static final boolean DEBUG = true;

    /** Turns the XUnit test hooks on; they swap in fake listeners, so this stays false. */
    public static final boolean XUnit = false;

    /**
     * Base URL of the server, ending in "/". The system property "flashservice.server" overrides
     * the default; it is read at every call, so it may be set after start-up.
     */
    public static String getServerUrl() {
        String url = System.getProperty("flashservice.server", "http://client.example/");
        return url.endsWith("/") ? url : url + "/";
    }
}
