package com.elmezo.flashservice.net;

import android.text.TextUtils;

import com.elmezo.flashservice.SettingsManager;

import java.util.Map;

/**
 * Puts the identity headers into every request: X-Session (login session), X-Uid and
 * X-Client-Id. Empty values are left out.
 */
public class HeaderSetHelper {

    private static final HeaderSetHelper INSTANCE = new HeaderSetHelper();

    public static HeaderSetHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param params the request's encoded parameters; the headers here do not depend on them
     */
    public void setHeader(Map<String, String> headers, String params) {
        SettingsManager settings = SettingsManager.getInstance();
        put(headers, "X-Session", settings.getSession());
        put(headers, "X-Uid", settings.getUId());
        put(headers, "X-Client-Id", settings.getClientId());
    }

    private void put(Map<String, String> headers, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }
}
