/*
 * Server answer whose customer object Gson fills; if the key is absent, customer is null.
 */
package com.elmezo.flashservice.modle.netresult;

import com.draronia.ablib.types.HttpResult;

public class GetCustomerInfoResult extends HttpResult {
    private CustomerInfo customer;

    public CustomerInfo getCustomer() {
        return customer;
    }
}
