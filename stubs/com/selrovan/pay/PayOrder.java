/*
 * Stand-in for the pay channels' SDK: an order made by the vendor server, handed to a channel.
 */
package com.selrovan.pay;

public class PayOrder {
    public final String orderId;
    public final String orderToken;

    public PayOrder(String orderId, String orderToken) {
        this.orderId = orderId;
        this.orderToken = orderToken;
    }
}
