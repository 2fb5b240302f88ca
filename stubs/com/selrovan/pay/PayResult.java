/*
 * Stand-in for the pay channels' SDK: a channel's answer; code 1001 means paid.
 */
package com.selrovan.pay;

public class PayResult {
    private final int code;
    private final String orderId;
    private final String message;

    public PayResult(int code, String orderId, String message) {
        this.code = code;
        this.orderId = orderId;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMessage() {
        return message;
    }
}
