/*
 * Renders each agenda group as one card: a header with name and badge, a LinearLayout filled with
 * one inflated child row per loaded item, an empty label and a load-more button. Taps change no
 * data here; they go as positions to one optional HomePageThingAdapterListener. Each handler reads
 * the listener and the adapter position at tap time, so a listener set after binding is still
 * used.
 */
package com.zenvafen.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.queryagenda.QueryAgendaMainResult;
import com.zenvafen.app.network.oaserver.queryagenda.QueryAgendaSubResult;

import java.util.Collections;
import java.util.List;

/**
 * The home page's agenda: one card per group, with its name and badge, its loaded items, and
 * "load more" while the group has a next page. A folded group (nothing to show) says so.
 */
public class HomePageThingAdapter extends RecyclerView.Adapter<HomePageThingAdapter.ViewHolder> {

    /**
     * A child tap gives the group position and the item's index in that group; header and
     * load-more taps give only the group position.
     */
    public interface HomePageThingAdapterListener {
        void childOnClick(int group, int child);

        void unfoldMenuClick(int position);

        void loadNext(int position);
    }

    private final List<QueryAgendaMainResult> list;
    private final Context context;
    private HomePageThingAdapterListener listener;

    public HomePageThingAdapter(List<QueryAgendaMainResult> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setHomePageThingAdapterListener(HomePageThingAdapterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_page_thing, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QueryAgendaMainResult group = list.get(position);
        holder.name.setText(group.getName());
        holder.header.setOnClickListener(v -> {
            if (listener != null) {
                listener.unfoldMenuClick(holder.getAdapterPosition());
            }
        });

        // A missing sub result, data bean or item list counts as zero items with badge 0, which
        // hides the badge and adds no rows.
        QueryAgendaSubResult.DataBean data = group.getQueryAgendaSubResult() == null ? null
                : group.getQueryAgendaSubResult().getData();
        List<QueryAgendaSubResult.ItemBean> items = data == null || data.getData() == null
                ? Collections.<QueryAgendaSubResult.ItemBean>emptyList() : data.getData();
        int badge = data == null ? 0 : data.getBadgeNumber();
        holder.badge.setVisibility(badge > 0 ? View.VISIBLE : View.GONE);
        holder.badge.setText(String.valueOf(badge));

        // Holders are recycled, so rows from the previous group are removed first; otherwise a
        // reused card would show both groups' items.
        holder.items.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            QueryAgendaSubResult.ItemBean item = items.get(i);
            View row = LayoutInflater.from(context).inflate(R.layout.item_home_page_thing_child, holder.items, false);
            ((TextView) row.findViewById(R.id.child_title)).setText(item.getTitle());
            ((TextView) row.findViewById(R.id.child_content)).setText(item.getContent());
            ((TextView) row.findViewById(R.id.child_time)).setText(item.getTime());
            // The index is copied into a final local for the lambda; unlike the group position, it
            // is fixed when the row is bound.
            final int child = i;
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.childOnClick(holder.getAdapterPosition(), child);
                }
            });
            holder.items.addView(row);
        }
        // The empty label needs a folded group with no items, and load more needs a next page plus
        // at least one shown item; with hasNext true, showFold unset and zero items, both stay
        // hidden.
        holder.empty.setVisibility(group.isShowFold() && items.isEmpty() ? View.VISIBLE : View.GONE);
        holder.loadNext.setVisibility(group.isHasNext() && !items.isEmpty() ? View.VISIBLE : View.GONE);
        holder.loadNext.setOnClickListener(v -> {
            if (listener != null) {
                listener.loadNext(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind reads it.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View header;
        final TextView name;
        final TextView badge;
        final LinearLayout items;
        final TextView empty;
        final TextView loadNext;

        ViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.thing_header);
            name = itemView.findViewById(R.id.thing_name);
            badge = itemView.findViewById(R.id.thing_badge);
            items = itemView.findViewById(R.id.thing_items);
            empty = itemView.findViewById(R.id.thing_empty);
            loadNext = itemView.findViewById(R.id.thing_load_next);
        }
    }
}
