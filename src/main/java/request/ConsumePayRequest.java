/*
 * Builds the shared ware fields, signs them through SignedRequest and posts them to /pay/consume;
 * the constructor throws GeneralSecurityException when signing fails, for example when no private
 * key is set.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.model.WaresInfo;
import com.selrovan.usersdk.net.comm.HttpCallback;

import java.security.GeneralSecurityException;

/** 应用豆支付 */
public class ConsumePayRequest extends SignedRequest {
    public ConsumePayRequest(Context context, String userName, WaresInfo wares, String cpOrderId,
                             String cpPrivateInfo, String cpNotifyUrl,
                             HttpCallback callback) throws GeneralSecurityException {
        super(context, "/pay/consume", callback);
        signedParams(waresParams(userName, wares, cpOrderId, cpPrivateInfo, cpNotifyUrl));
    }
}
