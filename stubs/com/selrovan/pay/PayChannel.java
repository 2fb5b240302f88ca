/*
 * Stand-in for the pay channels' SDK (Alipay, WeChat H5 pay): the channels a pay order can go through.
 */
package com.selrovan.pay;

public enum PayChannel {
    ALIPAY_CHANNEL, WECHAT_H5_CHANNEL
}
