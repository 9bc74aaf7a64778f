package com.elmezo.flashservice.order.modle.netresult_modle;

/**
 * A service of the changed service list sent to the server; the field names are the JSON keys,
 * price in fen and duration in minutes.
 */
public class ServiceItemResult {

    private String service_id;
    private String service_name;
    private String service_class1;
    private String service_class2;
    private int device_num;
    private int price;
    private int duration;

    public ServiceItemResult() {
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setService_class1(String service_class1) {
        this.service_class1 = service_class1;
    }

    public void setService_class2(String service_class2) {
        this.service_class2 = service_class2;
    }

    public void setDevice_num(int device_num) {
        this.device_num = device_num;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
