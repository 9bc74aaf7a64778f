/*
 * Gson maps created_at to time and fills status and money as given. Only the time is converted,
 * and it is formatted again on every getTime call.
 */
package com.elmezo.flashservice.mycenter.modle;

import com.draronia.ablib.utils.DateUtil;
import com.google.gson.annotations.SerializedName;

/**
 * One withdrawal of the list: time (epoch seconds), status text and money (yuan).
 */
public class WithdrawalsItem {

  @SerializedName("created_at")
  private String time;
  private String status;
  private String money;

  public WithdrawalsItem() {
  }

  public String getTime() {
    return DateUtil.formatDate(time, "yyyy-MM-dd HH:mm");
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  /**
   * money has no setter, so its value comes only from the JSON.
   */
  public String getMoney() {
    return money;
  }
}
