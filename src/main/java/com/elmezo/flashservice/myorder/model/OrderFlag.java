/*
 * Holds an order's flags as strings; each getter treats only the exact string "1" as true, so null
 * or any other value gives false.
 */
package com.elmezo.flashservice.myorder.model;

public class OrderFlag {
    private String upgrade;
    private String modify;
    private String close;
    private String late;
    private String reassign;
    private String comment;

    public boolean isUpgrade() {
        return "1".equals(upgrade);
    }
    public boolean isWaitingConfirm() { return "1".equals(modify); }
}
