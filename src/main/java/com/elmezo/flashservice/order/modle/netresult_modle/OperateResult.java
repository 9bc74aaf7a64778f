package com.elmezo.flashservice.order.modle.netresult_modle;

import com.elmezo.flashservice.myorder.model.OrderOperationSpec;

/**
 * An operation of an order; the same object as OrderOperationSpec.
 */
public class OperateResult extends OrderOperationSpec {
}
