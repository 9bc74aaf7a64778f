/*
 * Models one editable service line, with class names, device count, per-device duration and price,
 * and derives totals and a price label from them. It is Parcelable, writing eleven values in a
 * fixed order, and Cloneable, giving a field-by-field copy. Several getters compute instead of
 * returning their field, while equals, hashCode, toString and writeToParcel use the stored fields.
 * String fields start as "" and ints as 0.
 */
package com.elmezo.flashservice.order.modle.view_modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.utils.Utils;
import com.elmezo.flashservice.util.LogUtils;

public class ModifyServiceItem implements Parcelable,Cloneable  {

    /**
     * The field initializers run before this body, so each string is first "" and is then
     * overwritten from the parcel; a null that was written reads back as null. The reads mirror
     * writeToParcel: five strings, five ints, then priceName.
     */
    protected ModifyServiceItem(Parcel in) {
        service_id = in.readString();
        service_name = in.readString();
        service_class = in.readString();
        service_class1 = in.readString();
        service_class2 = in.readString();
        device_num = in.readInt();
        duration = in.readInt();
        price = in.readInt();
        totalPrice = in.readInt();
        totalDuration = in.readInt();
        priceName = in.readString();
    }

    public static final Creator<ModifyServiceItem> CREATOR = new Creator<ModifyServiceItem>() {
        @Override
        public ModifyServiceItem createFromParcel(Parcel in) {
            return new ModifyServiceItem(in);
        }

        @Override
        public ModifyServiceItem[] newArray(int size) {
            return new ModifyServiceItem[size];
        }
    };

    public ModifyServiceItem() {

    }

    /**
     * Writes the stored totalPrice and totalDuration, not the products the getters compute.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(service_id);
        dest.writeString(service_name);
        dest.writeString(service_class);
        dest.writeString(service_class1);
        dest.writeString(service_class2);
        dest.writeInt(device_num);
        dest.writeInt(duration);
        dest.writeInt(price);
        dest.writeInt(totalPrice);
        dest.writeInt(totalDuration);
        dest.writeString(priceName);
    }

    private String service_id="";
    private String service_name="";
    private String service_class="";
    private String service_class1="";
    private String service_class2="";
    private int device_num;
    private int duration;
    private int price;
    private String priceName = "";

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public int getDevice_num() {
        return device_num;
    }

    public void setDevice_num(int device_num) {
        this.device_num = device_num;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTotalDuration() {
        // Derived on each call: duration 30 and device_num 4 give 120. Because this is int
        // arithmetic, a product above Integer.MAX_VALUE wraps around.
        return duration * device_num;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getTotalPrice() {
        // Derived the same way: price 15000 and device_num 2 give 30000.
        return price * device_num;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    private int totalDuration;
    private int totalPrice;
    public String getService_class1() {
        return service_class1 == null ? "" : service_class1;
    }

    public void setService_class1(String service_class1) {
        this.service_class1 = service_class1;
    }

    public String getService_class2() {
        return service_class2 == null ? "" : service_class2;
    }

    public void setService_class2(String service_class2) {
        this.service_class2 = service_class2;
    }

    /**
     * Joins the two class names with " | ", showing a null part as "", so "A" and null give "A |
     * ". The stored service_class is not used. Both the raw and the substituted values are logged
     * under the tag serviceclass on every call.
     */
    public String getService_class() {
        LogUtils.info("serviceclass",service_class1+"    "+service_class2);
        LogUtils.info("serviceclass",getService_class1() + " | " + getService_class2());
        return getService_class1() + " | " + getService_class2();
    }

    public void setService_class(String service_class) {
        this.service_class = service_class;
    }

    public String getService_name() {
        return service_name==null ? "":service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    /**
     * Builds the label from price, not the stored priceName. Price 15000 becomes the text "15000",
     * is parsed to 15000.0 and divided by 100 to give 150.0. Utils.converFoatToString then formats
     * it with argument 0, and the fixed unit suffix is appended.
     */
    public String getPriceName() {
        return Utils.converFoatToString(parsDouble(""+getPrice())/100,0)+"元/台";
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ModifyServiceItem{" +
                "service_name='" + service_name + '\'' +
                ", device_num=" + device_num +
                ", duration=" + duration +
                ", price=" + price +
                ", priceName='" + priceName + '\'' +
                ", service_class1='" + service_class1 + '\'' +
                ", service_class2='" + service_class2 + '\'' +
                ", service_class='" + service_class + '\'' +
                ", totalDuration=" + totalDuration +
                ", totalPrice=" + totalPrice +
                '}';
    }

    /**
     * Compares the fields hashCode uses: service_name, service_class, class1, class2, device_num,
     * duration, price, both stored totals and priceName. service_id is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModifyServiceItem that = (ModifyServiceItem) o;

        if (device_num != that.device_num) return false;
        if (duration != that.duration) return false;
        if (price != that.price) return false;
        // Compares the stored totals, not the computed products.
        if (totalPrice != that.totalPrice) return false;
        if (totalDuration != that.totalDuration) return false;
        if (service_class1 != null ? !service_class1.equals(that.service_class1) : that.service_class1 != null)
            return false;
        if (service_class2 != null ? !service_class2.equals(that.service_class2) : that.service_class2 != null)
            return false;
        if (service_name != null ? !service_name.equals(that.service_name) : that.service_name != null)
            return false;
        if (service_class != null ? !service_class.equals(that.service_class) : that.service_class != null)
            return false;
        if (priceName != null ? !priceName.equals(that.priceName) : that.priceName != null)
            return false;

       return true;


    }

    @Override
    public int hashCode() {
        // Calls hashCode on the string fields directly, so each must be non-null when this runs;
        // they start as "".
        int result = service_name.hashCode();
        result = 31 * result + service_class.hashCode();
        result = 31 * result + service_class1.hashCode();
        result = 31 * result + service_class2.hashCode();
        result = 31 * result + device_num;
        result = 31 * result + duration;
        result = 31 * result + price;
        result = 31 * result + totalPrice;
        result = 31 * result + totalDuration;
        result = 31 * result + priceName.hashCode();
        return result;
    }

    @Override
    public Object clone() {
        ModifyServiceItem copy = null;
        try {
            // Object.clone makes a shallow field copy and does not throw here because the class
            // implements Cloneable. Strings are immutable, so the copy's fields can be changed
            // without touching the original.
            copy = (ModifyServiceItem)super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * 把String类型转换为double类型,转换失败则为0
     * @param str 要转换的字符串
     * @return double类型的数字
     */
    public double parsDouble(String str){
        double n = 0;
        try {
            n = Double.parseDouble(str);
        }catch (Exception e){

        }
        return n;
    }
}
