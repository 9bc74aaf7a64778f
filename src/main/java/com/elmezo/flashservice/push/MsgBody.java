/*
 * Holds the title, text and order id carried inside a push payload.
 */
package com.elmezo.flashservice.push;

public class MsgBody {
	public String msg_title;
	public String msg_content;
	public String order_id;
}
