/*
 * A mutable holder for the profile fields that one screen fills and another reads, with only
 * getters and setters and no checks or conversion. It is Parcelable so the whole profile can be
 * put into an Intent or Bundle. The Parcel constructor and writeToParcel must handle the thirteen
 * fields in one fixed order, the boolean first, because a Parcel has no keys.
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The engineer's profile as the screens keep it. birthday is kept as given: epoch seconds from
 * the profile, "yyyy-MM-dd" during registration. userPhoto is the avatar's image id, thumb_url its
 * URL.
 */
public class UserBaseInfo implements Parcelable {
    /**
     * This is false until setIsMale(true) is called; in a Parcel it is stored as a single byte, 1
     * or 0.
     */
    private boolean isMale;
    private String name;
    private String birthday;
    private String education;
    private String workLife;
    private String userCity;
    private String userPhoto;
    private String thumb_url;
    private String supplier_no;
    private String huhang_id;
    private String phoneNumber;
    private String work_id;
    private String promo_code;

    public UserBaseInfo() {
    }

    public boolean isMale() {
        return isMale;
    }

    public void setIsMale(boolean isMale) {
        this.isMale = isMale;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getWorkLife() {
        return workLife;
    }

    public void setWorkLife(String workLife) {
        this.workLife = workLife;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getSupplier_no() {
        return supplier_no;
    }

    public void setSupplier_no(String supplier_no) {
        this.supplier_no = supplier_no;
    }

    public String getHuhang_id() {
        return huhang_id;
    }

    public void setHuhang_id(String huhang_id) {
        this.huhang_id = huhang_id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }

    protected UserBaseInfo(Parcel in) {
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0. Each
        // readString takes the next value no matter which field wrote it, so the reads must follow
        // the write order exactly; swapping the name and birthday lines would quietly put the
        // birthday string into name.
        this.isMale = in.readByte() != 0;
        this.name = in.readString();
        this.birthday = in.readString();
        this.education = in.readString();
        this.workLife = in.readString();
        this.userCity = in.readString();
        this.userPhoto = in.readString();
        this.thumb_url = in.readString();
        this.supplier_no = in.readString();
        this.huhang_id = in.readString();
        this.phoneNumber = in.readString();
        this.work_id = in.readString();
        this.promo_code = in.readString();
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor. A new field must be added
        // at the same position in both, or every field after it shifts by one.
        dest.writeByte(this.isMale ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.birthday);
        dest.writeString(this.education);
        dest.writeString(this.workLife);
        dest.writeString(this.userCity);
        dest.writeString(this.userPhoto);
        dest.writeString(this.thumb_url);
        dest.writeString(this.supplier_no);
        dest.writeString(this.huhang_id);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.work_id);
        dest.writeString(this.promo_code);
    }

    /**
     * Lets Android rebuild instances from a Parcel; newArray only allocates an array of nulls.
     */
    public static final Creator<UserBaseInfo> CREATOR = new Creator<UserBaseInfo>() {
        @Override
        public UserBaseInfo createFromParcel(Parcel source) {
            return new UserBaseInfo(source);
        }

        @Override
        public UserBaseInfo[] newArray(int size) {
            return new UserBaseInfo[size];
        }
    };
}
