package com.selrovan.usersdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只关心成功与否和提示信息的返回
 */
public class SimpleResponse {
    private int code = -1;
    private String msg;

    /**
     * 无法解析时返回失败结果（消息为空）
     */
    public static SimpleResponse parse(String json) {
        SimpleResponse response = new SimpleResponse();
        try {
            JSONObject o = new JSONObject(json);
            response.code = o.getInt("code");
            response.msg = o.optString("msg", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMessage() {
        return msg;
    }
}
