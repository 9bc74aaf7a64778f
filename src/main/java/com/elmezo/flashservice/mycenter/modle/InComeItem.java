/*
 * Gson fills the fields from a bill's JSON, mapping created_at to time and serial_num to orderNum.
 * getTime formats the stored seconds on every call, while setTime stores its input unchanged.
 */
package com.elmezo.flashservice.mycenter.modle;

import com.draronia.ablib.utils.DateUtil;
import com.google.gson.annotations.SerializedName;

/**
 * One income bill of the list: id, time (epoch seconds), order number and money (yuan).
 */
public class InComeItem {

  private String id;
  @SerializedName("created_at")
  private String time;
  @SerializedName("serial_num")
  private String orderNum;
  private String money;

  public InComeItem() {
  }

  public String getId() {
    return id;
  }

  public String getTime() {
    return DateUtil.formatDate(time, "yyyy-MM-dd HH:mm");
  }

  /**
   * Must be given epoch seconds as a string, because getTime formats the value when it is read.
   */
  public void setTime(String time) {
    this.time = time;
  }

  public String getOrderNum() {
    return orderNum;
  }

  public void setOrderNum(String orderNum) {
    this.orderNum = orderNum;
  }

  public String getMoney() {
    return money;
  }

  public void setMoney(String money) {
    this.money = money;
  }
}
