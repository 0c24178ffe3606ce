/*
 * Offers a fixed palette of ten colours as "#RRGGBB" strings. Each cell is a CircleRelativeLayout
 * filled with Color.parseColor of its string, and a tick shows on the cell at selectPos. The
 * constructor starts the tick on the palette entry equal to the given colour. setSelectPos moves
 * the tick and redraws. getItem returns the colour string for the chosen position.
 */
package com.zenvafen.app.adapter.mail;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yunzai.commonview.circle.CircleRelativeLayout;
import com.zenvafen.app.R;

/**
 * The palette a tag's colour is picked from. getItem gives the colour as "#RRGGBB"; the cell equal
 * to the colour passed in starts ticked.
 */
public class TagColorAdapter extends BaseAdapter {

    private static final String[] COLORS = {"#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
            "#009688", "#4CAF50", "#FFC107", "#FF9800", "#795548"};

    private Context context;
    /**
     * -1 means no cell is ticked.
     */
    private int selectPos = -1;

    public TagColorAdapter(Context context, String selectedColor){
        this.context=context;
        // Matching ignores case, so "#f44336" selects index 0. A null or unmatched colour leaves
        // selectPos at -1, because equalsIgnoreCase(null) is false.
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i].equalsIgnoreCase(selectedColor)){
                selectPos=i;
            }
        }
    }

    public void setSelectPos(int selectPos){
        this.selectPos=selectPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return COLORS.length;
    }

    @Override
    public Object getItem(int position) {
        return COLORS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any convertView is reused as is, so the colour and the tick are both set again below for
        // the current position.
        View view= convertView!=null ? convertView : View.inflate(context, R.layout.item_tag_color,null);
        CircleRelativeLayout colorLayout=view.findViewById(R.id.colorLayout);
        colorLayout.setColor(Color.parseColor(COLORS[position]));
        // Non-selected cells are set to GONE explicitly because a reused cell may have shown the
        // tick before.
        view.findViewById(R.id.ivColorCheck).setVisibility(position==selectPos?View.VISIBLE:View.GONE);
        return view;
    }
}
