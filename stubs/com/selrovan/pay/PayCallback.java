/*
 * Stand-in for the pay channels' SDK: receives the channel's answer on the main thread.
 */
package com.selrovan.pay;

public interface PayCallback {
    void onResult(PayResult result);
}
