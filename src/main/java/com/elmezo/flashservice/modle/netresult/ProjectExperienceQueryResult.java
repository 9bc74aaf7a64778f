/*
 * HttpResult response whose data field holds the returned ProjectExperience list, null until
 * something sets it.
 */
package com.elmezo.flashservice.modle.netresult;

import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.modle.ProjectExperience;

import java.util.ArrayList;

public class ProjectExperienceQueryResult extends HttpResult {
    public ArrayList<ProjectExperience> data;
}
