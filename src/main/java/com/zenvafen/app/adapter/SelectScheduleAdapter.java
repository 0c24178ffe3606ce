/*
 * Shows the schedules of one day as rows of name, time text and optional address, and reports row
 * taps to an optional SelectScheduleOnclick as the current adapter position. The time text is
 * either a fixed all-day label or a start-to-end range built from two DateUtils.transferLongToDate
 * calls with the same pattern.
 */
package com.zenvafen.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleResult;
import com.zenvafen.app.utils.DateUtils;

import java.util.List;

/**
 * The schedules of the day picked in the calendar: name, time (or 全天) and place. A tap reports the
 * row's position.
 */
public class SelectScheduleAdapter extends RecyclerView.Adapter<SelectScheduleAdapter.ViewHolder> {

    public interface SelectScheduleOnclick {
        void onClick(int position);
    }

    private Context context;
    private List<SelectScheduleResult.DataBean> list;
    private SelectScheduleOnclick selectScheduleOnclick;

    public SelectScheduleAdapter(Context context, List<SelectScheduleResult.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectScheduleOnclick(SelectScheduleOnclick selectScheduleOnclick) {
        this.selectScheduleOnclick = selectScheduleOnclick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SelectScheduleResult.DataBean bean = list.get(position);
        holder.name.setText(bean.getScheduleName());
        // Only an isDay of exactly the string 1 marks an all-day schedule; any other value,
        // including null, falls through to the range, since equals is called on the literal.
        if ("1".equals(bean.getIsDay())) {
            holder.time.setText("全天");
        } else {
            // Both ends are given the same MM-dd HH:mm pattern and joined by a spaced dash.
            holder.time.setText(DateUtils.transferLongToDate("MM-dd HH:mm", bean.getScheduleStartDate())
                    + " - " + DateUtils.transferLongToDate("MM-dd HH:mm", bean.getScheduleEndDate()));
        }
        holder.address.setText(bean.getScheduleAddress());
        // Visibility is set on every bind because holders are recycled; an empty or null address
        // hides the view, and without the else branch a row reused from a schedule with no address
        // would stay hidden.
        holder.address.setVisibility(TextUtils.isEmpty(bean.getScheduleAddress()) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (selectScheduleOnclick != null) {
                selectScheduleOnclick.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, time, address;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.scheduleName);
            time = itemView.findViewById(R.id.scheduleTime);
            address = itemView.findViewById(R.id.scheduleAddress);
        }
    }
}
