// Stand-in for the PDF viewer's page scroll handle: a small label showing the current page number.
package scroll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class PageScrollHandle extends TextView {

    public PageScrollHandle(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setTextSize(14);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFDDDDDD);
        bg.setCornerRadius(6 * density);
        setBackground(bg);
    }

    /** Shows the 0-based page as a 1-based number. */
    public void setPageNum(int page) {
        setText(String.valueOf(page + 1));
    }
}
