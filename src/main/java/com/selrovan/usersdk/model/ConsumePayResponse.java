package com.selrovan.usersdk.model;

import com.selrovan.usersdk.utils.Md5Utils;
import com.selrovan.usersdk.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 应用豆支付结果；服务器以 sign = md5(orderId + amount + appKey) 签名
 */
public class ConsumePayResponse {
    public String orderId;
    public long amount;
    public String sign;

    public static ApiResponse<ConsumePayResponse> parse(String json) {
        return ApiResponse.parse(json, data -> {
            JSONObject o = (JSONObject) data;
            ConsumePayResponse r = new ConsumePayResponse();
            if (o != null) {
                r.orderId = o.optString("orderId");
                r.amount = o.optLong("amount");
                r.sign = o.optString("sign");
            }
            return r;
        });
    }

    public boolean isVerified() {
        String appKey = ToastUtils.getAppKey();
        return appKey != null && !orderId.isEmpty()
                && Md5Utils.md5(orderId + amount + appKey).equals(sign);
    }
}
