/*
 * Stand-in for the ad service, which cannot be had here and is not rebuilt. It has only the members
 * the app calls, serves no ad and calls no listener.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
