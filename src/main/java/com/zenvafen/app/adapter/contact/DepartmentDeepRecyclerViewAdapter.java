/*
 * Draws the organization breadcrumb as one row per DeptData level, from the top level down to the
 * current department, and reports a tapped level's position and DeptData to an optional
 * OnDeepRecyclerViewListener. The listener is attached once per holder, and position and data are
 * read at tap time.
 */
package com.zenvafen.app.adapter.contact;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.contact.DeptData;

import java.util.List;

/**
 * 组织机构：横向的层级导航（学校 > 部门 > 下级部门）
 */
public class DepartmentDeepRecyclerViewAdapter extends RecyclerView.Adapter<DepartmentDeepRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<DeptData> deepInfos;

    private OnDeepRecyclerViewListener onDeepRecyclerViewListener;

    public void setOnDeepRecyclerViewListener(OnDeepRecyclerViewListener onDeepRecyclerViewListener) {
        this.onDeepRecyclerViewListener = onDeepRecyclerViewListener;
    }

    public interface OnDeepRecyclerViewListener {
        void onDeepItemClick(int position, DeptData deptData);
    }

    public DepartmentDeepRecyclerViewAdapter(Context context, List<DeptData> deepInfos) {
        this.context = context;
        this.deepInfos = deepInfos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dept_deep, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        String name = deepInfos.get(i).getDeptName();
        // Every level except the last gets a trailing arrow: with three levels, positions 0 and 1
        // end in > and position 2 does not. Since the arrow depends on the list size, adding or
        // removing a level must also rebind the former last row.
        myViewHolder.tvDeep.setText(i < deepInfos.size() - 1 ? name + " >" : name);
    }

    @Override
    public int getItemCount() {
        return deepInfos == null ? 0 : deepInfos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvDeep;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDeep = itemView.findViewById(R.id.tvDeep);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Skipping NO_POSITION avoids reading deepInfos at -1 while a removed level is pending
            // layout.
            if (onDeepRecyclerViewListener != null && position != RecyclerView.NO_POSITION) {
                onDeepRecyclerViewListener.onDeepItemClick(position, deepInfos.get(position));
            }
        }
    }
}
