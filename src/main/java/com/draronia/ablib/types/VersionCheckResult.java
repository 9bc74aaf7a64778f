package com.draronia.ablib.types;

import com.google.gson.annotations.SerializedName;

/**
 * The server's current app version: {"version_name": "1.0.3", "url": "...", "desc": "..."}.
 */
public class VersionCheckResult extends HttpResult {

    @SerializedName("version_name")
    public String mVersionName;

    /** Where the new version is downloaded. */
    @SerializedName("url")
    public String mUrl;

    /** What the new version changes. */
    @SerializedName("desc")
    public String mDesc;
}
