package com.selrovan.usersdk.model;

/**
 * 登录失败信息
 */
public class ErrorMsg {
    public int code;
    public String message;

    public ErrorMsg(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
