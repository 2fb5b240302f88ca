/*
 * Posts an event code and message to /report/event along with the user name and the channel that
 * TicketStore returns at construction, so a later change of channel does not affect a request
 * already built.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.manager.TicketStore;
import com.selrovan.usersdk.net.comm.HttpCallback;

/** 支付/登录事件上报 */
public class ReportRequest extends BaseRequest {
    public ReportRequest(Context context, String userName, int code, String msg, HttpCallback callback) {
        super(context, "/report/event", callback);
        param("userName", userName);
        param("code", String.valueOf(code));
        param("msg", msg);
        param("channel", TicketStore.getChannel(context));
    }
}
