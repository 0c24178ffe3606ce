/*
 * Lists a schedule's attachment files by file name, one inflated row each, and forwards row taps
 * to an optional ScheduleDetailsAccessoryInterface as the row's adapter position, leaving the
 * caller to look up the file in its own list.
 */
package com.zenvafen.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleDetailsResult;

import java.util.List;

/**
 * A schedule's attachments by name; a tap reports the row's position.
 */
public class ScheduleDetailsAccessoryAdapter extends RecyclerView.Adapter<ScheduleDetailsAccessoryAdapter.ViewHolder> {

    public interface ScheduleDetailsAccessoryInterface {
        void onItemClick(int position);
    }

    private Context context;
    private List<SelectScheduleDetailsResult.DataBean.FilesBean> list;
    private ScheduleDetailsAccessoryInterface scheduleDetailsAccessoryInterface;

    /**
     * The list is kept by reference, not copied, and must not be null, because getItemCount calls
     * size on it directly.
     */
    public ScheduleDetailsAccessoryAdapter(Context context, List<SelectScheduleDetailsResult.DataBean.FilesBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setScheduleDetailsAccessoryInterface(ScheduleDetailsAccessoryInterface scheduleDetailsAccessoryInterface) {
        this.scheduleDetailsAccessoryInterface = scheduleDetailsAccessoryInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_schedule_accessory, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getFileName());
        // The position is looked up when tapped rather than captured at bind time, so it matches
        // the holder's current place in the adapter; the listener is also read then, so it may be
        // set after binding.
        holder.itemView.setOnClickListener(v -> {
            if (scheduleDetailsAccessoryInterface != null) {
                scheduleDetailsAccessoryInterface.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.accessoryName);
        }
    }
}
