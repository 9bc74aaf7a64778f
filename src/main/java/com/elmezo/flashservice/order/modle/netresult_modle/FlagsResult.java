/*
 * Carries six string flags as one Parcelable value, so it can be written into a Parcel and rebuilt
 * from it. Values come in through the setters after the no-arg constructor, or through the Parcel
 * constructor. That constructor and writeToParcel must handle the fields in the same fixed order.
 */
package com.elmezo.flashservice.order.modle.netresult_modle;

import android.os.Parcel;
import android.os.Parcelable;

public class FlagsResult implements Parcelable {

    /**
     * 升级
     */
    private String upgrade;
    /**
     * 修改
     */
    private String modify;
    /**
     * 评论
     */
    private String comment;
    /**
     * 关闭
     */
    private String close;
    /**
     * 重新派单
     */
    private String reassign;
    /**
     * 晚到
     */
    private String late;

    /**
     * Reads the six strings in exactly the order writeToParcel writes them, upgrade first and late
     * last. Swapping two reads swaps their values: for example, modify would land in upgrade. A
     * null written by writeString reads back as null.
     */
    protected FlagsResult(Parcel in) {
        upgrade = in.readString();
        modify = in.readString();
        comment = in.readString();
        close = in.readString();
        reassign = in.readString();
        late = in.readString();
    }

    /**
     * Required by the Parcelable contract: the platform calls createFromParcel to rebuild one
     * object and newArray to allocate a typed array of the given size.
     */
    public static final Creator<FlagsResult> CREATOR = new Creator<FlagsResult>() {
        @Override
        public FlagsResult createFromParcel(Parcel in) {
            return new FlagsResult(in);
        }

        @Override
        public FlagsResult[] newArray(int size) {
            return new FlagsResult[size];
        }
    };

    public FlagsResult() {

    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setModify(String modify) {
        this.modify = modify;
    }

    public String getModify() {
        return modify;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getClose() {
        return close;
    }

    public void setReassign(String reassign) {
        this.reassign = reassign;
    }

    public String getReassign() {
        return reassign;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getLate() {
        return late;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(upgrade);
        dest.writeString(modify);
        dest.writeString(comment);
        dest.writeString(close);
        dest.writeString(reassign);
        dest.writeString(late);
    }
}
