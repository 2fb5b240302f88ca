/*
 * Posts the ticket, phone number and captcha together to /center/phone/bind; null values are sent
 * as empty strings.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/** 绑定手机 */
public class BindPhoneRequest extends BaseRequest {
    public BindPhoneRequest(Context context, String ticket, String phone, String captcha, HttpCallback callback) {
        super(context, "/center/phone/bind", callback);
        param("ticket", ticket);
        param("phone", phone);
        param("captcha", captcha);
    }
}
