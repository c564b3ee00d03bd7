/*
 * Holds an app's name and pkg strings for StartRequest's speedup_app list; the empty constructor
 * leaves both null.
 */
package com.calvozo.gogonetpastv.api.model.start;

public class SpeedupApp {
    private String name;
    private String pkg;

    public SpeedupApp() {
    }

    public SpeedupApp(String name, String pkg) {
        this.name = name;
        this.pkg = pkg;
    }

    public String getName() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
