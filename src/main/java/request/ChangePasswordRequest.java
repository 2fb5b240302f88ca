/*
 * Posts the user name with the old and new password to /center/password/change; the values are
 * sent exactly as passed, so any encryption has to be applied by the caller.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/** 修改密码, 新旧密码均为 PasswordEncryptUtils.encryptString 的结果 */
public class ChangePasswordRequest extends BaseRequest {
    public ChangePasswordRequest(Context context, String userName, String oldPassword, String newPassword,
                                 HttpCallback callback) {
        super(context, "/center/password/change", callback);
        param("userName", userName);
        param("oldPassword", oldPassword);
        param("newPassword", newPassword);
    }
}
