/*
 * Posts the login ticket to /center/account/list; like every BaseRequest it also carries appId
 * once executed.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/** 小号列表 */
public class AccountListRequest extends BaseRequest {
    public AccountListRequest(Context context, String ticket, HttpCallback callback) {
        super(context, "/center/account/list", callback);
        param("ticket", ticket);
    }
}
