package com.elmezo.flashservice.myorder.model;

/**
 * One operation the server offers on an order: its action name (e.g. "setoff", "arrive") and
 * the button label.
 */
public class OrderOperationSpec {
    public String name;
    public String title;

    public OrderOperationSpec() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
