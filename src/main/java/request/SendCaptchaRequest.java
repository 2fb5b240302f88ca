/*
 * Posts a phone number and captcha type to /center/captcha/send; the type is sent as a decimal
 * string.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/** 发送短信验证码 */
public class SendCaptchaRequest extends BaseRequest {
    public SendCaptchaRequest(Context context, String phone, int type, HttpCallback callback) {
        super(context, "/center/captcha/send", callback);
        param("phone", phone);
        param("type", String.valueOf(type));
    }
}
