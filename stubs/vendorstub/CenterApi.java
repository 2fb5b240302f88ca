// Stand-in for the vendor server's user-center endpoints (SMS captchas, phone binding, passwords, sub-accounts,
// coupons). In memory; the captcha text message is printed to System.out instead of being sent.
package vendorstub;

import com.selrovan.usersdk.utils.PasswordEncryptUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CenterApi {
    // captcha type of a phone binding (FormDialog.CAPTCHA_TYPE_BIND)
    private static final String TYPE_BIND = "3";
    // captcha type of the old phone's check before a change (FormDialog.CAPTCHA_TYPE_VERIFY)
    private static final String TYPE_VERIFY = "5";

    private final Random random = new SecureRandom();
    // phone + "/" + type -> the last code sent
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, Integer> coupons = new ConcurrentHashMap<>();
    // bound phones that passed the old-phone check, each good for one change
    private final Set<String> oldPhonesChecked = ConcurrentHashMap.newKeySet();

    public CenterApi(VendorServer server) {
        server.handle("/center/captcha/send", p -> {
            if (TYPE_VERIFY.equals(p.get("type")) && !server.phoneHeld(p.get("phone"))) {
                throw new VendorServer.ApiError(2204, "该手机号未绑定账号");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            captchas.put(p.get("phone") + "/" + p.get("type"), code);
            System.out.println("[SMS to " + p.get("phone") + "] 您的验证码是 " + code + "，请勿告诉他人。");
            return null;
        });
        server.handle("/center/captcha/verify", p -> {
            checkCaptcha(p.get("phone"), p.get("type"), p.get("captcha"));
            if (TYPE_VERIFY.equals(p.get("type"))) {
                oldPhonesChecked.add(p.get("phone"));
            }
            return null;
        });
        server.handle("/center/phone/bind", p -> {
            VendorServer.Acct acct = server.byTicket(p.get("ticket"));
            if (acct.phone != null && !oldPhonesChecked.contains(acct.phone)) {
                throw new VendorServer.ApiError(2205, "请先验证原手机");
            }
            checkCaptcha(p.get("phone"), TYPE_BIND, p.get("captcha"));
            if (acct.phone != null) {
                oldPhonesChecked.remove(acct.phone);
            }
            acct.phone = p.get("phone");
            return server.toJson(acct, p.get("ticket"));
        });
        server.handle("/center/password/set", p -> {
            VendorServer.Acct acct = server.byTicket(p.get("ticket"));
            acct.password = p.get("password");
            acct.fastLogin = false;
            return null;
        });
        server.handle("/center/password/change", p -> {
            VendorServer.Acct acct = server.account(p.get("userName"));
            String oldPassword = PasswordEncryptUtils.decryptString(p.get("oldPassword"));
            if (acct == null || oldPassword == null || !oldPassword.equals(acct.password)) {
                throw new VendorServer.ApiError(2203, "原密码错误");
            }
            acct.password = PasswordEncryptUtils.decryptString(p.get("newPassword"));
            return server.toJson(acct, server.issueTicket(acct));
        });
        server.handle("/center/account/list", p -> {
            JSONArray list = new JSONArray();
            for (VendorServer.Acct sub : server.byTicket(p.get("ticket")).subAccounts) {
                list.put(server.toJson(sub, server.issueTicket(sub)));
            }
            return list;
        });
        server.handle("/center/coupon", p -> new JSONObject().put("count",
                coupons.getOrDefault(server.byTicket(p.get("ticket")).userName, 0)));
    }

    private void checkCaptcha(String phone, String type, String captcha) throws VendorServer.ApiError {
        String key = phone + "/" + type;
        if (captcha == null || !captcha.equals(captchas.get(key))) {
            throw new VendorServer.ApiError(2202, "验证码错误");
        }
        captchas.remove(key);
    }

    /** Tests: the code last sent to the phone for the captcha type, as read from the text message. */
    public String lastCaptcha(String phone, int type) {
        return captchas.get(phone + "/" + type);
    }

    /** Tests: the number of coupons the user can exchange. */
    public void setCouponCount(String userName, int count) {
        coupons.put(userName, count);
    }
}
