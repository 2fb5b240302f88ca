package com.selrovan.usersdk.utils;

import android.app.Activity;

import com.selrovan.pay.PayChannel;
import com.selrovan.pay.PayConfig;
import com.selrovan.pay.PayOrder;
import com.selrovan.usersdk.manager.UserManager;
import com.selrovan.usersdk.model.ApiResponse;
import com.selrovan.usersdk.model.CreateOrderResponse;
import com.selrovan.usersdk.model.SimpleResponse;
import com.selrovan.usersdk.net.comm.HttpCallback;
import com.yyh.sdk.ChargeResultCallback;

import request.RechargeConfirmRequest;
import request.RechargeOrderRequest;

/**
 * 应用豆充值，以及把支付结果交给接入方
 */
public final class ChargeUtils {
    /** 每次充值金额（分） */
    public static final int RECHARGE_AMOUNT = 1000;

    /** 支付结果：0 成功，1 失败，2 取消 */
    public interface PayResultListener {
        void onPayResult(int code, String msg);
    }

    private static PayResultListener payResultListener;

    private ChargeUtils() {
    }

    public static void setPayResultListener(PayResultListener listener) {
        payResultListener = listener;
    }

    public static void notifyPayResult(int code, String msg) {
        Logger.d("ChargeUtils", "pay result " + code + " " + msg);
        if (payResultListener != null) {
            payResultListener.onPayResult(code, msg);
        }
    }

    /**
     * 向服务器下充值单，经支付渠道支付；支付成功后确认到账，再回调 onChargeSuccess
     */
    public static void startCharge(final Activity activity, final ChargeResultCallback callback) {
        final String userName = UserManager.getCurrentAccount().userName;
        new RechargeOrderRequest(activity, userName, RECHARGE_AMOUNT, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                ApiResponse<CreateOrderResponse> response = CreateOrderResponse.parse(result);
                if (response == null || !response.isSuccess() || !response.data.isVerified()) {
                    ToastUtils.showToast(activity, "充值下单失败:" + (response == null || response.isSuccess()
                            ? "验签失败" : response.getMessage()));
                    return;
                }
                final CreateOrderResponse order = response.data;
                PayConfig.pay(activity, PayChannel.ALIPAY_CHANNEL, new PayOrder(order.orderId, order.orderToken),
                        payResult -> {
                            if (payResult.getCode() != 1001) {
                                ToastUtils.showToast(activity, payResult.getMessage());
                                return;
                            }
                            new RechargeConfirmRequest(activity, userName, order.orderId, order.orderToken,
                                    new HttpCallback() {
                                        @Override
                                        public void onSuccess(String body) {
                                            SimpleResponse r = SimpleResponse.parse(body);
                                            if (r.isSuccess()) {
                                                callback.onChargeSuccess();
                                            } else {
                                                ToastUtils.showToast(activity, "充值失败:" + r.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            ToastUtils.showToast(activity, "充值失败:网络异常");
                                        }
                                    }).execute();
                        });
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.showToast(activity, "充值下单失败:网络异常");
            }
        }).execute();
    }
}
