/*
 * Requests the second-level service categories under one chosen category from the service sublist
 * action, sending the category id as classid.
 */
package com.elmezo.flashservice.order.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.order.modle.netresult_modle.LoadServiceClassTwoResult;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

/**
 * 加载服务的第二级分类
 */

public class LoadServiceClassTwoTask extends FlashServiceHttpRequest<LoadServiceClassTwoResult> {


    public LoadServiceClassTwoTask(TaskListener<LoadServiceClassTwoResult> taskListener, Class<LoadServiceClassTwoResult> resultClassType, LoadServiceClassTwoTaskParam param) {
        super(taskListener, resultClassType);
        mParam = param;
    }

    @Override
    protected void addParam(List<AbNameValuePair> list) {
        // With a null param no classid is sent.
        if(mParam!=null){
            list.add(new AbNameValuePair("classid",mParam.classid));
        }
    }

    @Override
    protected String getPath() {
        return Utils.getPath("service","v1.0.2","sublist");
    }

    private LoadServiceClassTwoTaskParam mParam;
    public static class LoadServiceClassTwoTaskParam{
        /**
         * Public field read directly by addParam; set it before the fields are added.
         */
        public String classid;
    }

}
