package com.cyvator.lockscreen.pro.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's regular font. The font is read from assets once and shared.
 */
public class TextRegularTextView extends TextView {
    private static Typeface regular;

    public TextRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (regular == null) {
            regular = Typeface.createFromAsset(context.getAssets(), "fonts/SF-UI-Text-Regular.otf");
        }
        setTypeface(regular);
    }
}
