package com.selrovan.usersdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户账号
 */
public class Account {
    public String userName;
    public String nickName;
    public String avatarUrl;
    public String ticket;
    public String phone;
    public String accountType;
    public boolean isForceAuthentication;

    private boolean realNameAuth;
    private boolean fastLogin;
    private boolean mainAccount = true;
    private boolean gsouLogin;

    public boolean isRealNameAuthentication() {
        return realNameAuth;
    }

    public boolean isFastLoginState() {
        return fastLogin;
    }

    /**
     * 快速登录账号设置密码后成为普通账号
     */
    public void fastToNormal() {
        fastLogin = false;
    }

    public boolean isMainAccount() {
        return mainAccount;
    }

    public boolean isGsouLoginState() {
        return gsouLogin;
    }

    public static Account fromJson(JSONObject o) {
        Account a = new Account();
        a.userName = str(o, "userName");
        a.nickName = str(o, "nickName");
        a.avatarUrl = str(o, "avatarUrl");
        a.ticket = str(o, "ticket");
        a.phone = str(o, "phone");
        a.accountType = str(o, "accountType");
        a.isForceAuthentication = o.optBoolean("forceAuth");
        a.realNameAuth = o.optBoolean("realNameAuth");
        a.fastLogin = o.optBoolean("fastLogin");
        a.mainAccount = o.optBoolean("mainAccount", true);
        a.gsouLogin = o.optBoolean("gsouLogin");
        return a;
    }

    private static String str(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    /**
     * 无法解析时返回 null
     */
    public static ApiResponse<Account> parseResponse(String json) {
        return ApiResponse.parse(json, new ApiResponse.DataParser<Account>() {
            @Override
            public Account parse(Object data) {
                return data instanceof JSONObject ? fromJson((JSONObject) data) : null;
            }
        });
    }

    public static ApiResponse<List<Account>> parseListResponse(String json) {
        return ApiResponse.parse(json, new ApiResponse.DataParser<List<Account>>() {
            @Override
            public List<Account> parse(Object data) {
                List<Account> list = new ArrayList<>();
                if (data instanceof JSONArray) {
                    JSONArray array = (JSONArray) data;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        if (o != null) {
                            list.add(fromJson(o));
                        }
                    }
                }
                return list;
            }
        });
    }
}
