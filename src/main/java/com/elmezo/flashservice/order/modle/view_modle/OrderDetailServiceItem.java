package com.elmezo.flashservice.order.modle.view_modle;

/**
 * One key/value row of a service on the order detail page.
 */
public class OrderDetailServiceItem {

    private String key;
    private String value;

    public OrderDetailServiceItem() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
