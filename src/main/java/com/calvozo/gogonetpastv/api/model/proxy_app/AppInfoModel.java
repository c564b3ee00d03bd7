/*
 * Two-string holder with no logic. The empty constructor leaves both fields null for setters to
 * fill; the two-argument one sets label and package at once. SpeedupApp and ProxyAppModel hold the
 * same pair.
 */
package com.calvozo.gogonetpastv.api.model.proxy_app;

/**
 * One launcher app: its label and package name.
 */
public class AppInfoModel {
    private String appName;
    private String appPkgName;

    public AppInfoModel() {
    }

    public AppInfoModel(String appName, String appPkgName) {
        this.appName = appName;
        this.appPkgName = appPkgName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }
}
