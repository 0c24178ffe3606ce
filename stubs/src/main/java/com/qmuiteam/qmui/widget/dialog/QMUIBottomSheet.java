// Stand-in for QMUI 1.x's QMUIBottomSheet with its grid builder: a panel at the bottom of the
// screen with two rows of icon-and-text items and a cancel button.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class QMUIBottomSheet extends Dialog {

    /**
     * The sheet shows and hides as a plain Dialog in this stub, without the slide-up and
     * slide-down animation that QMUI's sheet plays.
     */
    public QMUIBottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class BottomGridSheetBuilder {
        public static final int FIRST_LINE = 0;
        public static final int SECOND_LINE = 1;

        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView);
        }

        private final Context mContext;
        private final List<Object[]> mItems = new ArrayList<>();
        private OnSheetItemClickListener mListener;

        public BottomGridSheetBuilder(Context context) {
            mContext = context;
        }

        public BottomGridSheetBuilder addItem(int imageRes, CharSequence text, Object tag, int style) {
            mItems.add(new Object[]{imageRes, text, tag, style});
            return this;
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public QMUIBottomSheet build() {
            final QMUIBottomSheet sheet = new QMUIBottomSheet(mContext);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            LinearLayout[] lines = {line(root), line(root)};
            int pad = QMUIDisplayHelper.dp2px(mContext, 8);
            for (Object[] item : mItems) {
                LinearLayout itemView = new LinearLayout(mContext);
                itemView.setOrientation(LinearLayout.VERTICAL);
                itemView.setGravity(Gravity.CENTER_HORIZONTAL);
                itemView.setPadding(pad, pad, pad, pad);
                itemView.setTag(item[2]);
                ImageView icon = new ImageView(mContext);
                icon.setImageResource((Integer) item[0]);
                int size = QMUIDisplayHelper.dp2px(mContext, 48);
                itemView.addView(icon, new LinearLayout.LayoutParams(size, size));
                TextView text = new TextView(mContext);
                text.setText((CharSequence) item[1]);
                text.setTextSize(12);
                text.setTextColor(Color.DKGRAY);
                itemView.addView(text);
                itemView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClick(sheet, v);
                    }
                });
                // Each item gets a fixed 84dp width here, and a full row scrolls sideways, whereas
                // QMUI works out the item width from the screen width so that a row fills it.
                lines[(Integer) item[3] == SECOND_LINE ? 1 : 0].addView(itemView,
                        new LinearLayout.LayoutParams(QMUIDisplayHelper.dp2px(mContext, 84),
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            Button cancel = new Button(mContext);
            cancel.setText("取消");
            cancel.setBackgroundColor(0xfff2f2f2);
            cancel.setOnClickListener(v -> sheet.dismiss());
            root.addView(cancel);
            sheet.setContentView(root);
            Window window = sheet.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return sheet;
        }

        private LinearLayout line(LinearLayout root) {
            HorizontalScrollView scroll = new HorizontalScrollView(mContext);
            LinearLayout line = new LinearLayout(mContext);
            scroll.addView(line);
            root.addView(scroll);
            return line;
        }
    }
}
