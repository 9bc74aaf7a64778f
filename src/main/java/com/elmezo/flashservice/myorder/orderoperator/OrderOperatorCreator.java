/*
 * Keeps a name-to-operator map, filled through setOperators, and hands out the operator matching a
 * spec's name. create returns null when nothing is registered under operationSpec.name. Otherwise
 * it sets the spec's title as the label on that shared instance, so repeated specs with the same
 * name get the same object carrying the latest title.
 */
package com.elmezo.flashservice.myorder.orderoperator;

import android.app.Activity;

import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.myorder.model.OrderOperationSpec;

import java.util.HashMap;

public class OrderOperatorCreator {

	private OrderDetail order;
	private Activity activity;
	private HashMap<String, OrderOprator> operators = new HashMap<String, OrderOprator>();

	public OrderOperatorCreator(Activity activity, OrderDetail order) {
		this.activity = activity;
		this.order = order;
		initOperatorrs();
	}

	public OrderOprator create(OrderOperationSpec operationSpec) {
		OrderOprator operator = operators.get(operationSpec.name);
		if (operator != null) {
			operator.setName(operationSpec.title);
		}
		return operator;
	}

	private void initOperatorrs() {
	}

	public HashMap<String, OrderOprator> getOperators() {
		return operators;
	}

	public void setOperators(String name, OrderOprator operator) {
		operators.put(name, operator);
	}

}
