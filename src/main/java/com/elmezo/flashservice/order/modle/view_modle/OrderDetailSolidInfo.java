/*
 * Holds the display texts of an order detail page's fixed part; they are filled through setters
 * and read back through getters. Every field is a String, so amounts, times and states arrive
 * already formatted and are shown as given. Nothing here parses, converts or checks them, and a
 * field whose setter never ran stays null.
 */
package com.elmezo.flashservice.order.modle.view_modle;

/**
 * The display texts of the order detail page's fixed part.
 */
public class OrderDetailSolidInfo {

    /**
     * orderId and distance have setters but no getters, so their values come back out only through
     * toString.
     */
    private String orderId;
    private String customerId;
    private String distance;
    /**
     * orderPrice and refundAmount are plain text, so any unit or currency sign is whatever the
     * setter received.
     */
    private String orderPrice;
    private String refundAmount;
    /**
     * predictTime, like the other time fields, is kept exactly as the caller formatted it.
     */
    private String predictTime;
    private String customerName;
    private String contactNum;
    /**
     * orderState and confirmState hold the texts to show; no mapping from codes to labels happens
     * in this class.
     */
    private String orderState;
    private String confirmState;
    private String serviceDate;
    private String serviceLocation;
    private String orderCode;
    private String orderTime;

    /**
     * Leaves every field null until its setter runs.
     */
    public OrderDetailSolidInfo() {
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getPredictTime() {
        return predictTime;
    }

    public void setPredictTime(String predictTime) {
        this.predictTime = predictTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getContactNum() {
        return contactNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getConfirmState() {
        return confirmState;
    }

    public void setConfirmState(String confirmState) {
        this.confirmState = confirmState;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getServiceLocation() {
        return serviceLocation;
    }

    public void setServiceLocation(String serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * Lists all fourteen fields, each in quotes. A null field prints inside the quotes, e.g.
     * orderId='null', because string concatenation turns null into the text null.
     */
    @Override
    public String toString() {
        return "OrderDetailSolidInfo{" +
                "orderId='" + orderId + '\'' +
                ", customerId='" + customerId + '\'' +
                ", distance='" + distance + '\'' +
                ", orderPrice='" + orderPrice + '\'' +
                ", refundAmount='" + refundAmount + '\'' +
                ", predictTime='" + predictTime + '\'' +
                ", customerName='" + customerName + '\'' +
                ", contactNum='" + contactNum + '\'' +
                ", orderState='" + orderState + '\'' +
                ", confirmState='" + confirmState + '\'' +
                ", serviceDate='" + serviceDate + '\'' +
                ", serviceLocation='" + serviceLocation + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", orderTime='" + orderTime + '\'' +
                '}';
    }
}
