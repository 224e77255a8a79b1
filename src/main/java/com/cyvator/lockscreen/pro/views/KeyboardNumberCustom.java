package com.cyvator.lockscreen.pro.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A keypad key. The digit it shows is the one it types.
 */
public class KeyboardNumberCustom extends TextRegularTextView {
    public KeyboardNumberCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getNumber() {
        return getText().toString();
    }
}
