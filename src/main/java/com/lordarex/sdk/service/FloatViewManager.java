/*
 * Adds a small text label over an activity's content view, and removes it again. The held view
 * records whether a label is showing, so show does nothing while one is already added, and hide
 * may be called any number of times. The label goes under android.R.id.content of the activity
 * passed to show.
 */
package com.lordarex.sdk.service;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordarex.sdk.core.utils.ResourceUtils;

public class FloatViewManager {

    private static FloatViewManager instance;

    private TextView floatView;

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public void show(Activity activity) {
        if (floatView != null) {
            return;
        }
        floatView = new TextView(activity);
        floatView.setText(ResourceUtils.getString(activity, "R.string.x_float_view"));
        floatView.setTextColor(Color.WHITE);
        floatView.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void hide() {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
