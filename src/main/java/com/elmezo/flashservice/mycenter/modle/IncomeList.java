package com.elmezo.flashservice.mycenter.modle;

import com.draronia.ablib.types.HttpResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of income bills. total is the number of all bills, totalMoney their sum (yuan).
 */
public class IncomeList extends HttpResult {

  public List<InComeItem> records;
  private int total;
  @SerializedName("total_money")
  private String totalMoney;
  private String pn;

  public int getTotal() {
    return total;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public String getTotalMoney() {
    return totalMoney;
  }

  public void setTotalMoney(String totalMoney) {
    this.totalMoney = totalMoney;
  }

  public void setPn(String pn) {
    this.pn = pn;
  }
}
