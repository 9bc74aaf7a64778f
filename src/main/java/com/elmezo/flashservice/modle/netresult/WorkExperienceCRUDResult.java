/*
 * Adds no fields; only the HttpResult response data is used.
 */
package com.elmezo.flashservice.modle.netresult;

import com.draronia.ablib.types.HttpResult;

public class WorkExperienceCRUDResult extends HttpResult {
}
