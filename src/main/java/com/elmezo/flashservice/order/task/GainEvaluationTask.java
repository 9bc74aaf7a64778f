/*
 * Requests the comments left on an order from the engineer/order checkComment action, with the
 * order id as its only field and a CommentList as the typed result.
 */
package com.elmezo.flashservice.order.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.order.modle.view_modle.CommentList;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

/**
 * 该类主要用于主要获取任务中对用户的评价
 */

public class GainEvaluationTask extends FlashServiceHttpRequest<CommentList> {
    private EvaluationParam mParam;

    @Override
    protected void addParam(List<AbNameValuePair> list) {
        // There is no null check here, so a param must be passed to the constructor, or adding
        // fields throws.
        list.add(new AbNameValuePair("order_id", mParam.id));
    }

    @Override
    protected String getPath() {
        return Utils.getPath("engineer/order", "v1.0.2", "checkComment");
    }

    public GainEvaluationTask(TaskListener<CommentList> taskListener, Class<CommentList> resultClassType, EvaluationParam param) {
        super(taskListener, resultClassType);
        mParam = param;
    }

    public static class EvaluationParam {
        /**
         * Order id, sent as order_id.
         */
        public String id;
    }
}
