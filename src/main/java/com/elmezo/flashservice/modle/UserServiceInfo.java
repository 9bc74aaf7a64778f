/*
 * Bundles a service time, an address string and a list of skills as a plain holder with no
 * Parcelable support or Gson annotations.
 */
package com.elmezo.flashservice.modle;

import java.util.ArrayList;

public class UserServiceInfo {
    private ServiceTime serviceTime;
    private String userAddress;
    private ArrayList<SkillInfo> skillInfos;

    public ServiceTime getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(ServiceTime serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public ArrayList<SkillInfo> getSkillInfos() {
        return skillInfos;
    }

    public void setSkillInfos(ArrayList<SkillInfo> skillInfos) {
        this.skillInfos = skillInfos;
    }

    @Override
    public String toString() {
        // ServiceTime as shown does not override toString, so that part prints Object's default
        // class-and-hash form; the list prints through ArrayList.toString.
        return "UserServiceInfo{" +
                "serviceTime=" + serviceTime +
                ", userAddress='" + userAddress + '\'' +
                ", skillInfo=" + skillInfos +
                '}';
    }
}
