package com.elmezo.flashservice.modle.netresult;

import com.elmezo.flashservice.modle.Address;

/**
 * A location as the order lists and the registration carry it: an Address plus the house number
 * no and sfno.
 */
public class Location extends Address {
    public String no;
    private String sfno;

    public String getSfno() {
        return sfno;
    }
}
