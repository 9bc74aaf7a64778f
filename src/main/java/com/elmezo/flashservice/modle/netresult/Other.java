/*
 * Plain holder for account figures (orders taken, stars, balance, income), each kept as a string
 * exactly as received. UserInfoResult fills it from the JSON key account, and getUserInfo reads
 * balance and income from it.
 */
package com.elmezo.flashservice.modle.netresult;

public class Other {
    private String order_takes;// 接单数
    private String stars;
    private String balance;
    private String income;

    public void setOrder_takes(String order_takes) {
        this.order_takes = order_takes;
    }

    public String getOrder_takes() {
        return order_takes;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getStars() {
        return stars;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getIncome() {
        return income;
    }

}
