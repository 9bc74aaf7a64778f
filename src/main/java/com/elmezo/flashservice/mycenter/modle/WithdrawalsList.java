package com.elmezo.flashservice.mycenter.modle;

import com.draronia.ablib.types.HttpResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of withdrawals. total is the number of all withdrawals, totalMoney their sum (yuan).
 */
public class WithdrawalsList extends HttpResult {

  public List<WithdrawalsItem> records;
  private int total;
  @SerializedName("total_money")
  private String totalMoney;
  private int pn;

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

  public void setPn(int pn) {
    this.pn = pn;
  }
}
