/*
 * Stand-in for the pay channels' SDK (the billing service): no money moves here. It answers unpaid,
 * unless a test's own call set the next answer to paid (1001). A paid order is told to the merchant's server
 * first, as a channel's server tells it.
 */
package com.selrovan.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PayConfig {
    public static final int CODE_PAID = 1001;
    public static final int CODE_UNPAID = 1002;
    private static boolean nextPaid;
    private static PaidListener merchantServer;

    /** The merchant's server, told of each order that the channel has paid. */
    public interface PaidListener {
        void onPaid(PayOrder order);
    }

    private PayConfig() {
    }

    /** Makes the next pay answer paid (used once). */
    public static synchronized void setNextResultPaid(boolean paid) {
        nextPaid = paid;
    }

    public static synchronized void setMerchantServer(PaidListener server) {
        merchantServer = server;
    }

    public static void pay(Activity activity, PayChannel channel, PayOrder order, final PayCallback callback) {
        final PayResult result;
        synchronized (PayConfig.class) {
            result = nextPaid ? new PayResult(CODE_PAID, order.orderId, "支付成功")
                    : new PayResult(CODE_UNPAID, order.orderId,
                    (channel == PayChannel.ALIPAY_CHANNEL ? "支付宝" : "微信") + "支付未完成");
            if (nextPaid && merchantServer != null) {
                merchantServer.onPaid(order);
            }
            nextPaid = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
