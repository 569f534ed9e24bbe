// Stand-in for colorpickerview ColorPickerDialog: an AlertDialog offering a few fixed colour swatches.
package com.skydoves.colorpickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's ColorPickerDialog extends AlertDialog; here the class is only a holder for
 * Builder, and create() returns a plain AlertDialog.
 */
public final class ColorPickerDialog {

    /** SharedPreferences file where the last choice is remembered under the preference name. */
    static final String PREFS_FILE = "colorpickerview";

    /** Colours offered: black, white, red, green, blue, yellow, grey, brown. */
    static final int[] SWATCHES = {
        Color.BLACK, Color.WHITE, Color.RED, Color.GREEN,
        Color.BLUE, Color.YELLOW, Color.GRAY, 0xFF795548
    };

    private ColorPickerDialog() {
    }

    public static final class Builder {
        private final Context context;
        private final AlertDialog.Builder dialogBuilder;
        private String preferenceName;
        private CharSequence positiveText;
        private ColorEnvelopeListener positiveListener;

        public Builder(Context context) {
            this.context = context;
            this.dialogBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            dialogBuilder.setTitle(title);
            return this;
        }

        public Builder setPreferenceName(String name) {
            preferenceName = name;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, ColorEnvelopeListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialogBuilder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialog create() {
            final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            final String key = preferenceName == null ? null : preferenceName + "_color";
            final int[] selected = {
                key != null && prefs.contains(key) ? prefs.getInt(key, SWATCHES[0]) : SWATCHES[0]
            };

            float density = context.getResources().getDisplayMetrics().density;
            int size = Math.round(40 * density);
            int margin = Math.round(6 * density);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
            final List<View> swatchViews = new ArrayList<>();
            LinearLayout row = null;
            // Builds a fixed grid of eight swatches, four per row, in place of the library's
            // colour palette, selector and slide bars, so only these colours can be picked.
            for (int i = 0; i < SWATCHES.length; i++) {
                if (i % 4 == 0) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    content.addView(row);
                }
                final int color = SWATCHES[i];
                View swatch = new View(context);
                swatch.setContentDescription(new ColorEnvelope(color).getHexCode());
                swatch.setClickable(true);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(margin, margin, margin, margin);
                row.addView(swatch, lp);
                swatchViews.add(swatch);
                swatch.setOnClickListener(v -> {
                    selected[0] = color;
                    markSelection(swatchViews, selected[0], density);
                });
            }
            markSelection(swatchViews, selected[0], density);
            dialogBuilder.setView(content);

            if (positiveText != null) {
                dialogBuilder.setPositiveButton(positiveText, (dialog, which) -> {
                    if (key != null) {
                        prefs.edit().putInt(key, selected[0]).apply();
                    }
                    if (positiveListener != null) {
                        positiveListener.onColorSelected(new ColorEnvelope(selected[0]), true);
                    }
                });
            }
            return dialogBuilder.create();
        }

        /** Gives every swatch its colour, with a thick dark frame around the selected one. */
        private static void markSelection(List<View> swatchViews, int selectedColor, float density) {
            for (int i = 0; i < swatchViews.size(); i++) {
                View swatch = swatchViews.get(i);
                boolean isSelected = SWATCHES[i] == selectedColor;
                GradientDrawable background = new GradientDrawable();
                background.setColor(SWATCHES[i]);
                background.setStroke(Math.round((isSelected ? 4 : 1) * density),
                        isSelected ? Color.DKGRAY : Color.LTGRAY);
                swatch.setBackground(background);
                swatch.setSelected(isSelected);
            }
        }
    }
}
