/*
 * HTTP result that adds the array of skill classes sent by the server.
 */
package com.elmezo.flashservice.regist.modle;

import com.draronia.ablib.types.HttpResult;
import com.google.gson.annotations.SerializedName;
import com.elmezo.flashservice.modle.SkillClass;

public class LoadAllSkillResult extends HttpResult{

	/**
	 * The JSON key is "class", a Java keyword, so the field needs this mapping.
	 */
	@SerializedName("class")
	private SkillClass[] skills;

	public SkillClass[] getSkills() {
		return skills;
	}

	public void setSkills(SkillClass[] skills) {
		this.skills = skills;
	}
}
