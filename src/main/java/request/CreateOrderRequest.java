/*
 * Works like ConsumePayRequest but adds payChannel to the ware fields before signing, and posts to
 * /pay/order/create; the TreeMap places the channel in key order among the other fields.
 */
package request;

import android.content.Context;

import com.selrovan.usersdk.model.WaresInfo;
import com.selrovan.usersdk.net.comm.HttpCallback;

import java.security.GeneralSecurityException;
import java.util.TreeMap;

/** 支付宝/微信下单（payChannel: ALIPAY_MOBILE 或 WX_MWEB） */
public class CreateOrderRequest extends SignedRequest {
    public CreateOrderRequest(Context context, String userName, WaresInfo wares, String cpOrderId,
                              String cpPrivateInfo, String cpNotifyUrl, String payChannel,
                              HttpCallback callback) throws GeneralSecurityException {
        super(context, "/pay/order/create", callback);
        TreeMap<String, String> p = waresParams(userName, wares, cpOrderId, cpPrivateInfo, cpNotifyUrl);
        // Added before signedParams, so the channel is part of the signed text.
        p.put("payChannel", payChannel);
        signedParams(p);
    }
}
