/*
 * Single callback that tells the host app a charge succeeded.
 */
package com.yyh.sdk;

/**
 * 充值结果回调
 */
public interface ChargeResultCallback {
    void onChargeSuccess();
}
