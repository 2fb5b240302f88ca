package com.selrovan.usersdk.model;

import org.json.JSONObject;

/**
 * 可兑换的豆券信息
 */
public class CouponInfo {
    public int count;

    public static ApiResponse<CouponInfo> parse(String json) {
        return ApiResponse.parse(json, data -> {
            if (!(data instanceof JSONObject)) {
                return null;
            }
            CouponInfo info = new CouponInfo();
            info.count = ((JSONObject) data).optInt("count");
            return info;
        });
    }
}
