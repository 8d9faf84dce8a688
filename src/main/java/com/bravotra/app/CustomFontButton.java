package com.bravotra.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The Button that the app's layouts use.
 */
public class CustomFontButton extends Button {

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
