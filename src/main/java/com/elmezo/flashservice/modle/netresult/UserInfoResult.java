/*
 * Response carrying a user's profile, account figures, settings and statistics, with getUserInfo
 * flattening them into one UserInfo. Gson binds the JSON key account to the other field, while the
 * remaining fields bind by their own names. The setting field is public and has no accessors.
 * getUserInfo reads from profile, statis and other, so all three must be set before it is called.
 */
package com.elmezo.flashservice.modle.netresult;

import com.draronia.ablib.types.HttpResult;
import com.google.gson.annotations.SerializedName;
import com.elmezo.flashservice.modle.UserInfo;
import com.elmezo.flashservice.mycenter.modle.Statis;

public class UserInfoResult extends HttpResult {
    private Profile profile; // 用户个人信息
    /**
     * The JSON key is account, not other.
     */
    @SerializedName("account")
    private Other other; // 用户综合信息
    public Setting setting; // 用户个人设置{推送/订单推送}
    private Statis statis;

    public Statis getStatis() {
        return statis;
    }

    public void setStatis(Statis statis) {
        this.statis = statis;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setOther(Other other) {
        this.other = other;
    }

    public Other getOther() {
        return other;
    }

    /**
     * Copies the profile fields into the UserInfo base info and the ID number into its real-name
     * info, then takes the rating and order count from statis and the balance and income from
     * other. A null profile, statis or other throws NullPointerException.
     */
    public UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        info.getUserBaseInfo().setThumb_url(profile.getThumb());
        info.getUserBaseInfo().setName(profile.getName());
        info.getUserBaseInfo().setThumb_url(profile.getThumb_url());
        info.getUserBaseInfo().setEducation(profile.getEducation());
        info.getUserBaseInfo().setBirthday(profile.getBirthday());
        info.getUserBaseInfo().setWorkLife(profile.getSeniority());
        info.getUserBaseInfo().setUserCity(profile.getCity());
        info.getUserBaseInfo().setSupplier_no(profile.getSupplier_no());
        info.getUserBaseInfo().setHuhang_id(profile.getHuhang_id());
        info.getUserBaseInfo().setPhoneNumber(profile.getMobile());
        info.getUserBaseInfo().setWork_id(profile.getWork_id());
        info.getUserBaseInfo().setPromo_code(profile.getPromo_code());

        info.getUserRealNameInfo().setIdNumer(profile.getId_number());
        //服务评级
        info.setRating(statis.getStatisFactory());
        info.setReceiveOrder(statis.getOrderCount());
        //余额
        info.setBalance(other.getBalance());
        info.setIncome(other.getIncome());

        return info;
    }
}
