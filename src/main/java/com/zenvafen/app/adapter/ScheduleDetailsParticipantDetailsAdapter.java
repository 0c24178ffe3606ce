/*
 * Lists a schedule's participants with a short-name badge and the full name per row, and passes
 * row taps to an optional ParticipantOnClickInterface as the row's current adapter position. The
 * badge uses the same shortName rule as the horizontal participant strip, so both views abbreviate
 * a name the same way.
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
 * A schedule's participants, one row each (badge and full name); a tap reports the row's position.
 */
public class ScheduleDetailsParticipantDetailsAdapter extends RecyclerView.Adapter<ScheduleDetailsParticipantDetailsAdapter.ViewHolder> {

    public interface ParticipantOnClickInterface {
        void participantOnClick(int position);
    }

    private Context context;
    private List<SelectScheduleDetailsResult.DataBean.UsersBean> list;
    private ParticipantOnClickInterface participantOnClickInterface;

    /**
     * The list is held by reference and must be non-null, since getItemCount calls size on it
     * directly.
     */
    public ScheduleDetailsParticipantDetailsAdapter(Context context, List<SelectScheduleDetailsResult.DataBean.UsersBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setParticipantOnClickInterface(ParticipantOnClickInterface participantOnClickInterface) {
        this.participantOnClickInterface = participantOnClickInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_schedule_participant_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The name is read once and used for both views; for a four-character name ABCD the badge
        // shows CD and the full-name view ABCD, and for null the badge is empty.
        String name = list.get(position).getUserName();
        holder.badge.setText(ContactRecyclerViewAdapter.shortName(name));
        holder.name.setText(name);
        // Both the listener and the position are read at tap time, so the callback sees the row's
        // current place even after reordering.
        holder.itemView.setOnClickListener(v -> {
            if (participantOnClickInterface != null) {
                participantOnClickInterface.participantOnClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView badge, name;

        ViewHolder(View itemView) {
            super(itemView);
            badge = itemView.findViewById(R.id.participantName);
            name = itemView.findViewById(R.id.participantFullName);
        }
    }
}
