/*
 * Posts the ticket to /message/unread and passes the raw response string to the callback.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/**
 * 未读消息数及要弹出的通知
 */
public class UnreadRequest extends BaseRequest {
    public UnreadRequest(Context context, String ticket, HttpCallback callback) {
        super(context, "/message/unread", callback);
        param("ticket", ticket);
    }
}
