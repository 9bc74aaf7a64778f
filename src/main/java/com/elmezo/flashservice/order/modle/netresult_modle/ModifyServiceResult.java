/*
 * Plain holder of one service's modifiable values: the name, two class strings, device count,
 * duration and price, all kept as strings. It does no parsing or validation and is not Parcelable.
 * ServiceResult carries the same six values among its fields.
 */
package com.elmezo.flashservice.order.modle.netresult_modle;

public class ModifyServiceResult {

    /**
     * Kept as text; a caller that needs a number must parse it.
     */
    private String device_num;
    private String duration;
    private String price;
    private String service_class1;
    private String service_class2;
    private String service_name;

    public String getDevice_num() {
        return device_num;
    }

    public void setDevice_num(String device_num) {
        this.device_num = device_num;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getService_class1() {
        return service_class1;
    }

    public void setService_class1(String service_class1) {
        this.service_class1 = service_class1;
    }

    public String getService_class2() {
        return service_class2;
    }

    public void setService_class2(String service_class2) {
        this.service_class2 = service_class2;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }
}
