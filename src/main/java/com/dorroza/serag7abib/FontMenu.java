/*
 * Text span that draws and measures its text with a given typeface, adding a fixed amount to the
 * size already in effect. When the current paint style asks for bold or italic that the new
 * typeface lacks, it fakes them on the paint.
 */
package com.dorroza.serag7abib;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class FontMenu extends TypefaceSpan
{
    private final Typeface newType;
    private final float textSize;
    public FontMenu(String family, Typeface type, float size) {
        super(family); newType = type; textSize = size;
    }
    private  static void applyCustomTypeFace(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {oldStyle = 0;} else {oldStyle = old.getStyle();}
        // Style bits the old paint had but the new typeface lacks; e.g. old BOLD_ITALIC (3) with a
        // NORMAL (0) typeface gives 3, so both fake bold and the -0.25 skew are applied.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {paint.setFakeBoldText(true);}
        if ((fake & Typeface.ITALIC) != 0) {paint.setTextSkewX(-0.25f);}
        paint.setTypeface(tf);
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType);
        // The size is added rather than replaced, e.g. 40 px with textSize 10 draws at 50 px.
        // Measuring uses the same rule so layout matches drawing.
        ds.setTextSize(ds.getTextSize()+textSize);
    }
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
        paint.setTextSize(paint.getTextSize()+textSize);
    }
}
