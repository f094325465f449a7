/*
 * Holds one recommended app's package name, launcher activity, display name and icon. It has only
 * getters, so its fields are filled from outside its own methods.
 */
package com.brinevan.xnt.logic.model.comment;

/**
 * 推荐应用
 */
public class AppInfo {
    // 包名
    private String applicationId;
    private String launcherActivity;
    private String appName;
    private String appIcon;

    public String getApplicationId() {
        return applicationId;
    }

    public String getLauncherActivity() {
        return launcherActivity;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
