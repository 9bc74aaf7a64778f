/*
 * Sends a set of selected skills to updateAbilities under "engineer/info" as one comma-separated
 * id string and parses the reply as a SkillUploadResult. The caller wraps the chosen SkillInfo
 * list in a SkillUploadParam and passes it to the constructor. addParam then asks that object for
 * the joined ids.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.SkillInfo;
import com.elmezo.flashservice.modle.netresult.SkillUploadResult;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SkillUploadTask extends FlashServiceHttpRequest<SkillUploadResult> {

    private SkillUploadParam param;

    public static class SkillUploadParam {
        List<SkillInfo> skillInfos;
        /**
         * Stores the caller's list reference rather than a copy, so later changes to that list
         * show up in the ids sent.
         */
        public SkillUploadParam(ArrayList<SkillInfo> selectedSkills) {
            skillInfos = selectedSkills;
        }

        /**
         * Appends each skill id followed by a comma, then removes the final comma. Ids 3 and 7
         * give "3,7", and an empty list gives an empty string.
         */
        public String getIds() {
            StringBuffer sb = new StringBuffer();
            for(SkillInfo skillInfo : skillInfos){
                sb.append(skillInfo.getSkillId());
                sb.append(",");
            }
            if(sb.length() > 0){
                sb.deleteCharAt(sb.length()-1);
            }
            return sb.toString();
        }
    }

    public SkillUploadTask(TaskListener<SkillUploadResult> listener, Class<SkillUploadResult> resultCls , SkillUploadParam param) {
        super(listener, resultCls);
        this.param = param;
    }

    @Override
    protected void addParam(List<AbNameValuePair> params) {
        params.add(new AbNameValuePair("abilities_ids",param.getIds()));
    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer/info", "v1.0.2", "updateAbilities");
    }
}
