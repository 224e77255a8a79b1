/*
 * A one-method callback that hands over a package name together with a list position.
 */
package com.cyvator.lockscreen.pro.callbacks;

public interface ItemAddAppCallback {
    void add_app_listenner(String packageName, int position);
}
