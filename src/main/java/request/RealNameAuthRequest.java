/*
 * Posts the ticket with the person's name and id number to /user/realNameAuth; null values become
 * empty strings.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/**
 * 实名认证：应答为认证后的账号信息
 */
public class RealNameAuthRequest extends BaseRequest {
    public RealNameAuthRequest(Context context, String ticket, String name, String idNumber, HttpCallback callback) {
        super(context, "/user/realNameAuth", callback);
        param("ticket", ticket);
        param("name", name);
        param("idNumber", idNumber);
    }
}
