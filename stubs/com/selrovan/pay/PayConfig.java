/*
 * Stand-in for the pay channels' SDK (the billing service): no money moves here. It answers unpaid,
 * unless a test's own call set the next answer to paid (1001).
 */
package com.selrovan.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PayConfig {
    public static final int CODE_PAID = 1001;
    public static final int CODE_UNPAID = 1002;
    private static boolean nextPaid;

    private PayConfig() {
    }

    /** Makes the next pay answer paid (used once). */
    public static synchronized void setNextResultPaid(boolean paid) {
        nextPaid = paid;
    }

    public static void pay(Activity activity, PayChannel channel, PayOrder order, final PayCallback callback) {
        final PayResult result;
        synchronized (PayConfig.class) {
            result = nextPaid ? new PayResult(CODE_PAID, order.orderId, "支付成功")
                    : new PayResult(CODE_UNPAID, order.orderId,
                    (channel == PayChannel.ALIPAY_CHANNEL ? "支付宝" : "微信") + "支付未完成");
            nextPaid = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
