/*
 * Stand-in for the ad service, which cannot be had here and is not rebuilt. It has only the members
 * the app calls, serves no ad and calls no listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
