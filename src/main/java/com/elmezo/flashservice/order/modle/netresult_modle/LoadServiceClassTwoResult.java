/*
 * Wraps a list of ServiceClassTwoResult on top of HttpResult.
 */
package com.elmezo.flashservice.order.modle.netresult_modle;

import com.draronia.ablib.types.HttpResult;

import java.util.ArrayList;

public class LoadServiceClassTwoResult extends HttpResult {
    
    /**
     * Package-private, so code in the same package can read or replace it without going through
     * the accessors.
     */
    ArrayList<ServiceClassTwoResult> subclass;

    public ArrayList<ServiceClassTwoResult> getSubclass() {
        return subclass;
    }

    public void setSubclass(ArrayList<ServiceClassTwoResult> subclass) {
        this.subclass = subclass;
    }

}
