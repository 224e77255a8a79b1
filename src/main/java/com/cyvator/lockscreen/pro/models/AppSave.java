package com.cyvator.lockscreen.pro.models;

/**
 * An app in the include list, kept as JSON: its name, its icon as Base64 PNG text and its package.
 */
public class AppSave {
    private String name;
    private String iconEncode;
    private String packageName;

    public AppSave(String name, String iconEncode, String packageName) {
        this.name = name;
        this.iconEncode = iconEncode;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getIconEncode() {
        return iconEncode;
    }

    public String getPackageName() {
        return packageName;
    }
}
