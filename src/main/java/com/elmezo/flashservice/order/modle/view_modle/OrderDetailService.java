/*
 * Groups a fault name, an upgrade flag that defaults to false, and the list of
 * OrderDetailServiceItem entries under them. The accessors store and return the list reference as
 * given.
 */
package com.elmezo.flashservice.order.modle.view_modle;

import java.util.List;

public class OrderDetailService {

    private String faultName;

    private boolean isUpgrade;

    private List<OrderDetailServiceItem> serviceItems;

    public String getFaultName() {
        return faultName;
    }

    public void setFaultName(String faultName) {
        this.faultName = faultName;
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(boolean isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public List<OrderDetailServiceItem> getServiceItems() {
        return serviceItems;
    }

    public void setServiceItems(List<OrderDetailServiceItem> serviceItems) {
        this.serviceItems = serviceItems;
    }
}
