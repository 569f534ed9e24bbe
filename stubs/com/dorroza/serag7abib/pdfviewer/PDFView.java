// Stand-in for the PDF viewer's PDFView: counts the pages of an asset PDF and draws a numbered placeholder page.
package com.dorroza.serag7abib.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dorroza.serag7abib.pdfviewer.listener.OnLoadCompleteListener;
import com.dorroza.serag7abib.pdfviewer.listener.OnPageChangeListener;
import com.dorroza.serag7abib.pdfviewer.util.FitPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import scroll.PageScrollHandle;

public class PDFView extends FrameLayout {

    private static final String TAG = "PDFView";
    private static final float PAGE_RATIO = 1.414f; // height / width of a placeholder page
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pageRect = new RectF();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestures;

    private int pageCount;
    private int currentPage;
    private float positionOffset;
    private float zoom = 1f;
    private boolean nightMode;
    private boolean swipeHorizontal;
    private OnPageChangeListener onPageChange;
    private PageScrollHandle scrollHandle;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float v = swipeHorizontal ? velocityX : velocityY;
                float other = swipeHorizontal ? velocityY : velocityX;
                if (Math.abs(v) < Math.abs(other)) {
                    return false;
                }
                jumpTo(v < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }
        });
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    /** Builder of one load; the settings take effect in load(). */
    public class Configurator {
        private final String assetName;
        private int defaultPage;
        private OnPageChangeListener pageChangeListener;
        private OnLoadCompleteListener loadListener;
        private PageScrollHandle handle;
        private boolean swipe;
        private boolean night;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadListener = listener;
            return this;
        }

        public Configurator pageSnap(boolean snap) {
            // The argument is ignored here, whereas in the viewer snapping makes scrolling settle
            // on page boundaries.
            return this;
        }

        public Configurator pageFling(boolean fling) {
            // The argument is ignored here, and a fling always moves exactly one page, as the
            // viewer does only with page fling turned on.
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator spacing(int spacing) {
            // The argument is ignored here, whereas the viewer puts this many dp between pages;
            // only one page is ever drawn here.
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipe = horizontal;
            return this;
        }

        /** Pages are always fitted to the view's width. */
        public Configurator pageFitPolicy(FitPolicy fitPolicy) {
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            pagePaint.setAntiAlias(antialiasing);
            textPaint.setAntiAlias(antialiasing);
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            night = nightMode;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotations) {
            // The argument is ignored here, since nothing of the document's content, annotations
            // included, is drawn.
            return this;
        }

        public Configurator scrollHandle(PageScrollHandle scrollHandle) {
            handle = scrollHandle;
            return this;
        }

        /** Reads the asset and reports the result on the main thread, after the caller returns. */
        public void load() {
            onPageChange = pageChangeListener;
            swipeHorizontal = swipe;
            nightMode = night;
            setScrollHandle(handle);
            pageCount = 0;
            currentPage = 0;
            positionOffset = 0f;
            zoom = 1f;
            mainHandler.post(() -> {
                // The asset is read here on the main thread, whereas the viewer decodes the
                // document in the background before calling loadComplete.
                pageCount = readPageCount(assetName);
                if (loadListener != null) {
                    loadListener.loadComplete(pageCount);
                }
                showPage(defaultPage, true);
            });
        }
    }

    private int readPageCount(String assetName) {
        try (InputStream in = getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return countPages(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            Log.e(TAG, "Cannot open PDF asset " + assetName, e);
            // Here an asset that cannot be read still ends in loadComplete with zero pages,
            // whereas the viewer reports load errors through its error listener.
            return 0;
        }
    }

    /** Counts the page objects; when none are visible, takes the largest /Count (the root Pages node). */
    static int countPages(String pdf) {
        int pages = 0;
        Matcher m = PAGE_OBJECT.matcher(pdf);
        while (m.find()) {
            pages++;
        }
        if (pages > 0) {
            return pages;
        }
        Matcher c = COUNT.matcher(pdf);
        while (c.find()) {
            try {
                pages = Math.max(pages, Integer.parseInt(c.group(1)));
            } catch (NumberFormatException ignored) {
                // a number too large is not a page count
            }
        }
        return pages;
    }

    private void setScrollHandle(PageScrollHandle handle) {
        if (scrollHandle != null && scrollHandle != handle) {
            removeView(scrollHandle);
        }
        scrollHandle = handle;
        if (handle != null && handle.getParent() == null) {
            addView(handle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
    }

    /** Shows the page (clamped), setting the offset to match; notifies when the page changes or when forced. */
    private void showPage(int page, boolean forceNotify) {
        if (pageCount <= 0) {
            return;
        }
        int target = Math.max(0, Math.min(page, pageCount - 1));
        boolean changed = target != currentPage;
        currentPage = target;
        positionOffset = pageCount > 1 ? (float) target / (pageCount - 1) : 0f;
        updateHandle();
        invalidate();
        if ((changed || forceNotify) && onPageChange != null) {
            onPageChange.onPageChanged(currentPage, pageCount);
        }
    }

    private void updateHandle() {
        if (scrollHandle == null) {
            return;
        }
        scrollHandle.setPageNum(currentPage);
        int room = getHeight() - scrollHandle.getHeight();
        scrollHandle.setTranslationY(room > 0 ? positionOffset * room : 0f);
    }

    public void jumpTo(int page) {
        showPage(page, false);
    }

    public void jumpTo(int page, boolean withAnimation) {
        // withAnimation is ignored here, whereas the viewer animates the jump when it is true.
        showPage(page, false);
    }

    /** Sets the position across the whole document (0..1); the page follows it. */
    public void setPositionOffset(float progress, boolean moveHandle) {
        positionOffset = Math.max(0f, Math.min(progress, 1f));
        if (pageCount <= 0) {
            return;
        }
        int page = Math.min((int) Math.floor(positionOffset * pageCount), pageCount - 1);
        boolean changed = page != currentPage;
        currentPage = page;
        if (moveHandle) {
            updateHandle();
        } else if (scrollHandle != null) {
            scrollHandle.setPageNum(currentPage);
        }
        invalidate();
        if (changed && onPageChange != null) {
            onPageChange.onPageChanged(currentPage, pageCount);
        }
    }

    public float getPositionOffset() {
        return positionOffset;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void zoomTo(float zoom) {
        this.zoom = zoom;
        invalidate();
    }

    public float getZoom() {
        return zoom;
    }

    /** Resets the zoom so the page fits the width again; the current page is kept. */
    public void fitToWidth(int page) {
        zoom = 1f;
        invalidate();
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        invalidate();
    }

    public void loadPages() {
        updateHandle();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::updateHandle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || pageCount <= 0) {
            return;
        }
        float pageW = w * zoom;
        float pageH = w * PAGE_RATIO * zoom;
        float left = (w - pageW) / 2f;
        float top = pageH <= h ? (h - pageH) / 2f : 0f;
        pageRect.set(left, top, left + pageW, top + pageH);
        pagePaint.setColor(nightMode ? Color.BLACK : Color.WHITE);
        canvas.drawRect(pageRect, pagePaint);
        textPaint.setColor(nightMode ? Color.WHITE : Color.BLACK);
        textPaint.setTextSize(Math.max(12f, pageW / 8f));
        float cy = Math.min(pageRect.centerY(), h / 2f) - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(String.valueOf(currentPage + 1), pageRect.centerX(), cy, textPaint);
    }
}
