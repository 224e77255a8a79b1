/*
 * Declares a RadioButton subclass that adds no behavior; its attribute constructor passes straight
 * to RadioButton.
 */
package com.cyvator.lockscreen.pro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RadioIOSCustom extends RadioButton {
    public RadioIOSCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
