/*
 * Stand-in for the ad service, which cannot be had here and is not rebuilt. It has only the members
 * the app calls, serves no ad and calls no listener.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
