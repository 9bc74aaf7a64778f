/*
 * Holds one WorkExperience and a root view, both fixed at construction, to implement the single
 * render method of WorkProjectExperienceRender.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.view.View;

import com.elmezo.flashservice.modle.WorkExperience;

public class WorkExperienceRender implements WorkProjectExperienceRender{
	private final WorkExperience workExperience;
	private final View rootView;
	


	public WorkExperienceRender(View rootView,WorkExperience workExperience){
		this.workExperience = workExperience;
		this.rootView = rootView;
	}

	@Override
	public void render() {
		if(rootView != null){
			
		}
	}
	
}
