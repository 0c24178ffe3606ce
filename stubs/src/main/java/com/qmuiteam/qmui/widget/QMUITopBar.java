// Stand-in for QMUI 1.x's QMUITopBar: a bar with a centred title, buttons on the left and buttons on
// the right (the first right button added sits at the far right).
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class QMUITopBar extends RelativeLayout {

    private final LinearLayout mLeftLayout;
    private final LinearLayout mRightLayout;
    private final TextView mTitleView;

    public QMUITopBar(Context context) {
        this(context, null);
    }

    public QMUITopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUITopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true)) {
                setBackgroundColor(value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data);
            }
        }
        setMinimumHeight(QMUIDisplayHelper.dp2px(context, 56));
        mLeftLayout = bar(ALIGN_PARENT_LEFT);
        mRightLayout = bar(ALIGN_PARENT_RIGHT);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(17);
        mTitleView.setSingleLine(true);
        mTitleView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        int margin = QMUIDisplayHelper.dp2px(context, 96);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        addView(mTitleView, lp);
    }

    private LinearLayout bar(int rule) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        addView(layout, lp);
        return layout;
    }

    public TextView setTitle(String title) {
        mTitleView.setText(title);
        return mTitleView;
    }

    public View addLeftBackImageButton() {
        // This stub gives the back button a freshly generated id, unlike QMUI, which uses the
        // fixed id R.id.qmui_topbar_item_left_back, so looking the button up by that id finds
        // nothing here.
        ImageButton button = imageButton(new BackArrow(), View.generateViewId());
        mLeftLayout.addView(button);
        return button;
    }

    public View addLeftImageButton(int drawableRes, int viewId) {
        ImageButton button = imageButton(ContextCompat.getDrawable(getContext(), drawableRes), viewId);
        mLeftLayout.addView(button);
        return button;
    }

    public View addRightImageButton(int drawableRes, int viewId) {
        ImageButton button = imageButton(ContextCompat.getDrawable(getContext(), drawableRes), viewId);
        mRightLayout.addView(button, 0);
        return button;
    }

    public Button addRightTextButton(int stringRes, int viewId) {
        return addRightTextButton(getResources().getString(stringRes), viewId);
    }

    public Button addRightTextButton(String text, int viewId) {
        Button button = new Button(getContext());
        button.setId(viewId);
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setMinWidth(0);
        mRightLayout.addView(button, 0, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }

    public void removeAllRightViews() {
        mRightLayout.removeAllViews();
    }

    private ImageButton imageButton(Drawable drawable, int viewId) {
        ImageButton button = new ImageButton(getContext());
        button.setId(viewId);
        button.setImageDrawable(drawable);
        button.setBackgroundColor(Color.TRANSPARENT);
        int size = QMUIDisplayHelper.dp2px(getContext(), 48);
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return button;
    }

    /** A white "<" drawn in code, the back button's placeholder art. */
    private static class BackArrow extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BackArrow() {
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(5);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            Path path = new Path();
            path.moveTo(b.centerX() + b.width() / 8f, b.centerY() - b.height() / 4f);
            path.lineTo(b.centerX() - b.width() / 8f, b.centerY());
            path.lineTo(b.centerX() + b.width() / 8f, b.centerY() + b.height() / 4f);
            canvas.drawPath(path, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return 48;
        }

        @Override
        public int getIntrinsicHeight() {
            return 48;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
