/*
 * Posts the new user name and password to /user/register; the response string goes to the
 * callback.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/**
 * 注册新账号：应答为新账号信息（含票据）
 */
public class RegisterRequest extends BaseRequest {
    public RegisterRequest(Context context, String userName, String password, HttpCallback callback) {
        super(context, "/user/register", callback);
        param("userName", userName);
        param("password", password);
    }
}
