/*
 * Adds one string, the house number, to the parcelable Address. It is written after all of
 * Address's fields and read back at that same position, so a Location can be put into an Intent or
 * Bundle whole.
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;

/**
 * The location object of an order or a customer: an Address plus the house number no.
 */
public class Location extends Address {
    private String no;

    public Location() {
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    protected Location(Parcel in) {
        super(in);
        // This read has to come after super(in) has consumed Address's fields, because
        // writeToParcel appends no after them in that order.
        this.no = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.no);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
