/*
 * Statistics record filled from JSON that keeps every field as a raw string and converts it only
 * in the getters. The count getters return the stored text unchanged, the three rate getters
 * return whole percentages, the two time getters divide by 60 and keep one decimal, and the
 * satisfaction getter rounds to one decimal. Every formatting getter returns null when its raw
 * value is null or empty. Parceling writes and reads all nine fields in one fixed order.
 */
package com.elmezo.flashservice.mycenter.modle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.ablib.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Statis implements Parcelable {
    @SerializedName("order_count")
    private String orderCount;
    @SerializedName("order_rate")
    private String orderRate;
    @SerializedName("service_count")
    private String serviceCount;
    @SerializedName("service_rate")
    private String serviceRate;
    @SerializedName("upgrade_count")
    private String upgradeCount;
    @SerializedName("upgrade_rate")
    private String upgradeRate;
    @SerializedName("service_total_times")
    private String serviceTotalTimes;
    @SerializedName("service_pre_times")
    private String servicePreTimes;
    /**
     * Mapped from the JSON key satisfactory.
     */
    @SerializedName("satisfactory")
    private String statisFactory;

    public Statis() {
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getOrderRate() {
        return format(orderRate);
    }

    public void setOrderRate(String orderRate) {
        this.orderRate = orderRate;
    }

    public String getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(String serviceCount) {
        this.serviceCount = serviceCount;
    }

    public String getServiceRate() {
        return format(serviceRate);
    }

    public void setServiceRate(String serviceRate) {
        this.serviceRate = serviceRate;
    }

    public String getUpgradeCount() {
        return upgradeCount;
    }

    public void setUpgradeCount(String upgradeCount) {
        this.upgradeCount = upgradeCount;
    }

    public String getUpgradeRate() {
        return format(upgradeRate);
    }

    public void setUpgradeRate(String upgradeRate) {
        this.upgradeRate = upgradeRate;
    }

    public String getServiceTotalTimes() {
        return formatAdecimalTime(serviceTotalTimes);
    }

    public void setServiceTotalTimes(String serviceTotalTimes) {
        this.serviceTotalTimes = serviceTotalTimes;
    }

    public String getServicePreTimes() {
        return formatAdecimalTime(servicePreTimes);
    }

    public void setServicePreTimes(String servicePreTimes) {
        this.servicePreTimes = servicePreTimes;
    }

    public String getStatisFactory() {
        return formatAdecimal(statisFactory);
    }

    public void setStatisFactory(String statisFactory) {
        this.statisFactory = statisFactory;
    }

    public static Creator<Statis> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Statis> CREATOR = new Creator<Statis>() {
        public Statis createFromParcel(Parcel source) {
            return new Statis(source);
        }

        public Statis[] newArray(int size) {
            return new Statis[size];
        }
    };

    /**
     * Field order must match writeToParcel exactly, or the values end up in the wrong fields.
     */
    protected Statis(Parcel in) {
        this.orderCount = in.readString();
        this.orderRate = in.readString();
        this.serviceCount = in.readString();
        this.serviceRate = in.readString();
        this.upgradeCount = in.readString();
        this.upgradeRate = in.readString();
        this.serviceTotalTimes = in.readString();
        this.servicePreTimes = in.readString();
        this.statisFactory = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderCount);
        dest.writeString(this.orderRate);
        dest.writeString(this.serviceCount);
        dest.writeString(this.serviceRate);
        dest.writeString(this.upgradeCount);
        dest.writeString(this.upgradeRate);
        dest.writeString(this.serviceTotalTimes);
        dest.writeString(this.servicePreTimes);
        dest.writeString(this.statisFactory);
    }

    /**
     * Rounds the rate to two decimals with HALF_UP, then turns that into a percentage with no
     * decimals; for example, "0.756" becomes "0.76" and then "76%".
     */
    private String format(String rate) {
        String result = null;
        if (!TextUtils.isEmpty(rate)) {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setRoundingMode(RoundingMode.HALF_UP);
            nf.setMinimumFractionDigits(2);
            nf.setMaximumFractionDigits(2);
            // The 0% pattern multiplies by 100 and keeps no fraction digits.
            DecimalFormat df = new DecimalFormat("0%");
            float r = Utils.parseFloat(rate, 0);
            String str = nf.format(r);
            // The rounded text is parsed back to a float, so the percent step works on the
            // two-decimal value rather than the raw one.
            result = df.format(Utils.parseFloat(str, 0));
        }
        return result;
    }

    /**
     * Divides the parsed value by 60 and shows one decimal using HALF_UP; for example, "150" gives
     * "2.5" and "100" gives 1.666…, shown as "1.7".
     */
    private String formatAdecimalTime(String num) {
        String result = null;
        if (!TextUtils.isEmpty(num)) {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setRoundingMode(RoundingMode.HALF_UP);
            nf.setMinimumFractionDigits(1);
            nf.setMaximumFractionDigits(1);
            float value = Utils.parseFloat(num, 0);
            float time = value/60;
            result = nf.format(time);
        }
        return result;
    }

    /**
     * Applies the same one-decimal HALF_UP rounding without scaling; for example, "4.86" becomes
     * "4.9".
     */
    private String formatAdecimal(String num) {
        String result = null;
        if (!TextUtils.isEmpty(num)) {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setRoundingMode(RoundingMode.HALF_UP);
            nf.setMinimumFractionDigits(1);
            nf.setMaximumFractionDigits(1);
            float value = Utils.parseFloat(num, 0);
            result =  nf.format(value);
        }
        return result;
    }
}
