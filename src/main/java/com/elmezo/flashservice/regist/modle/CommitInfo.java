/*
 * Mutable holder that bundles one registration submission: a base profile, real-name verification
 * data, service time, an address and an int array of ability tags. Each part is reached through a
 * plain getter and setter pair with no checks or defaults, so any part left unset stays null.
 */
package com.elmezo.flashservice.regist.modle;

import com.elmezo.flashservice.modle.Address;
import com.elmezo.flashservice.modle.ServiceTime;
import com.elmezo.flashservice.modle.UserBaseInfo;
import com.elmezo.flashservice.modle.UserRealNameInfo;

public class CommitInfo {
	private UserBaseInfo profile;
	private UserRealNameInfo verify;
	private ServiceTime available_time;
	private Address locations;
	/**
	 * The setter stores the caller's array and the getter returns that same reference, so later
	 * edits on either side show in the other.
	 */
	private int[] abilities_tags;
	public UserBaseInfo getProfile() {
		return profile;
	}
	public void setProfile(UserBaseInfo profile) {
		this.profile = profile;
	}
	public UserRealNameInfo getVerify() {
		return verify;
	}
	public void setVerify(UserRealNameInfo verify) {
		this.verify = verify;
	}
	public ServiceTime getAvailable_time() {
		return available_time;
	}
	public void setAvailable_time(ServiceTime available_time) {
		this.available_time = available_time;
	}
	public Address getLocations() {
		return locations;
	}
	public void setLocations(Address locations) {
		this.locations = locations;
	}
	public int[] getAbilities_tags() {
		return abilities_tags;
	}
	public void setAbilities_tags(int[] abilities_tags) {
		this.abilities_tags = abilities_tags;
	}
	
}
