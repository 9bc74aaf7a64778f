/*
 * Response bundling a user's certificates, work experiences, project experiences and skill tags,
 * each bound by Gson from the JSON key named in its annotation. Gson builds the object through the
 * no-argument constructor, so each list starts empty. A response without one of the keys leaves an
 * empty list there rather than null. getWorkProjectExperiencesCredential carries the four lists
 * over into a WorkProjectExperiencesCredential.
 */
package com.elmezo.flashservice.modle.netresult;

import com.draronia.ablib.types.HttpResult;
import com.google.gson.annotations.SerializedName;
import com.elmezo.flashservice.modle.Credential;
import com.elmezo.flashservice.modle.ProjectExperience;
import com.elmezo.flashservice.modle.SkillInfo;
import com.elmezo.flashservice.modle.WorkExperience;
import com.elmezo.flashservice.mycenter.improved_material.modle.WorkProjectExperiencesCredential;

import java.util.ArrayList;
import java.util.List;

public class UserPolyInfoResult extends HttpResult {
    @SerializedName("certificates")
    public List<Credential> credentials = new ArrayList<Credential>();
    @SerializedName("workexps")
    public List<WorkExperience> workExperences = new ArrayList<WorkExperience>();
    @SerializedName("projectexps")
    public List<ProjectExperience> projectExperiences = new ArrayList<ProjectExperience>();
    @SerializedName("abilities_tags")
    public List<SkillInfo> skillInfos = new ArrayList<SkillInfo>();

    /**
     * Adds every element of the four lists to the matching list of a new
     * WorkProjectExperiencesCredential; the element objects are shared, not copied.
     */
    public WorkProjectExperiencesCredential getWorkProjectExperiencesCredential() {
        WorkProjectExperiencesCredential workProjectExperiencesCredential =
                new WorkProjectExperiencesCredential();
        workProjectExperiencesCredential.credentials.addAll(credentials);
        workProjectExperiencesCredential.workExperences.addAll(workExperences);
        workProjectExperiencesCredential.projectExperiences.addAll(projectExperiences);
        workProjectExperiencesCredential.skillInfos.addAll(skillInfos);
        return workProjectExperiencesCredential;
    }
}
