/*
 * Lists contact groups by name in the item_contact_dept row layout and forwards both taps and long
 * presses to an optional OnGroupRecyclerViewListener with the row's current adapter position. Both
 * listeners are attached once per holder in its constructor and read the adapter's listener field
 * when fired.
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
import com.zenvafen.app.network.oaserver.contact.GroupData;

import java.util.List;

/**
 * 我的分组列表：点击打开分组，长按重命名或删除
 */
public class GroupRecyclerViewAdapter extends RecyclerView.Adapter<GroupRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<GroupData> groupInfos;

    private OnGroupRecyclerViewListener onGroupRecyclerViewListener;

    public void setOnGroupRecyclerViewListener(OnGroupRecyclerViewListener onGroupRecyclerViewListener) {
        this.onGroupRecyclerViewListener = onGroupRecyclerViewListener;
    }

    public interface OnGroupRecyclerViewListener {
        void onGroupItemClick(int position);

        boolean onGroupItemLongClick(int position);
    }

    public GroupRecyclerViewAdapter(Context context, List<GroupData> groupInfos) {
        this.context = context;
        this.groupInfos = groupInfos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact_dept, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.tvTitle.setText(groupInfos.get(i).getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before the groups load.
        return groupInfos == null ? 0 : groupInfos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tvTitle;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row pending removal has NO_POSITION, so the tap is dropped instead of sending -1
            // to the listener.
            if (onGroupRecyclerViewListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onGroupRecyclerViewListener.onGroupItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The long press is consumed only when a listener exists, the position is valid and
            // the listener returns true; otherwise false is returned and the press is not consumed
            // by this row.
            return onGroupRecyclerViewListener != null && getAdapterPosition() != RecyclerView.NO_POSITION
                    && onGroupRecyclerViewListener.onGroupItemLongClick(getAdapterPosition());
        }
    }
}
