/*
 * Wraps a list of ServiceClassOneResult on top of HttpResult; the getter returns the stored list
 * itself, which is null until set.
 */
package com.elmezo.flashservice.order.modle.netresult_modle;

import com.draronia.ablib.types.HttpResult;

import java.util.ArrayList;

public class LoadServiceClassOneResult extends HttpResult{

    private ArrayList<ServiceClassOneResult> classes;

    public ArrayList<ServiceClassOneResult> getClasses() {
        return classes;
    }

    public void setClasses(ArrayList<ServiceClassOneResult> classes) {
        this.classes = classes;
    }
}
