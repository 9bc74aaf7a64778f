/*
 * Holds the payload of an order-detail response on top of the HttpResult base: flags, a list of
 * OrderOperationSpec, the OrderDetail itself and the list of ServiceResult entries. The setters
 * store the given references directly, and the getters return them as stored.
 */
package com.elmezo.flashservice.order.modle.netresult_modle;

import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.myorder.model.OrderOperationSpec;

import java.util.List;

public class LoadOrderDetailResult extends HttpResult{
    /**
     * Parcelable flag set; it stays null until setFlags is called.
     */
    private FlagsResult flags;
    private List<OrderOperationSpec> operates;
    private OrderDetail order;
    private List<ServiceResult> services;

    public FlagsResult getFlags() {
        return flags;
    }

    public void setFlags(FlagsResult flags) {
        this.flags = flags;
    }

    public List<OrderOperationSpec> getOperates() {
        return operates;
    }

    public void setOperates(List<OrderOperationSpec> operates) {
        this.operates = operates;
    }

    public OrderDetail getOrder() {
        return order;
    }

    public void setOrder(OrderDetail order) {
        this.order = order;
    }

    public List<ServiceResult> getServices() {
        return services;
    }

    public void setServices(List<ServiceResult> services) {
        this.services = services;
    }
}
