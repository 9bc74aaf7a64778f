/*
 * Holds one ability that Gson parses from {id, name} and shows its name as the label text. The
 * Parcel constructor and writeToParcel copy only these two fields, in the same order, so an
 * instance can travel in an Intent or Bundle.
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmezo.flashservice.view.LabelItem;
import com.google.gson.annotations.SerializedName;

/**
 * An ability ({id, name}) shown as a label. The parcel carries id and name; selection is matched
 * by id.
 */
public class SkillInfo extends LabelItem implements Parcelable {
    /**
     * Gson fills this from the JSON key id; if the key is missing, the value stays 0.
     */
    @SerializedName("id")
    private int skillId;
    @SerializedName("name")
    private String skillName;

    public SkillInfo() {
    }

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    @Override
    public String getItemText() {
        return skillName;
    }

    /**
     * The server sends no certificate flag for abilities, so no mark is shown.
     */
    @Override
    public boolean showV() {
        return false;
    }

    /**
     * Reads skillId and then skillName, the exact order writeToParcel writes them in; no LabelItem
     * state is written or restored.
     */
    protected SkillInfo(Parcel in) {
        this.skillId = in.readInt();
        this.skillName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.skillId);
        dest.writeString(this.skillName);
    }

    public static final Parcelable.Creator<SkillInfo> CREATOR = new Parcelable.Creator<SkillInfo>() {
        @Override
        public SkillInfo createFromParcel(Parcel source) {
            return new SkillInfo(source);
        }

        @Override
        public SkillInfo[] newArray(int size) {
            return new SkillInfo[size];
        }
    };
}
