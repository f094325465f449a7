package com.brinevan.xnt.ui.util;

import android.os.Build;

/**
 * Phone and system facts sent with feedback.
 */
public class DeviceInfoUtil {

    /**
     * The maker's brand, e.g. "HUAWEI".
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * The phone model, e.g. "MI 8".
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "Android";
    }

    /**
     * The system version, e.g. "9".
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
