/*
 * Shows the text as a white bar in the style's colour, added at the top of the activity's content
 * view, and removes it after the style's duration.
 */
package com.devspark.appmsg;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the AppMsg library, which no registry serves: the text shows in a bar at the top
 * of the activity's content for the style's duration.
 */
public class AppMsg {

    public static final Style STYLE_INFO = new Style(3000, Color.parseColor("#1E88E5"));

    private final Activity activity;
    private final TextView view;
    private final int duration;

    private AppMsg(Activity activity, TextView view, int duration) {
        this.activity = activity;
        this.view = view;
        this.duration = duration;
    }

    public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(style.background);
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new AppMsg(activity, view, style.duration);
    }

    public void show() {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(view);
            }
        }, duration);
    }

    public static class Style {
        final int duration;
        final int background;

        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }
}
