/*
 * Holds a total price and a total time in minutes for display, with getters that build their
 * display text from those values.
 */
package com.elmezo.flashservice.order.modle.view_modle;

public class PricePanel {
	private String allPrice;
	private String allPriceStr;
	private int allTakeTime;
	private String allTakeTimeStr;

	public String getAllPrice() {
		return allPrice;
	}

	public void setAllPrice(String allPrice) {
		this.allPrice = allPrice;
	}

	/**
	 * Built from allPrice plus 元 on every call, so a null price shows as null元.
	 */
	public String getAllPriceStr() {
		return allPrice+"元";
	}

	public void setAllPriceStr(String allPriceStr) {
		this.allPriceStr = allPriceStr;
	}

	public int getAllTakeTime() {
		return allTakeTime;
	}

	public void setAllTakeTime(int allTakeTime) {
		this.allTakeTime = allTakeTime;
	}

	public String getAllTakeTimeStr() {
        // Recomputed and stored on each call, replacing any text that was set: 0 gives (0分钟), 75
        // gives (约1小时15分钟), and 60 gives (约1小时).
        if (allTakeTime == 0) {
            allTakeTimeStr = "(0分钟)";
        } else {
            int hour = allTakeTime / 60;
            int minute = allTakeTime % 60;
            String temp = (hour == 0 ? "" : hour + "小时");
            allTakeTimeStr = "(约" + temp + (minute == 0 ? "" : minute + "分钟")+")";
        }
		
        return allTakeTimeStr;
	}

	public void setAllTakeTimeStr(String allTakeTimeStr) {
		this.allTakeTimeStr = allTakeTimeStr;
	}
	
	
}
