// Stand-in for the kongzue dialog library (not served by any registry): only the members this app calls.
package com.kongzue.dialog.util;

/** Global dialog style settings. */
public class DialogSettings {
    public enum STYLE {
        STYLE_MATERIAL,
        STYLE_KONGZUE,
        STYLE_IOS
    }

    public enum THEME {
        LIGHT,
        DARK
    }

    public static STYLE style = STYLE.STYLE_MATERIAL;

    public static THEME theme = THEME.LIGHT;

    /** Init: resets the settings to their defaults. */
    public static void init() {
        style = STYLE.STYLE_MATERIAL;
        theme = THEME.LIGHT;
    }
}
