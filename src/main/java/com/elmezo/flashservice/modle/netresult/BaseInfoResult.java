package com.elmezo.flashservice.modle.netresult;

/**
 * The "profile" object of the registration data: Profile plus gender ("1" male, "2" female).
 */
public class BaseInfoResult extends Profile {
    private String gender;

    public String getGender() {
        return gender;
    }
}
