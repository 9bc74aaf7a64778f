/*
 * Order record that Gson fills using the JSON names in its annotations, and that is Parcelable so
 * it can be passed between Android components. Its price and time fields stay raw strings, and
 * only the getters turn them into display text. Parceling covers id, order number, price, service
 * time and creation time.
 */
package com.elmezo.flashservice.mycenter.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.utils.DateUtil;
import com.draronia.ablib.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

public class IncomeOrder implements Parcelable {

  private String id;
  @SerializedName("serial_num")
  private String orderNum;
  private String price;
  @SerializedName("service_at")
  private String serviceTime;
  @SerializedName("created_at")
  private String createTime;
  @SerializedName("service_address")
  private ServiceAddress serviceAddress;

  public ServiceAddress getServiceAddress() {
    return serviceAddress;
  }

  public void setServiceAddress(ServiceAddress serviceAddress) {
    this.serviceAddress = serviceAddress;
  }

  public String getOrderNum() {
    return orderNum;
  }

  public void setOrderNum(String orderNum) {
    this.orderNum = orderNum;
  }

  public String getPrice() {
    float priceF = Utils.parseFloat(price, 0);
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    // Two decimals plus the 元 suffix; for example, "88" becomes "88.00元".
    return decimalFormat.format(priceF)+"元";
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getServiceTime() {
    // EEEE adds the weekday name, whose text depends on the device's default locale.
    return DateUtil.formatDate(serviceTime, "yyyy年MM月dd日 EEEE HH:mm");
  }

  public void setServiceTime(String serviceTime) {
    this.serviceTime = serviceTime;
  }

  public String getCreateTime() {
    return DateUtil.formatDate(createTime, "yyyy-MM-dd HH:mm");
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public static Creator<IncomeOrder> getCREATOR() {
    return CREATOR;
  }

  /**
   * Leaves every field null until it is set or filled by Gson.
   */
  public IncomeOrder() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.orderNum);
    dest.writeString(this.price);
    dest.writeString(this.serviceTime);
    dest.writeString(this.createTime);
  }

  /**
   * Reads the five strings in exactly the order writeToParcel writes them; changing one order
   * without the other moves each value into the wrong field.
   */
  protected IncomeOrder(Parcel in) {
    this.id = in.readString();
    this.orderNum = in.readString();
    this.price = in.readString();
    this.serviceTime = in.readString();
    this.createTime = in.readString();
  }

  public static final Creator<IncomeOrder> CREATOR = new Creator<IncomeOrder>() {
    public IncomeOrder createFromParcel(Parcel source) {
      return new IncomeOrder(source);
    }

    public IncomeOrder[] newArray(int size) {
      return new IncomeOrder[size];
    }
  };

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }
}
