/*
 * Holds the fault part of an order detail, the free-text reason and the list of photo URLs, as
 * filled by the order detail translator.
 */
package com.elmezo.flashservice.order.modle.view_modle;

import java.util.ArrayList;

/**
 * 订单详情中的故障信息
 */

public class OrderFaultViewModle {
	private ArrayList<String> faultImg;   //图片集合
	private String faultReson;
	public ArrayList<String> getFaultImg() {
		return faultImg;
	}
	public void setFaultImg(ArrayList<String> faultImg) {
		this.faultImg = faultImg;
	}
	public String getFaultReson() {
		return faultReson;
	}
	public void setFaultReson(String faultReson) {
		this.faultReson = faultReson;
	}

}
