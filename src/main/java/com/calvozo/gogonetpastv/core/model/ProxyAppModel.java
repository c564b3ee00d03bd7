/*
 * Adds a boolean flag to the label and package pair that AppInfoModel holds; the empty constructor
 * leaves the flag false and both strings null for setters to fill.
 */
package com.calvozo.gogonetpastv.core.model;

/**
 * An app the user chose, and whether it is carried by the accelerator.
 */
public class ProxyAppModel {
    private String appName;
    private String appPkgName;
    private boolean isProxyApp;

    public ProxyAppModel() {
    }

    public ProxyAppModel(String appName, String appPkgName, boolean isProxyApp) {
        this.appName = appName;
        this.appPkgName = appPkgName;
        this.isProxyApp = isProxyApp;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    /**
     * The getter isProxyApp and the setter setProxyApp both work on the field isProxyApp, whose
     * own name already carries the is prefix.
     */
    public boolean isProxyApp() {
        return isProxyApp;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setProxyApp(boolean isProxyApp) {
        this.isProxyApp = isProxyApp;
    }
}
