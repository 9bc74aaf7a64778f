/*
 * Contract with a single no-argument render method, implemented by WorkExperienceRender.
 */
package com.elmezo.flashservice.mycenter.improved_material;

public interface WorkProjectExperienceRender {
	void render();
}
