/*
 * Holds a user's full profile as both an HttpResult and a Parcelable: Gson fills the nested
 * profile, verify, available_time, location and abilities_tags objects along with flat strings for
 * phone, invite code, rating, order count, balance and income. The Parcel constructor and
 * writeToParcel must list the twelve fields in the same order; only the fields declared here are
 * parcelled, not those of HttpResult. Some getters reshape their field, such as parsing the rating
 * to a float or defaulting the order count to "0".
 */
package com.elmezo.flashservice.modle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.ParcelUtils;
import com.draronia.ablib.utils.Utils;
import com.google.gson.annotations.SerializedName;

public class UserInfo extends HttpResult implements Parcelable {

	/**
	 * These three nested objects start non-null under the default constructor, while address and
	 * skills start null until assigned.
	 */
	@SerializedName("profile")
	private UserBaseInfo userBaseInfo = new UserBaseInfo();
	@SerializedName("verify")
	private UserRealNameInfo userRealNameInfo = new UserRealNameInfo();
	@SerializedName("available_time")
	private ServiceTime serviceTime = new ServiceTime();
	@SerializedName("location")
	private Address address;
	@SerializedName("abilities_tags")
	private SkillInfo[] skills;
	private String phone;
	private String promo_code;
	private boolean isUpdate;
	private String stars;
	private String receiveOrder;
	private String balance;
	private String income;

	public UserInfo() {
	}

	protected UserInfo(Parcel in) {
		this.phone = in.readString();
		this.promo_code = in.readString();
		// Each nested readParcelable uses that class's own loader to find its CREATOR; a null
		// written by writeParcelable reads back as null.
		this.userBaseInfo = in.readParcelable(UserBaseInfo.class.getClassLoader());
		this.userRealNameInfo = in.readParcelable(UserRealNameInfo.class.getClassLoader());
		this.serviceTime = in.readParcelable(ServiceTime.class.getClassLoader());
		this.address = in.readParcelable(Address.class.getClassLoader());
		// createTypedArray pairs with writeTypedArray below, which writes no per-element class
		// name, so the SkillInfo CREATOR must be supplied here.
		this.skills = in.createTypedArray(SkillInfo.CREATOR);
		this.isUpdate = ParcelUtils.readBooleanFromParcel(in);
		this.stars = ParcelUtils.readStringFromParcel(in);
		this.receiveOrder = ParcelUtils.readStringFromParcel(in);
		this.balance = ParcelUtils.readStringFromParcel(in);
		this.income = ParcelUtils.readStringFromParcel(in);
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.phone);
		dest.writeString(this.promo_code);
		dest.writeParcelable(this.userBaseInfo, flags);
		dest.writeParcelable(this.userRealNameInfo, flags);
		dest.writeParcelable(this.serviceTime, flags);
		dest.writeParcelable(this.address, flags);
		dest.writeTypedArray(this.skills, flags);
		ParcelUtils.writeBooleanToParcel(dest, isUpdate);
		ParcelUtils.writeStringToParcel(dest, this.stars);
		ParcelUtils.writeStringToParcel(dest, this.receiveOrder);
		ParcelUtils.writeStringToParcel(dest, this.balance);
		ParcelUtils.writeStringToParcel(dest, this.income);

	}

	public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel in) {
			return new UserInfo(in);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * The invite number lives in promo_code, which Gson fills from the promo_code key because the
	 * field has no annotation.
	 */
	public String getInviteNum() {
		return promo_code;
	}

	public void setInviteNum(String inviteNum) {
		this.promo_code = inviteNum;
	}

	public UserBaseInfo getUserBaseInfo() {
		return userBaseInfo;
	}

	public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
		this.userBaseInfo = userBaseInfo;
	}

	public UserRealNameInfo getUserRealNameInfo() {
		return userRealNameInfo;
	}

	public void setUserRealNameInfo(UserRealNameInfo userRealNameInfo) {
		this.userRealNameInfo = userRealNameInfo;
	}

	public ServiceTime getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(ServiceTime serviceTime) {
		this.serviceTime = serviceTime;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public SkillInfo[] getSkills() {
		return skills;
	}

	public void setSkills(SkillInfo[] skills) {
		this.skills = skills;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setRating(String  rating) {
		this.stars = rating;
	}

	public void setReceiveOrder(String receiveOrder) {
		this.receiveOrder = receiveOrder;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBalance(){return balance;}

	public void setIncome(String income) {
		this.income = income;
	}

	/**
	 * Parses the stars string through Utils.parseFloat with 0f as the second argument; setRating
	 * stores the raw text.
	 */
	public float getRating() {
		return Utils.parseFloat(stars, 0f);
	}

	public String getReceivedOrder() {
		// Null and empty order counts both come back as "0".
		return TextUtils.isEmpty(receiveOrder) ? "0":receiveOrder;
	}

	public String getIncome() {
		return income;
	}
}
