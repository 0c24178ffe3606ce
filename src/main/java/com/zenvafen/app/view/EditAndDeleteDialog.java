/*
 * Builds a dialog whose content is a white vertical column of two centred text rows, the first in
 * dark grey and the second in red. Because the constructor ends by showing the dialog, the caller
 * fills in each row's text and click handler afterwards through the two setters, and the rows stay
 * blank and inert until then. Nothing here dismisses the dialog when a row is clicked, so a
 * listener that should close it must call dismiss() itself; a tap outside the dialog closes it.
 */
package com.zenvafen.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small menu of two actions (rename and delete) for a long-pressed item. It shows itself when
 * made; each action's text and click are set by the caller.
 */
public class EditAndDeleteDialog extends Dialog {
    private final TextView renameButton;
    private final TextView delButton;

    public EditAndDeleteDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        renameButton = addButton(layout, Color.parseColor("#333333"));
        delButton = addButton(layout, Color.parseColor("#E64340"));
        // The width is 260 density-independent pixels turned into real pixels, for example 260 × 3
        // = 780 px on a density-3 screen; the height wraps the two rows.
        setContentView(layout, new ViewGroup.LayoutParams(
                (int) (260 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        // Showing inside the constructor means that a subclass's constructor body would run only
        // after the dialog is already on screen.
        show();
    }

    private TextView addButton(LinearLayout layout, int color) {
        TextView button = new TextView(getContext());
        // The padding is 16 dp on every side, scaled in the same way as the dialog width, so each
        // row is a comfortable tap target.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(color);
        layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setRenameButton(String text, View.OnClickListener listener) {
        renameButton.setText(text);
        renameButton.setOnClickListener(listener);
    }

    public void setDelButton(String text, View.OnClickListener listener) {
        delButton.setText(text);
        delButton.setOnClickListener(listener);
    }
}
