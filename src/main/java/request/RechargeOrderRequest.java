/*
 * Posts the user name and the amount in fen to /pay/recharge/create; an amount of 600 is sent as
 * the string "600".
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/** 应用豆充值下单，金额单位为分 */
public class RechargeOrderRequest extends BaseRequest {
    public RechargeOrderRequest(Context context, String userName, int amount, HttpCallback callback) {
        super(context, "/pay/recharge/create", callback);
        param("userName", userName);
        param("amount", String.valueOf(amount));
    }
}
