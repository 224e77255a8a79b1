package com.cyvator.lockscreen.pro.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A digit key of the four-digit pad, showing its digit.
 */
public class ShapeNumberCustom extends TextView {
    public ShapeNumberCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }
}
