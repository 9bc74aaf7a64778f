/*
 * Gson maps serial_num and created_at onto the fields. getCreateAt does not return the stored
 * text; it formats it with DateUtil as yyyy-MM-dd HH:mm, while setCreateAt stores the raw value.
 */
package com.elmezo.flashservice.order.modle.view_modle;

import com.draronia.ablib.utils.DateUtil;
import com.google.gson.annotations.SerializedName;

/**
 * The commented order: its number and creation time (epoch seconds).
 */
public class CommentOrder {

    @SerializedName("serial_num")
    private String serialNum;
    @SerializedName("created_at")
    private String createAt;

    public CommentOrder() {
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getCreateAt() {
        return DateUtil.formatDate(createAt, "yyyy-MM-dd HH:mm");
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }
}
