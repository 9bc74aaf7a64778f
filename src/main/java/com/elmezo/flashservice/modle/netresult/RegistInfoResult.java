package com.elmezo.flashservice.modle.netresult;

import com.draronia.ablib.types.HttpResult;

import java.util.List;

/**
 * Registration data carried in an HttpResult. Getters return the stored references, so changing
 * the returned list changes this object.
 */
public class RegistInfoResult extends HttpResult{

    private BaseInfoResult profile;  //基本资料
    private RealInfoResult verify;  //实名认证
    private ServiceTimeResult available_time;  //服务时间
    /**
     * Location is not imported, so it resolves to this package's class, not
     * com.elmezo.flashservice.modle.Location.
     */
    private Location location;  //服务地点
    /**
     * abilities_tags has no initializer and is null when never set.
     */
    private List<AbilitiesTagsResult> abilities_tags;  //本人技能

    /**
     * @return the abilities_tags
     */
    public List<AbilitiesTagsResult> getAbilities_tags() {
        return abilities_tags;
    }

    /**
     * @param abilities_tags the abilities_tags to set
     */
    public void setAbilities_tags(List<AbilitiesTagsResult> abilities_tags) {
        this.abilities_tags = abilities_tags;
    }

    /**
     * @return the available_time
     */
    public ServiceTimeResult getAvailable_time() {
        return available_time;
    }

    /**
     * @param available_time the available_time to set
     */
    public void setAvailable_time(ServiceTimeResult available_time) {
        this.available_time = available_time;
    }

    /**
     * @return the location
     */
    public Location getLocation() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * @return the profile
     */
    public BaseInfoResult getProfile() {
        return profile;
    }

    /**
     * @param profile the profile to set
     */
    public void setProfile(BaseInfoResult profile) {
        this.profile = profile;
    }

    /**
     * @return the verify
     */
    public RealInfoResult getVerify() {
        return verify;
    }

    /**
     * @param verify the verify to set
     */
    public void setVerify(RealInfoResult verify) {
        this.verify = verify;
    }

}
