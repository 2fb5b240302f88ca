/*
 * Posts the phone, captcha type and entered captcha to /center/captcha/verify; the type is sent as
 * a decimal string.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.net.comm.HttpCallback;

/** 校验验证码 */
public class VerifyCaptchaRequest extends BaseRequest {
    public VerifyCaptchaRequest(Context context, String phone, int type, String captcha, HttpCallback callback) {
        super(context, "/center/captcha/verify", callback);
        param("phone", phone);
        param("type", String.valueOf(type));
        param("captcha", captcha);
    }
}
