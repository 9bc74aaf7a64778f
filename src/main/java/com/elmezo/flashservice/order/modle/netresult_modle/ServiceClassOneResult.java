package com.elmezo.flashservice.order.modle.netresult_modle;

/**
 * A first-level service class: its id (sent back as classid) and name.
 */
public class ServiceClassOneResult {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
