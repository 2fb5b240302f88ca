/*
 * Posts the user name, order id and order token to /pay/recharge/confirm as an unsigned request
 * after a channel payment.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/** 渠道支付成功后确认充值，服务器核对订单凭证后加豆 */
public class RechargeConfirmRequest extends BaseRequest {
    public RechargeConfirmRequest(Context context, String userName, String orderId, String orderToken,
                                  HttpCallback callback) {
        super(context, "/pay/recharge/confirm", callback);
        param("userName", userName);
        param("orderId", orderId);
        param("orderToken", orderToken);
    }
}
