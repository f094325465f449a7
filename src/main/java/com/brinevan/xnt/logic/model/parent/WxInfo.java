/*
 * Carries the WeChat payment parameters as returned: app id, partner id, prepay id, package,
 * nonce, timestamp and signature. All are strings with getters only, so the timestamp is never
 * parsed here.
 */
package com.brinevan.xnt.logic.model.parent;

/**
 * 微信支付参数（接口返回的 JSON）
 */
public class WxInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packageName;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
