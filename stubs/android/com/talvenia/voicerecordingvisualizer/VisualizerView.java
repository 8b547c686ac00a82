/*
 * Small stand-in for the voice-recording visualizer library (com.talvenia.voicerecordingvisualizer),
 * which no registry serves. Written from its callers (AddRequestActivity, RecordingSampler): a View
 * that draws the most recent sound levels as bars. Its XML attributes (numColumns, renderColor,
 * renderRange, renderType) are declared by the app (res/values/attrs_add_request.xml) and read
 * through the app's R, not through the library's committed R.java.
 */
package com.talvenia.voicerecordingvisualizer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView extends View {

    private static final int RANGE_TOP = 0;
    private static final int RANGE_BOTTOM = 1;
    private static final int RANGE_BOTH = 2;
    private static final int TYPE_BAR = 0x1;
    private static final int TYPE_PIXEL = 0x2;
    private static final int TYPE_FADE = 0x4;
    /** A level of 60 fills the view's height. */
    private static final float MAX_VOLUME = 60f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numColumns = 20;
    private int renderColor = Color.WHITE;
    private int renderRange = RANGE_TOP;
    private int renderType = TYPE_BAR;
    private int baseY;
    /** The last numColumns levels, oldest first; the newest is drawn at the right. */
    private int[] levels;

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.pelratro.subway.R.styleable.visualizerView, defStyleAttr, 0);
            numColumns = Math.max(1, a.getInteger(com.pelratro.subway.R.styleable.visualizerView_numColumns, numColumns));
            renderColor = a.getColor(com.pelratro.subway.R.styleable.visualizerView_renderColor, renderColor);
            renderRange = a.getInt(com.pelratro.subway.R.styleable.visualizerView_renderRange, renderRange);
            renderType = a.getInt(com.pelratro.subway.R.styleable.visualizerView_renderType, renderType);
            a.recycle();
        }
        levels = new int[numColumns];
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderColor);
    }

    /**
     * Y position of the base line in pixels; 0 means the middle of the view.
     */
    public void setBaseY(int baseY) {
        this.baseY = baseY;
        invalidate();
    }

    /**
     * Adds one level (from any thread) and redraws on the main thread.
     */
    public void receive(final int volume) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                System.arraycopy(levels, 1, levels, 0, levels.length - 1);
                levels[levels.length - 1] = volume;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || (renderType & (TYPE_BAR | TYPE_PIXEL)) == 0) {
            return;
        }
        float base = baseY == 0 ? height / 2f : baseY;
        float columnWidth = width / (float) numColumns;
        float gap = columnWidth / 8f;
        for (int i = 0; i < numColumns; i++) {
            float barHeight = height / MAX_VOLUME * (levels[i] + 1);
            float top;
            float bottom;
            if (renderRange == RANGE_BOTTOM) {
                top = base;
                bottom = base + barHeight / 2f;
            } else if (renderRange == RANGE_BOTH) {
                top = base - barHeight / 2f;
                bottom = base + barHeight / 2f;
            } else {
                top = base - barHeight / 2f;
                bottom = base;
            }
            // With fade, older levels are drawn fainter than newer ones.
            int alpha = (renderType & TYPE_FADE) != 0 ? 255 * (i + 1) / numColumns : 255;
            paint.setAlpha(Color.alpha(renderColor) * alpha / 255);
            float left = i * columnWidth + gap;
            float right = (i + 1) * columnWidth - gap;
            if ((renderType & TYPE_BAR) != 0) {
                canvas.drawRect(left, top, right, bottom, paint);
            } else {
                // Pixel: the bar as a column of square cells.
                float cell = right - left;
                for (float y = bottom - cell; y >= top - 0.5f; y -= cell + gap) {
                    canvas.drawRect(left, y, right, y + cell, paint);
                }
            }
        }
    }
}
