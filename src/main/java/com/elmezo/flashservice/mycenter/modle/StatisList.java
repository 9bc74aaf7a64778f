/*
 * Wraps a single Statis in the HTTP result, starting from an empty instance.
 */
package com.elmezo.flashservice.mycenter.modle;

import com.draronia.ablib.types.HttpResult;

public class StatisList extends HttpResult {

	public Statis statis = new Statis();

}
