/*
 * Creates, updates or deletes one engineer certificate. CredentialEditParams wraps a Credential
 * and carries the operation name in methode. That one string picks both the last segment of the
 * engineer/certificates path and which fields addParam sends. setMethod must be called on the
 * params before the request runs, because addParam calls equals on methode.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.Credential;
import com.elmezo.flashservice.modle.netresult.CredentialEditResult;
import com.elmezo.flashservice.mycenter.improved_material.ImprovedMaterialUtils;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

/**
 * 证书相关操作的请求
 *
 */

public class CredentialCRUDTask extends FlashServiceHttpRequest {
    private CredentialEditParams mParams;

    private String method;

    /**
     * Operation names. Their values are used as they are for the path segment and for branch
     * selection in addParam.
     */
    public class Method {
        public static final String METHOD_ADD = "create";
        public static final String METHOD_UPDATE = "update";
        public static final String METHOD_DELETE = "delete";
    }

    /**
     * Maps the wrapped Credential to request values. Every getter dereferences credential, so it
     * must be non-null. getPhoto returns the picture id, not image bytes.
     */
    public static class CredentialEditParams {
        public String methode;
        public Credential credential ;

        public CredentialEditParams(Credential credential) {
            this.credential = credential;
        }

        public String getName() {
            return credential.getName();
        }

        public String getPhoto() {
            return credential.getPicId();
        }

        /**
         * authTimeS is converted by ImprovedMaterialUtils.getDatePropertyToServer before it is
         * sent as issue_at.
         */
        public String getIssue() {
            return ImprovedMaterialUtils.getDatePropertyToServer(credential.authTimeS);
        }

        public void setMethod(String method) {
            this.methode = method;
        }

        public String getMethod() {
            return methode;
        }

        public String getId() {
            return credential.id;
        }
    }


    /**
     * params must be non-null, since both addParam and getPath read methode from it.
     */
    public CredentialCRUDTask(TaskListener<CredentialEditResult> taskListener, Class<CredentialEditResult> resultClassType, CredentialEditParams params) {
        super(taskListener, resultClassType);
        mParams = params;
    }

    /**
     * create sends name, photo and issue_at. update sends id followed by those same three. delete
     * sends only id. Any other non-null name adds nothing. A null methode throws
     * NullPointerException at the first equals.
     */
    @Override
    protected void addParam(List list) {

        if (mParams.methode.equals(Method.METHOD_ADD)) {
            list.add(new AbNameValuePair("name", mParams.getName()));
            list.add(new AbNameValuePair("photo", mParams.getPhoto()));
            list.add(new AbNameValuePair("issue_at", mParams.getIssue()));
        } else if (mParams.methode.equals(Method.METHOD_UPDATE)) {
            list.add(new AbNameValuePair("id", mParams.getId()));
            list.add(new AbNameValuePair("name", mParams.getName()));
            list.add(new AbNameValuePair("photo", mParams.getPhoto()));
            list.add(new AbNameValuePair("issue_at", mParams.getIssue()));
        } else if (mParams.methode.equals(Method.METHOD_DELETE)) {
            list.add(new AbNameValuePair("id", mParams.getId()));
        }

    }

    /**
     * Example: methode "update" builds the path from engineer/certificates, v1.0.2 and "update".
     */
    @Override
    protected String getPath() {
        return Utils.getPath("engineer/certificates", "v1.0.2", mParams.methode);
    }
}
