package com.draronia.ablib.types;

import com.google.gson.annotations.SerializedName;

/**
 * The client id and secret the server issues on activation: {"cid": "...", "secret": "..."}.
 */
public class ActiveResult extends HttpResult {

    @SerializedName("cid")
    public String mCid;

    @SerializedName("secret")
    public String mSecret;
}
