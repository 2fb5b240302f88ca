package com.selrovan.usersdk.model;

import com.selrovan.usersdk.utils.Md5Utils;
import com.selrovan.usersdk.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 下单结果；服务器以 sign = md5(orderId + orderToken + appKey) 签名
 */
public class CreateOrderResponse {
    public String orderId;
    public String orderToken;
    public String sign;

    public static ApiResponse<CreateOrderResponse> parse(String json) {
        return ApiResponse.parse(json, data -> {
            JSONObject o = (JSONObject) data;
            CreateOrderResponse r = new CreateOrderResponse();
            if (o != null) {
                r.orderId = o.optString("orderId");
                r.orderToken = o.optString("orderToken");
                r.sign = o.optString("sign");
            }
            return r;
        });
    }

    public boolean isVerified() {
        String appKey = ToastUtils.getAppKey();
        return appKey != null && !orderId.isEmpty()
                && Md5Utils.md5(orderId + orderToken + appKey).equals(sign);
    }
}
