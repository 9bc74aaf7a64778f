/*
 * HttpResult response whose data field carries the returned Credential list, null until something
 * sets it.
 */
package com.elmezo.flashservice.modle.netresult;

import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.modle.Credential;

import java.util.ArrayList;

public class CredentialsQueryResult extends HttpResult {
    public ArrayList<Credential> data;
}
