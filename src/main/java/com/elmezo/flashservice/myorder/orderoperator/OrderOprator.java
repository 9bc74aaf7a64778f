/*
 * Order action contract: set the label, build the view, then run the action.
 */
package com.elmezo.flashservice.myorder.orderoperator;

import android.view.View;

public interface OrderOprator {

	void setName(String name);
	
	View createView();

	void doOperate();
	
}
