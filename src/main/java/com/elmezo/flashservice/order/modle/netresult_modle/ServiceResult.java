/*
 * Describes one service line with thirteen string values, from the id and name through the type,
 * brand and component lists to device count, duration and price. It is Parcelable, so it can be
 * written into a Parcel and rebuilt from it. The fields are public and also have getters and
 * setters, so callers may use either. The Parcel constructor and writeToParcel must walk the
 * fields in the same order, so a new field goes into both at the same position.
 */
package com.elmezo.flashservice.order.modle.netresult_modle;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceResult implements Parcelable {

    /**
     * Leaves every field null; values are filled in through the public fields or the setters.
     */
    public ServiceResult() {

    }

    /**
     * Public, so code can bypass the setters. The getters add no defaults, so a value never set
     * stays null.
     */
    public String service_id;
    public String service_name;
    public String service_class1;
    public String service_class2;
    /**
     * The type, brand and component fields hold whatever string was set; nothing here splits or
     * parses them.
     */
    public String failure_types;
    public String service_types;
    public String device_types;
    public String os_types;
    public String device_brands;
    public String device_components;
    /**
     * Here device_num, duration and price are strings, whereas ModifyServiceItem holds them as
     * ints; this class does no conversion.
     */
    public String device_num;
    public String duration;
    public String price;

    /**
     * Mirrors the write order of writeToParcel, service_id first and price last. Dropping one read
     * shifts every later value up one field: skipping os_types would put device_brands into
     * os_types, and so on down the list.
     */
    protected ServiceResult(Parcel in) {
        service_id = in.readString();
        service_name = in.readString();
        service_class1 = in.readString();
        service_class2 = in.readString();
        failure_types = in.readString();
        service_types = in.readString();
        device_types = in.readString();
        os_types = in.readString();
        device_brands = in.readString();
        device_components = in.readString();
        device_num = in.readString();
        duration = in.readString();
        price = in.readString();
    }

    /**
     * Parcelable factory the platform uses to rebuild one object or allocate a typed array.
     */
    public static final Creator<ServiceResult> CREATOR = new Creator<ServiceResult>() {
        @Override
        public ServiceResult createFromParcel(Parcel in) {
            return new ServiceResult(in);
        }

        @Override
        public ServiceResult[] newArray(int size) {
            return new ServiceResult[size];
        }
    };

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_class1(String service_class1) {
        this.service_class1 = service_class1;
    }

    public String getService_class1() {
        return service_class1;
    }

    public void setService_class2(String service_class2) {
        this.service_class2 = service_class2;
    }

    public String getService_class2() {
        return service_class2;
    }

    public void setFailure_types(String failure_types) {
        this.failure_types = failure_types;
    }

    public String getFailure_types() {
        return failure_types;
    }

    public void setService_types(String service_types) {
        this.service_types = service_types;
    }

    public String getService_types() {
        return service_types;
    }

    public void setDevice_types(String device_types) {
        this.device_types = device_types;
    }

    public String getDevice_types() {
        return device_types;
    }

    public void setOs_types(String os_types) {
        this.os_types = os_types;
    }

    public String getOs_types() {
        return os_types;
    }

    public void setDevice_brands(String device_brands) {
        this.device_brands = device_brands;
    }

    public String getDevice_brands() {
        return device_brands;
    }

    public void setDevice_components(String device_components) {
        this.device_components = device_components;
    }

    public String getDevice_components() {
        return device_components;
    }

    public void setDevice_num(String device_num) {
        this.device_num = device_num;
    }

    public String getDevice_num() {
        return device_num;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the thirteen strings in declaration order; null fields are written as null and read
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(service_id);
        dest.writeString(service_name);
        dest.writeString(service_class1);
        dest.writeString(service_class2);
        dest.writeString(failure_types);
        dest.writeString(service_types);
        dest.writeString(device_types);
        dest.writeString(os_types);
        dest.writeString(device_brands);
        dest.writeString(device_components);
        dest.writeString(device_num);
        dest.writeString(duration);
        dest.writeString(price);
    }
}
