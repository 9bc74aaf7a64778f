package com.elmezo.flashservice.modle.netresult;

/**
 * Differs from RegistInfoResult in shape: abilities are one string, the place is under locations
 * rather than location, and verify uses RealInfo rather than RealInfoResult.
 */
public class RegistInfo {
    private BaseInfo profile;  //基本资料
    private RealInfo verify;  //实名认证
    private ServiceTime available_time;  //服务时间
    /**
     * Location, BaseInfo and ServiceTime are not imported, so they resolve to classes in this
     * package.
     */
    private Location locations;  //服务地点
    private String abilities_ids;  //本人技能

    /**
     * @param profile the profile to set
     */
    public void setProfile(BaseInfo profile) {
        this.profile = profile;
    }

    /**
     * @return the profile
     */
    public BaseInfo getProfile() {
        return profile;
    }

    /**
     * @param verify the verify to set
     */
    public void setVerify(RealInfo verify) {
        this.verify = verify;
    }

    /**
     * @return the verify
     */
    public RealInfo getVerify() {
        return verify;
    }

    /**
     * @param available_time the available_time to set
     */
    public void setAvailable_time(ServiceTime available_time) {
        this.available_time = available_time;
    }

    /**
     * @return the available_time
     */
    public ServiceTime getAvailable_time() {
        return available_time;
    }

    /**
     * @param locations the locations to set
     */
    public void setLocations(Location locations) {
        this.locations = locations;
    }

    /**
     * @return the locations
     */
    public Location getLocations() {
        return locations;
    }

    /**
     * @param abilities_ids the abilities_ids to set
     */
    public void setAbilities_ids(String abilities_ids) {
        this.abilities_ids = abilities_ids;
    }

    /**
     * @return the abilities_ids
     */
    public String getAbilities_ids() {
        return abilities_ids;
    }

}
