/*
 * Groups skills under a category: Gson maps name and abilities onto a type name and a SkillInfo
 * array. The class is parcelled as the name followed by the array, and the Parcel constructor
 * reads them back in that same order.
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class SkillClass implements Parcelable {
    @SerializedName("name")
    private String skillTypeName;
    @SerializedName("abilities")
    private SkillInfo[] skillInfos;

    protected SkillClass(Parcel in) {
        this.skillTypeName = in.readString();
        // readParcelableArray returns a Parcelable[], which cannot be cast to SkillInfo[];
        // Arrays.copyOf with SkillInfo[].class builds a correctly typed copy instead. If the array
        // read back is null, skillInfos stays null.
        Parcelable[] skillParcelable = in.readParcelableArray(SkillInfo.class.getClassLoader());
        if (skillParcelable != null) {
            this.skillInfos = Arrays.copyOf(skillParcelable, skillParcelable.length, SkillInfo[].class);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.skillTypeName);
        dest.writeParcelableArray(this.skillInfos, flags);
    }

    public SkillClass() {
    }

    public static final Creator<SkillClass> CREATOR = new Creator<SkillClass>() {
        @Override
        public SkillClass createFromParcel(Parcel in) {
            return new SkillClass(in);
        }

        @Override
        public SkillClass[] newArray(int size) {
            return new SkillClass[size];
        }
    };

    public String getSkillTypeName() {
        return skillTypeName;
    }

    public void setSkillTypeName(String skillTypeName) {
        this.skillTypeName = skillTypeName;
    }

    public SkillInfo[] getSkillInfos() {
        return skillInfos;
    }

    public void setSkillInfos(SkillInfo[] skillInfos) {
        this.skillInfos = skillInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
