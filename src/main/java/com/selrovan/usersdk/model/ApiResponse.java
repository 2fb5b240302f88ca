package com.selrovan.usersdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回：{"code":0,"msg":"...","data":...}，code 为 0 表示成功
 */
public class ApiResponse<T> {
    public int code;
    public String msg;
    public T data;

    public interface DataParser<T> {
        T parse(Object data) throws JSONException;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMessage() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * data 为数值（如余额）或原样读取；缺失时为 defaultValue
     */
    @SuppressWarnings("unchecked")
    public static <T> ApiResponse<T> parse(String json, T defaultValue) throws JSONException {
        JSONObject o = new JSONObject(json);
        ApiResponse<T> response = head(o);
        Object value = defaultValue;
        if (!o.isNull("data")) {
            value = defaultValue instanceof Double ? o.getDouble("data") : o.get("data");
        }
        response.data = (T) value;
        return response;
    }

    /**
     * json 无法解析时返回 null
     */
    public static <T> ApiResponse<T> parse(String json, DataParser<T> parser) {
        try {
            JSONObject o = new JSONObject(json);
            ApiResponse<T> response = head(o);
            response.data = parser.parse(o.isNull("data") ? null : o.get("data"));
            return response;
        } catch (JSONException e) {
            return null;
        }
    }

    private static <T> ApiResponse<T> head(JSONObject o) throws JSONException {
        ApiResponse<T> response = new ApiResponse<>();
        response.code = o.getInt("code");
        response.msg = o.optString("msg", null);
        return response;
    }
}
