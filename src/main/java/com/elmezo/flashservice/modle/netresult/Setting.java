/*
 * Push settings kept as strings; a switch counts as on only when its value is exactly "1".
 */
package com.elmezo.flashservice.modle.netresult;

public class Setting {
    private String accept_push;
    private String accept_orderpush;

    public boolean isOrderPushOpen() {
        // Calling equals on the literal gives false for null as well as for any other value, such
        // as "0" or "true".
        return "1".equals(accept_orderpush);
    }

    public boolean isPushOpen() {
        return "1".equals(accept_push);
    }
}
