/*
 * Stand-in for Umeng Share's PlatformConfig (com.umeng.umsdk:share-core is not served by the
 * registry, and sharing to WeChat/QQ needs their apps and Umeng's servers). Only what this app
 * calls: it keeps the platform keys it is given.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<String, String[]> KEYS = new HashMap<>();

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put("weixin", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("qq", new String[]{appId, appKey});
    }
}
