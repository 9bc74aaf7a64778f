/*
 * A holder of six location strings that can pass through a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order: id, name, address, city, latitude, longitude. A new
 * field has to go in at the same place in both, or every later field reads the wrong value.
 * CREATOR is what the platform uses to rebuild an instance.
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place from the server's locations: {id, name, address, city, latitude, longitude}, all
 * strings. id is null for an address not yet saved.
 */
public class Address implements Parcelable {
    private String id;
    private String name;
    private String address;
    private String city;
    private String latitude;
    private String longitude;

    /**
     * Leaves every field null, as for an unsaved address; it must be declared because the Parcel
     * constructor hides the implicit one.
     */
    public Address() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a written null reads back as null, so an
     * unsaved id stays null.
     */
    protected Address(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.city = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
    }

    @Override
    public int describeContents() {
        // 0: the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            // An array for the platform to fill; its entries start null.
            return new Address[size];
        }
    };
}
