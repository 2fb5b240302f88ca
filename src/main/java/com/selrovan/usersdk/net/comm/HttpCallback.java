package com.selrovan.usersdk.net.comm;

/**
 * 网络请求回调，在主线程回调
 */
public interface HttpCallback {
    void onSuccess(String response);

    void onError(Exception e);
}
