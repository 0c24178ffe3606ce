/*
 * Shows each participant of a schedule as a badge holding ContactRecyclerViewAdapter.shortName of
 * the user name, so a name longer than two characters shows its last two and a shorter name shows
 * whole. Rows have no click handling.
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
import com.zenvafen.app.adapter.contact.ContactRecyclerViewAdapter;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleDetailsResult;

import java.util.List;

/**
 * The horizontal strip of a schedule's participants: one round badge each with the last two
 * characters of the name.
 */
public class ScheduleDetailsParticipantAdapter extends RecyclerView.Adapter<ScheduleDetailsParticipantAdapter.ViewHolder> {

    private Context context;
    private List<SelectScheduleDetailsResult.DataBean.UsersBean> list;

    /**
     * The list is held by reference and must be non-null, since getItemCount and binding read it
     * directly; changes to it show only after the caller notifies the adapter.
     */
    public ScheduleDetailsParticipantAdapter(Context context, List<SelectScheduleDetailsResult.DataBean.UsersBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_schedule_participant, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null user name becomes an empty badge through shortName.
        holder.name.setText(ContactRecyclerViewAdapter.shortName(list.get(position).getUserName()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.participantName);
        }
    }
}
