package com.elmezo.flashservice.modle.netresult;

import com.draronia.ablib.types.HttpResult;

/**
 * Answer of a certificate change: the id of the created or updated certificate.
 */
public class CredentialEditResult extends HttpResult {
    private String id;

    public String getId() {
        return id;
    }
}
