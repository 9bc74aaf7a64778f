/*
 * Plain data holder for one order in the list, with public fields.
 */
package com.elmezo.flashservice.myorder.model;

import com.elmezo.flashservice.modle.netresult.Location;

import java.util.ArrayList;
import java.util.List;

public class OrderSummary {
    public String id;
    public String type;
    public String service_name;
    public String service_at;
    public Location location;
    public String contact_name;
    public String contact_tel;
    public String duration;
    public String serial_num;
    public String customer_id;
    public String device_num;
    public String status_text;
    public String sfno;
    /**
     * flags and operates start as an empty OrderFlag and an empty list, so reading them needs no
     * null check unless null is assigned.
     */
    public OrderFlag flags = new OrderFlag();
    public List<OrderOperationSpec> operates = new ArrayList<>();

    /**
     * Kept as a string; OrderSummaryVM parses it and divides by 100.
     */
    public String price;

    public void setSfno(String sfno) {
        this.sfno = sfno;
    }

    public String getSfno() {
        return sfno;
    }

}
