package com.elmezo.flashservice.login.modle;

import com.draronia.ablib.types.HttpResult;

/**
 * Answer of the login: session and user id, the review status (1 approved, 2 rejected) and the
 * review remark ("|||" = line break).
 */
public class LoginResult extends HttpResult {
    public String sessionid;
    public String uid;
    private int status;
    private String audit_remark;

    public int getStatus() {
        return status;
    }

    public String getAudit_remark() {
        return audit_remark;
    }
}
