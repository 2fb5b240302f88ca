/*
 * Posts the ticket and the message type to /message/list, with the type sent as its decimal
 * string, such as "1001".
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/**
 * 消息列表（type: 1001 通知, 1002 私信）
 */
public class MessageListRequest extends BaseRequest {
    public MessageListRequest(Context context, String ticket, int type, HttpCallback callback) {
        super(context, "/message/list", callback);
        param("ticket", ticket);
        param("type", String.valueOf(type));
    }
}
