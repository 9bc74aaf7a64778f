/*
 * Top-level push payload that Gson fills: an action string plus its body.
 */
package com.elmezo.flashservice.push;

public class PushMessage {
	public String action;
	public MsgBody data;
}
