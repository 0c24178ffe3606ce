/*
 * Supplies a RecyclerView with conversation rows inflated from item_chat, each carrying no data of
 * its own, and sends a row tap to an optional ContactClickInterface as the row's current adapter
 * position. The row count is fixed at zero by getItemCount.
 */
package com.zenvafen.app.adapter.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvafen.app.R;

/**
 * 消息会话列表。没有任何聊天服务提供会话，所以列表为空。
 */
public class ChatRecyclerViewAdapter extends RecyclerView.Adapter<ChatRecyclerViewAdapter.ViewHolder> {

    public interface ContactClickInterface {
        void contactClick(int pos);
    }

    private final Context context;
    private ContactClickInterface contactClickInterface;

    public ChatRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setContactClickInterface(ContactClickInterface contactClickInterface) {
        this.contactClickInterface = contactClickInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listener and the position are both read when tapped, so a listener set after binding
        // is still called and the position follows later moves.
        holder.itemView.setOnClickListener(v -> {
            if (contactClickInterface != null) {
                contactClickInterface.contactClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
