/*
 * Holds four public, mutable lists of skills, work experiences, project experiences and
 * credentials, each created empty with the object, so callers can add to or loop over them
 * straight away.
 */
package com.elmezo.flashservice.mycenter.improved_material.modle;

import com.elmezo.flashservice.modle.Credential;
import com.elmezo.flashservice.modle.ProjectExperience;
import com.elmezo.flashservice.modle.SkillInfo;
import com.elmezo.flashservice.modle.WorkExperience;

import java.util.ArrayList;

public class WorkProjectExperiencesCredential {

  public ArrayList<SkillInfo> skillInfos = new ArrayList<>();
  public ArrayList<WorkExperience> workExperences = new ArrayList<>();
  public ArrayList<ProjectExperience> projectExperiences = new ArrayList<>();
  public ArrayList<Credential> credentials = new ArrayList<>();
}
