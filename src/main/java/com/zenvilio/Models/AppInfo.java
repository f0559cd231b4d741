/*
 * Holds one row of the app-lock list. The label, package name and icon are fixed at construction;
 * only the selected flag, which marks the app as locked, can change afterwards.
 */
package com.zenvilio.Models;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the app-lock list; selected when it is locked.
 */
public class AppInfo {

    private String appName;
    private String appPackage;
    private Drawable appIcon;
    private boolean selected;

    public AppInfo(String appName, String appPackage, Drawable appIcon, boolean selected) {
        this.appName = appName;
        this.appPackage = appPackage;
        this.appIcon = appIcon;
        this.selected = selected;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this object and does not write to the database of locked packages.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
