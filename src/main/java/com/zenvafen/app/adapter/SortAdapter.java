/*
 * Backs a ListView of phone contacts sorted by pinyin initial: getView shows a letter header only
 * on the first row whose initial matches, found by a linear scan in getPositionForSection. The
 * list is expected to be grouped by initial so each header sits above its whole group, and
 * updateListView swaps in a filtered list and redraws.
 */
package com.zenvafen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.data.SortModel;

import java.util.List;

/**
 * 手机联系人列表：按拼音首字母分组，每组第一行显示字母
 */
public class SortAdapter extends BaseAdapter {

    private Context context;
    private List<SortModel> list;

    public SortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 根据输入框过滤后的数据刷新列表
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The recycled convertView is reused when given, so both branches below must set the
        // header's visibility to avoid a stale letter.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_sort_contact, parent, false);
        }
        SortModel model = list.get(position);
        // Each sort letter must be non-empty, since charAt(0) is read here and in
        // getPositionForSection; the scan makes each bind cost up to one pass over the list.
        TextView catalog = view.findViewById(R.id.catalog);
        //该分组的第一行显示首字母
        if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(model.getSortLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tvName)).setText(model.getName());
        ((TextView) view.findViewById(R.id.tvMobile)).setText(model.getMobile());
        return view;
    }

    /**
     * 首字母为 section 的第一个位置，没有则 -1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
