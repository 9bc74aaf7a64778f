/*
 * Carries one service between screens as a Parcelable; it has no setters, and its only constructor
 * reads a Parcel, which CREATOR uses to rebuild instances.
 */
package com.elmezo.flashservice.order.modle.netresult_modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service that can be added to an order: id, name, duration in minutes and price in fen.
 */
public class ServiceDetailResult implements Parcelable {

    private String id;
    private String name;
    private int duration;
    private int price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Reads in exactly the order writeToParcel writes (id, name, duration, price); changing one
     * side without the other mixes up the values.
     */
    protected ServiceDetailResult(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.duration = in.readInt();
        this.price = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.duration);
        dest.writeInt(this.price);
    }

    /**
     * Android looks up this field by the name CREATOR when unparceling, so it must stay public and
     * static.
     */
    public static final Creator<ServiceDetailResult> CREATOR = new Creator<ServiceDetailResult>() {
        @Override
        public ServiceDetailResult createFromParcel(Parcel in) {
            return new ServiceDetailResult(in);
        }

        @Override
        public ServiceDetailResult[] newArray(int size) {
            return new ServiceDetailResult[size];
        }
    };
}
