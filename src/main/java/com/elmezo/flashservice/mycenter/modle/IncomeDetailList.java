/*
 * Response model for one income record, holding its order, amount, creation time and services,
 * whose getters turn the raw strings into display text.
 */
package com.elmezo.flashservice.mycenter.modle;

import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.DateUtil;
import com.draronia.ablib.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class IncomeDetailList extends HttpResult {

  public IncomeOrder order;
  private String money;
  @SerializedName("created_at")
  private String createTime;
  public List<IncomeService> services = new ArrayList<>();

  public IncomeOrder getOrder() {
    return order;
  }

  public void setOrder(IncomeOrder order) {
    this.order = order;
  }

  public String getMoney() {
    // Parses with a default of 0, then always shows two decimals; for example, "12.5" becomes
    // "12.50".
    float moneyF = Utils.parseFloat(money, 0);
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    return decimalFormat.format(moneyF);
  }

  public void setMoney(String money) {
    this.money = money;
  }

  public String getCreateTime() {
    // Returns the raw created_at string reformatted as yyyy-MM-dd HH:mm.
    return DateUtil.formatDate(createTime, "yyyy-MM-dd HH:mm");
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }
}
