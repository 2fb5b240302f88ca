/*
 * Posts the ticket and a password to /center/password/set, with the password sent exactly as
 * passed.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/** 快速登录账号设置密码 */
public class SetPasswordRequest extends BaseRequest {
    public SetPasswordRequest(Context context, String ticket, String password, HttpCallback callback) {
        super(context, "/center/password/set", callback);
        param("ticket", ticket);
        param("password", password);
    }
}
