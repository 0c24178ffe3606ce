/*
 * Keeps two matrices: fitMatrix, which is the image placement that the original scale type
 * produced and is captured on the first touch, and matrix, which is the working transform. Every
 * touch goes to the scale detector first. It reaches the gesture detector, for drags and double
 * taps, only while no pinch is in progress. Each change to matrix goes through apply(), which
 * centres or clamps the image before handing the matrix to the view, so a pan never leaves a gap
 * along an axis where the image is wider than the view.
 */
package com.zenvafen.app.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image view that zooms with two fingers (up to 4 times its fitted size), pans the zoomed
 * image with one, and zooms in or back with a double tap.
 */
public class PinchImageView extends AppCompatImageView {
    /**
     * The upper bound for zoom(), measured against the fitted size rather than the image's pixel
     * size.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final Matrix fitMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distances run from the newer point back to the older one, so they are
                // negated to make the image follow the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The threshold above 1 absorbs float drift after zooming back out to the fit.
                // Above it, a double tap restores the fit exactly; otherwise it doubles the zoom
                // around the tapped point, still clamped by zoomBy.
                if (zoom() > 1.01f) {
                    matrix.set(fitMatrix);
                    apply();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /** The current scale relative to the fitted image. */
    private float zoom() {
        float[] m = new float[9], f = new float[9];
        matrix.getValues(m);
        fitMatrix.getValues(f);
        // Only the X scales are compared, which is valid because every scale applied here is the
        // same on both axes. For example, a fit scale of 0.5 and a current scale of 1.5 give a
        // zoom of 3.
        return m[Matrix.MSCALE_X] / f[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = zoom();
        // Clamps the factor so that the resulting zoom stays between 1 and MAX_ZOOM. At zoom 3, a
        // pinch factor of 2 is cut to 4/3, which lands exactly on 4, and a factor of 0.2 is raised
        // to 1/3, which lands on 1.
        factor = Math.max(1f / zoom, Math.min(factor, MAX_ZOOM / zoom));
        matrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    /** Keeps the image over the view: centred where it is smaller, edge to edge where larger. */
    private void apply() {
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        // When the image is wider than the view, the shift pulls a gap at either side back to that
        // edge. In a 1000 px view, an image spanning -700 to 800 gets max(0, 200) = 200, which
        // puts its right edge at 1000; an image spanning 50 to 1550 gets max(-50, -550) = -50,
        // which puts its left edge at 0.
        float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                : Math.max(Math.min(0, -rect.left), getWidth() - rect.right);
        float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                : Math.max(Math.min(0, -rect.top), getHeight() - rect.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable of positive width there is nothing to transform, and apply() would
        // fail on a missing drawable, so the default handling is used.
        if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0) {
            return super.onTouchEvent(event);
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // The first gesture starts from the image as the set scale type shows it.
            fitMatrix.set(getImageMatrix());
            matrix.set(fitMatrix);
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true claims the whole gesture, so the later move and up events keep arriving
        // here.
        return true;
    }
}
