/*
 * Request to the captcha sendsms endpoint that sends the phone number given at construction. It
 * uses raw generic types, so the listener and result class are unchecked.
 */
package com.elmezo.flashservice.regist.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

public class GetPhoneCheckNumTask extends FlashServiceHttpRequest {

    private String mPhone;

    public GetPhoneCheckNumTask(TaskListener taskListener,
                                Class resultClassType, String phone) {
        super(taskListener, resultClassType);
        mPhone = phone;

    }


    @Override
    protected void addParam(List list) {
        // The only parameter sent is the key "phone" with the stored number.
        list.add(new AbNameValuePair("phone", mPhone));
    }

    public static class PhoneParams {
        public String phone;
    }


    @Override
    protected String getPath() {
        return Utils.getPath("common/captcha","v1.0.2","sendsms");
    }
}
