/*
 * Lists the currently selected contacts in the shared item_contact layout, filled by
 * ContactRecyclerViewAdapter.bindContact, with each row's delete view made visible and wired as
 * the only tap target. A delete tap passes the row's adapter position and the ContactData at that
 * position to an optional DelSelectedContactInterface.
 */
package com.zenvafen.app.adapter.contact;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.contact.ContactData;

import java.util.List;

/**
 * 已选联系人列表，每行一个删除按钮
 */
public class DelSelectedContactsAdapter extends RecyclerView.Adapter<DelSelectedContactsAdapter.MyViewHolder> {

    private Context context;
    private List<ContactData> contactInfos;

    private DelSelectedContactInterface delSelectedContactInterface;

    public void setDelSelectedContactInterface(DelSelectedContactInterface delSelectedContactInterface) {
        this.delSelectedContactInterface = delSelectedContactInterface;
    }

    public interface DelSelectedContactInterface {
        void DelSelectedContactClick(int position, ContactData contactData);
    }

    public DelSelectedContactsAdapter(Context context, List<ContactData> contactInfos) {
        this.context = context;
        this.contactInfos = contactInfos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        ContactRecyclerViewAdapter.bindContact(myViewHolder.itemView, contactInfos.get(i));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here, since size is called on it directly.
        return contactInfos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The delete view is made visible and listened to once per holder, so it stays visible
            // for every contact the holder is rebound to; the row itself gets no click listener.
            View tvDel = itemView.findViewById(R.id.tvDel);
            tvDel.setVisibility(View.VISIBLE);
            tvDel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (delSelectedContactInterface != null && position != RecyclerView.NO_POSITION) {
                delSelectedContactInterface.DelSelectedContactClick(position, contactInfos.get(position));
            }
        }
    }
}
