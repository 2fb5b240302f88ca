/*
 * Posts a stored ticket to /user/login; the response string goes to the callback unparsed.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/**
 * 票据登录：应答为账号信息（含票据）
 */
public class LoginRequest extends BaseRequest {
    public LoginRequest(Context context, String ticket, HttpCallback callback) {
        super(context, "/user/login", callback);
        param("ticket", ticket);
    }
}
