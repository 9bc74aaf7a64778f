package com.draronia.ablib.net;

import org.apache.http.NameValuePair;

/**
 * One request parameter. The value is sent as given and may be null.
 */
public class AbNameValuePair implements NameValuePair {

    private final String name;
    private final String value;

    public AbNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
