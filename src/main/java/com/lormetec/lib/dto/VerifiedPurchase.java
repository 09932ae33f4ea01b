package com.lormetec.lib.dto;

/**
 * One order of signed purchase data whose signature and nonce were checked.
 */
public class VerifiedPurchase {

    public int state;
    public String notificationId;
    public String productId;
    public String orderId;
    public long time;
    public String payload;

    public VerifiedPurchase(int state, String notificationId, String productId, String orderId, long time,
            String payload) {
        this.state = state;
        this.notificationId = notificationId;
        this.productId = productId;
        this.orderId = orderId;
        this.time = time;
        this.payload = payload;
    }
}
