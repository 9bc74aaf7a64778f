/*
 * Holds one second-level class entry: its name, a thumbnail URL string and the list of
 * ServiceDetailResult items under it. The accessors store and return the references directly, so a
 * list obtained from the getter is the stored one.
 */
package com.elmezo.flashservice.order.modle.netresult_modle;

import java.util.ArrayList;

public class ServiceClassTwoResult {

    private String name;
    private ArrayList<ServiceDetailResult> service;
    private String thumb_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ServiceDetailResult> getService() {
        return service;
    }

    public void setService(ArrayList<ServiceDetailResult> service) {
        this.service = service;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
