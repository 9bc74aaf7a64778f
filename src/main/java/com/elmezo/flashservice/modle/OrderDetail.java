/*
 * Holds one order's details as strings, plus a nested location, two lists of service entries and a
 * flags object, and lets the whole record cross Android component boundaries as a Parcel.
 * writeToParcel and the Parcel constructor work as a pair: each field is written and then read
 * back at the same position, so adding, removing or reordering a field must be done in both
 * places. The getters and setters only store and return references, with no checks or copies.
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmezo.flashservice.myorder.model.OrderOperationSpec;
import com.elmezo.flashservice.order.modle.netresult_modle.FlagsResult;
import com.elmezo.flashservice.order.modle.netresult_modle.ServiceResult;

import java.util.ArrayList;
import java.util.List;

public class OrderDetail implements Parcelable {
    private String id;
    private String type;
    private String serial_num;
    private String status;
    private String status_text;
    private String device_num;
    private String duration;
    private String price;
    private String cash;
    private String service_name;
    private String service_at;
    /**
     * Nested Parcelable; writeParcelable stores its class name so that readParcelable can rebuild
     * the right type later.
     */
    private Location location;
    private String customer_id;
    private String contact_name;
    private String contact_tel;
    private String failure_desc;
    private String failure_photos;
    private String created_at;
    /**
     * Both service lists go through writeTypedList, which stores no class name for each element,
     * so reading them back depends on ServiceResult.CREATOR.
     */
    private List<ServiceResult> services;
    private List<ServiceResult> modify_services;
    private String modify_servicetime;
    private String modify_reson;
    private String modify_remark;
    private FlagsResult flags;

    /**
     * Starts as an empty list and is left out of the Parcel, so a copy made through CREATOR always
     * has it empty.
     */
    private List<OrderOperationSpec> operators = new ArrayList<>();

    /**
     * Leaves every field except operators null; such an object can still be written, since Parcel
     * accepts null strings, parcelables and lists and reads them back as null.
     */
    public OrderDetail() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so one mismatch shifts every later value into the wrong field.
     */
    protected OrderDetail(Parcel in) {
        id = in.readString();
        type = in.readString();
        serial_num = in.readString();
        status = in.readString();
        status_text = in.readString();
        device_num = in.readString();
        duration = in.readString();
        price = in.readString();
        cash = in.readString();
        service_name = in.readString();
        service_at = in.readString();
        // Location's class loader lets the Parcel load the class whose name writeParcelable
        // stored.
        location = in.readParcelable(Location.class.getClassLoader());
        customer_id = in.readString();
        contact_name = in.readString();
        contact_tel = in.readString();
        failure_desc = in.readString();
        failure_photos = in.readString();
        created_at = in.readString();
        // Returns null when writeTypedList was given null, so services and modify_services can be
        // null after unparcelling.
        services = in.createTypedArrayList(ServiceResult.CREATOR);
        modify_services = in.createTypedArrayList(ServiceResult.CREATOR);
        modify_servicetime = in.readString();
        modify_reson = in.readString();
        modify_remark = in.readString();
        flags = in.readParcelable(FlagsResult.class.getClassLoader());
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild OrderDetail objects and
     * arrays from a Parcel.
     */
    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel in) {
            return new OrderDetail(in);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };

    /**
     * 0 means the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flag parameter is passed on to the nested writeParcelable calls, so location and flags
     * are written with the same options.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(serial_num);
        dest.writeString(status);
        dest.writeString(status_text);
        dest.writeString(device_num);
        dest.writeString(duration);
        dest.writeString(price);
        dest.writeString(cash);
        dest.writeString(service_name);
        dest.writeString(service_at);
        dest.writeParcelable(location, flag);
        dest.writeString(customer_id);
        dest.writeString(contact_name);
        dest.writeString(contact_tel);
        dest.writeString(failure_desc);
        dest.writeString(failure_photos);
        dest.writeString(created_at);
        dest.writeTypedList(services);
        dest.writeTypedList(modify_services);
        dest.writeString(modify_servicetime);
        dest.writeString(modify_reson);
        dest.writeString(modify_remark);
        dest.writeParcelable(flags, flag);
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    public String getSerial_num() {
        return serial_num;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getStatus_text() {
        return status_text;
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

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getCash() {
        return cash;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_at(String service_at) {
        this.service_at = service_at;
    }

    public String getService_at() {
        return service_at;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_tel(String contact_tel) {
        this.contact_tel = contact_tel;
    }

    public String getContact_tel() {
        return contact_tel;
    }

    public void setFailure_desc(String failure_desc) {
        this.failure_desc = failure_desc;
    }

    public String getFailure_desc() {
        return failure_desc;
    }

    public void setFailure_photos(String failure_photos) {
        this.failure_photos = failure_photos;
    }

    public String getFailure_photos() {
        return failure_photos;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * Returns the live list, not a copy, so edits made by the caller change this order.
     */
    public List<ServiceResult> getModify_services() {
        return modify_services;
    }

    public void setModify_services(List<ServiceResult> modify_services) {
        this.modify_services = modify_services;
    }

    public String getModify_servicetime() {
        return modify_servicetime;
    }

    public void setModify_servicetime(String modify_servicetime) {
        this.modify_servicetime = modify_servicetime;
    }

    public List<ServiceResult> getServices() {
        return services;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up in this object and in what
     * writeToParcel writes.
     */
    public void setServices(List<ServiceResult> services) {
        this.services = services;
    }

    public String getModify_remark() {
        return modify_remark;
    }

    public void setModify_remark(String modify_remark) {
        this.modify_remark = modify_remark;
    }

    public String getModify_reson() {
        return modify_reson;
    }

    public void setModify_reson(String modify_reson) {
        this.modify_reson = modify_reson;
    }

    public FlagsResult getFlags() {
        return flags;
    }

    public void setFlags(FlagsResult flags) {
        this.flags = flags;
    }
}
