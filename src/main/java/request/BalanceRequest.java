/*
 * Posts the user name to /pay/balance; the raw response string reaches the callback unparsed.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/** 应用豆余额，data 为余额数值 */
public class BalanceRequest extends BaseRequest {
    public BalanceRequest(Context context, String userName, HttpCallback callback) {
        super(context, "/pay/balance", callback);
        param("userName", userName);
    }
}
