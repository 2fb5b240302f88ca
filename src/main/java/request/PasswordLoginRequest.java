/*
 * Posts the user name and password to /user/passwordLogin as plain form fields, with the values
 * exactly as passed.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/**
 * 账号密码登录：应答为账号信息（含票据）
 */
public class PasswordLoginRequest extends BaseRequest {
    public PasswordLoginRequest(Context context, String userName, String password, HttpCallback callback) {
        super(context, "/user/passwordLogin", callback);
        param("userName", userName);
        param("password", password);
    }
}
