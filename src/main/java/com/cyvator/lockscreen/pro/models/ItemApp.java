/*
 * Holds a launchable app's label, package name and icon, as loadAppInstall builds them and
 * ShowAppDefaultAdapter shows them. All three are set once in the constructor and have no setters.
 */
package com.cyvator.lockscreen.pro.models;

import android.graphics.drawable.Drawable;

public class ItemApp {
    private String name;
    private String packageName;
    private Drawable icon;

    public ItemApp(String name, String packageName, Drawable icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
