/*
 * Posts the login ticket to /center/coupon and passes the response string to the callback.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/** 豆券数量 */
public class CouponRequest extends BaseRequest {
    public CouponRequest(Context context, String ticket, HttpCallback callback) {
        super(context, "/center/coupon", callback);
        param("ticket", ticket);
    }
}
