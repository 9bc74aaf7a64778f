package com.draronia.ablib.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server answer: {"state": 200, "err_msg": "..."}. Subclasses add their
 * own fields at the top level of the same object.
 */
public class HttpResult implements Parcelable {

    public static final int RESULT_OK = 200;

    @SerializedName("state")
    private int state;

    @SerializedName("err_msg")
    private String message;

    public HttpResult() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return state == RESULT_OK;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing: subclasses call it first and then read their own fields back from the
     * start of the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
