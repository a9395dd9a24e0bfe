/*
 * Stand-in for the fusion ad SDK, which no registry serves. There is no ad server here: every ad is this
 * placeholder, a solid blue panel with the word "AD" and a "Close" button. A tap on the panel is a
 * click; the button takes the panel down and closes the ad.
 */
package com.pelvavik.fusionsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdPlaceholder {

    public static FrameLayout create(Context context, final Runnable clicked, final Runnable closed) {
        final FrameLayout panel = new FrameLayout(context);
        panel.setBackgroundColor(0xFF1565C0);
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        label.setGravity(Gravity.CENTER);
        label.setMinHeight(240);
        panel.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText("Close");
        panel.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        panel.setOnClickListener(v -> clicked.run());
        close.setOnClickListener(v -> {
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            closed.run();
        });
        return panel;
    }

    /** Lays the placeholder over the activity's whole content. */
    public static void cover(android.app.Activity activity, FrameLayout panel) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(panel,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
