/*
 * Registration version of the skill editor: on submit, it returns the chosen skills to the caller
 * as the "selectSkill" list with result code RETURN_SKILL, then closes.
 */
package com.elmezo.flashservice.regist;

import android.content.Intent;

import com.elmezo.flashservice.SkillEditActivity;
import com.elmezo.flashservice.modle.SkillInfo;

import java.util.ArrayList;

public class RegistSkillEditActivity extends SkillEditActivity {

	@Override
	protected void onSkillsSubmit(ArrayList<SkillInfo> selectedSkills) {
		Intent intent = getIntent();
		intent.putParcelableArrayListExtra("selectSkill", selectedSkills);
		setResult(RETURN_SKILL, intent);
		finish();
	}

}
