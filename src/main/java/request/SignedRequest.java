/*
 * Base for signed payment requests. A subclass builds its fields in a TreeMap, often through
 * waresParams, and passes them to signedParams, which copies each field into the form and signs
 * the same fields with the app's private key. The appId field is added later by execute, so it is
 * not part of the signed text.
 */
package request;

import android.content.Context;
import android.util.Base64;

import com.selrovan.usersdk.model.WaresInfo;
import com.selrovan.usersdk.net.comm.HttpCallback;
import com.yyh.sdk.YYHSDKAPI;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * 以应用的 RSA 私钥签名的请求：参数按键名排序拼成 k1=v1&k2=v2，SHA256withRSA，结果放在参数 sign
 */
abstract class SignedRequest extends BaseRequest {
    protected SignedRequest(Context context, String path, HttpCallback callback) {
        super(context, path, callback);
    }

    protected final void signedParams(TreeMap<String, String> params) throws GeneralSecurityException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String value = e.getValue() == null ? "" : e.getValue();
            param(e.getKey(), value);
            // Entries come out in key order, joined with & and without URL encoding: {amount=600,
            // userName=u} gives amount=600&userName=u, and null values count as empty both here
            // and in the form.
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(value);
        }
        // The key check comes after the copy loop; on a throw the subclass constructor fails, so
        // no request object exists to execute.
        if (YYHSDKAPI.cpInfo == null || YYHSDKAPI.cpInfo.privateKey == null) {
            throw new InvalidKeyException("no private key");
        }
        // The key is Base64 text of a PKCS#8 DER encoding; the signature is sent as Base64 without
        // line breaks so the form value stays on one line.
        byte[] key = Base64.decode(YYHSDKAPI.cpInfo.privateKey, Base64.DEFAULT);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
        signature.update(text.toString().getBytes(StandardCharsets.UTF_8));
        param("sign", Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }

    static TreeMap<String, String> waresParams(String userName, WaresInfo wares,
                                               String cpOrderId, String cpPrivateInfo, String cpNotifyUrl) {
        TreeMap<String, String> p = new TreeMap<>();
        p.put("userName", userName);
        p.put("waresId", String.valueOf(wares.id));
        p.put("waresName", wares.name);
        // amount is whatever wares.payable() returns, as a string; wares must not be null, since
        // its fields are read directly.
        p.put("amount", String.valueOf(wares.payable()));
        p.put("cpOrderId", cpOrderId);
        p.put("cpPrivateInfo", cpPrivateInfo);
        p.put("cpNotifyUrl", cpNotifyUrl);
        return p;
    }
}
