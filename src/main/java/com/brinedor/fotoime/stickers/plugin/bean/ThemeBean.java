/*
 * Holds one theme entry from the theme list JSON, with each field read once at construction and
 * exposed through getters.
 */
package com.brinedor.fotoime.stickers.plugin.bean;

import org.json.JSONObject;

public class ThemeBean {
    private final String themePackageName;
    private final String themeName;
    private final String themePreview;
    private final int themeType; // 0: promoted APK, 1: Google Play
    private final String themeApkAdress;

    /**
     * The opt getters never throw, so a partial entry still builds: a missing key gives an empty
     * string, and a missing themeType reads as 0.
     */
    ThemeBean(JSONObject json) {
        themePackageName = json.optString("themePackageName");
        themeName = json.optString("themeName");
        themePreview = json.optString("themePreview");
        themeType = json.optInt("themeType");
        themeApkAdress = json.optString("themeApkAdress");
    }

    public String getThemePackageName() {
        return themePackageName;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getThemePreview() {
        return themePreview;
    }

    public int getThemeType() {
        return themeType;
    }

    public String getThemeApkAdress() {
        return themeApkAdress;
    }
}
