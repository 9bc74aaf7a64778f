package com.elmezo.flashservice.modle.netresult;

import com.draronia.ablib.types.HttpResult;

/**
 * The order's pending time change: the new service time (epoch seconds), reason and remark.
 */
public class GetModifyTimeResult extends HttpResult {
    private String modify_servicetime;
    private String reason;
    private String remark;

    public String getModify_servicetime() {
        return modify_servicetime;
    }

    public String getReason() {
        return reason;
    }

    public String getRemark() {
        return remark;
    }
}
