package com.bravotra.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The CheckBox that the app's layouts use.
 */
public class CustomFontCheckBox extends CheckBox {

    public CustomFontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
