/*
 * Plain holder for the host app's id, keys and screen orientation, stored by YYHSDKAPI.init.
 */
package com.yyh.sdk;

/**
 * CP（接入方）的应用配置
 */
public class CPInfo {
    public int appId;
    public String appKey;
    public String privateKey;
    public String publicKey;
    /** ActivityInfo.SCREEN_ORIENTATION_* */
    public int orientation;
}
