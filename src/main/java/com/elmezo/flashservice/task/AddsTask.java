/*
 * Sends one operation on the engineer's saved addresses: create, update, delete or list. The
 * operation string set with setMethod picks both the last segment of the engineer/locations path
 * and which AddressParams fields addParam puts in the request. The constructor leaves method
 * unset, so setMethod has to be called before the request builds its path and parameters.
 */
package com.elmezo.flashservice.task;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.task.TaskListener;
import com.elmezo.flashservice.modle.AddressList;
import com.elmezo.flashservice.net.FlashServiceHttpRequest;
import com.elmezo.flashservice.util.Utils;

import java.util.List;

/**
 * 地址列表相关操作的请求
 *
 */
public class AddsTask extends FlashServiceHttpRequest<AddressList> {


    /**
     * Supplied by the constructor and read only in addParam. It must be non-null for create,
     * update and delete, because those branches read its fields directly.
     */
    private AddressParams mParams;

    /**
     * Operation name chosen by the caller; it is used both as the path segment and to select the
     * fields to send.
     */
    private String method;

    /**
     * Plain holder of string values. Each one is sent exactly as given, and a null value is passed
     * on as null.
     */
    public static class AddressParams {
        public String id;
        public String address;
        public String longitude;
        public String latitude;
        public String city;
        public String name;
    }


    public AddsTask(TaskListener<AddressList> taskListener, Class<AddressList> resultClassType, AddressParams param) {
        super(taskListener, resultClassType);

        mParams = param;
    }

    /**
     * update sends id plus address, longitude, latitude, city and name. create sends the same five
     * fields without id. delete sends only id. list, and any other string, adds nothing.
     */
    @Override
    protected void addParam(List<AbNameValuePair> list) {
        if ("update".equals(method)) {
            list.add(new AbNameValuePair("id", mParams.id));
            list.add(new AbNameValuePair("address", mParams.address));
            list.add(new AbNameValuePair("longitude", mParams.longitude));
            list.add(new AbNameValuePair("latitude", mParams.latitude));
            list.add(new AbNameValuePair("city", mParams.city));
            list.add(new AbNameValuePair("name", mParams.name));
        } else if ("delete".equals(method)) {
            list.add(new AbNameValuePair("id", mParams.id));
        } else if ("create".equals(method)) {
            list.add(new AbNameValuePair("address", mParams.address));
            list.add(new AbNameValuePair("longitude", mParams.longitude));
            list.add(new AbNameValuePair("latitude", mParams.latitude));
            list.add(new AbNameValuePair("city", mParams.city));
            list.add(new AbNameValuePair("name", mParams.name));

        } else if ("list".equals(method)) {

        }

    }

    /**
     * For example, after setMethod("delete") the path is built from engineer/locations, v1.0.2 and
     * "delete".
     */
    @Override
    protected String getPath() {
        return Utils.getPath("engineer/locations", "v1.0.2", getMethod());
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }


}
