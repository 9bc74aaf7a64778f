package com.elmezo.flashservice.modle;

import com.draronia.ablib.utils.DateUtil;
import com.google.gson.annotations.SerializedName;

/**
 * The order a track belongs to: its number and when it was placed.
 */
public class OrderTrack {
    private String id;
    @SerializedName("serial_num")
    private String orderNum;
    @SerializedName("created_at")
    private String createTime;

    public OrderTrack() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * createTime (epoch seconds) as "yyyy年MM月dd日 HH:mm", like Traces; "" when it does not parse.
     */
    public String getCreateTime() {
        return DateUtil.formatDate(createTime, "yyyy年MM月dd日 HH:mm");
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
