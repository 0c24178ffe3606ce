/*
 * Draws a dark disc with a blue progress arc and a centred label, and advances progress by one per
 * tick on the main looper, so 100 ticks of timeMillis / 100 span the set time. start resets
 * progress and schedules the first tick, and each tick schedules the next until progress reaches
 * 100. stop, and detaching from the window, cancel the pending tick. The listener hears each value
 * as it is reached, so callers can act when it reaches 100.
 */
package com.zenvafen.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round "跳过" (skip) button of the launch screen. A ring around it fills as the time runs;
 * progress goes from 0 to 100 over the set time, ticking on the main looper.
 */
public class CountDownProgressView extends View {

    public enum ProgressType {
        COUNT
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * Default total of 3 s; a new value affects only ticks posted after it, since the delay is
     * read when each tick is posted.
     */
    private long timeMillis = 3000;
    private int progress;
    private OnProgressListener progressListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            progress++;
            invalidate();
            if (progressListener != null) {
                progressListener.onProgress(progress);
            }
            if (progress < 100) {
                // Integer division: 3000 ms gives 30 ms per tick; a total under 100 ms gives no
                // delay at all.
                handler.postDelayed(this, timeMillis / 100);
            }
        }
    };

    public CountDownProgressView(Context context) {
        this(context, null);
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** COUNT, the only type, is the one this view draws: nothing to keep. */
    public void setProgressType(ProgressType progressType) {
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public int getProgress() {
        return progress;
    }

    public void start() {
        // Stopping first keeps a repeated start from leaving two tick chains running.
        stop();
        progress = 0;
        invalidate();
        handler.postDelayed(tick, timeMillis / 100);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float stroke = 2 * density;
        // Half the shorter side, so the disc fits a view that is not square.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#3399FF"));
        // The ring is inset by one stroke width from the disc's edge, so the arc stays inside the
        // disc.
        ring.set(getWidth() / 2f - radius + stroke, getHeight() / 2f - radius + stroke,
                getWidth() / 2f + radius - stroke, getHeight() / 2f + radius - stroke);
        // The sweep starts at -90 degrees (12 o'clock) and grows clockwise: progress 25 sweeps 90
        // degrees.
        canvas.drawArc(ring, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so moving the baseline down by half of ascent plus descent centres
        // the text vertically.
        canvas.drawText("跳过", getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
