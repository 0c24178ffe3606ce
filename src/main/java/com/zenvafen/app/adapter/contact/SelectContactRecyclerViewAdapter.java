/*
 * Shows ContactData rows in the item_contact layout, where each row can be ticked. Each row is
 * filled through ContactRecyclerViewAdapter.bindContact, and then its icon is set to checked or
 * unchecked from the item's isChecked() flag. The adapter only reports taps and never changes
 * isChecked() itself. The listener must update the item and notify before the icon changes. The
 * commonly flag, fixed at construction, picks which of the two callback methods a tap reaches.
 */
package com.zenvafen.app.adapter.contact;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.contact.ContactData;

import java.util.List;

/**
 * 可勾选的联系人列表，勾选状态取自 ContactData.isChecked()
 */
public class SelectContactRecyclerViewAdapter extends RecyclerView.Adapter<SelectContactRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied. It may be null, and then the list shows no rows.
     */
    private List<ContactData> contactInfos;
    //常用联系人列表：点击回调 commonlyContactClick
    private boolean commonly;

    private ContactClickInterface contactClickInterface;

    public void setContactClickInterface(ContactClickInterface contactClickInterface) {
        this.contactClickInterface = contactClickInterface;
    }

    public interface ContactClickInterface {
        void contactClick(int pos);         //联系人点击

        void commonlyContactClick(int pos); //常用联系人点击
    }

    /**
     * Delegates with commonly = false, so taps from this list reach contactClick.
     */
    public SelectContactRecyclerViewAdapter(Context context, List<ContactData> contactInfos) {
        this(context, contactInfos, false);
    }

    public SelectContactRecyclerViewAdapter(Context context, List<ContactData> contactInfos, boolean commonly) {
        this.context = context;
        this.contactInfos = contactInfos;
        this.commonly = commonly;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // The shared bind fills the row first. The check icon is set afterwards, so the icon
        // always comes from this adapter.
        ContactRecyclerViewAdapter.bindContact(myViewHolder.itemView, contactInfos.get(i));
        myViewHolder.ivCheck.setImageResource(contactInfos.get(i).isChecked()
                ? R.drawable.ic_contact_checked : R.drawable.ic_contact_unchecked);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before the data arrives.
        return contactInfos == null ? 0 : contactInfos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivCheck;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            // Every holder this adapter creates forces the tick icon visible, whatever the
            // layout's default is.
            ivCheck.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap before a listener is set does nothing.
            if (contactClickInterface == null) {
                return;
            }
            if (commonly) {
                // getAdapterPosition gives the row's position at the moment of the tap, not at
                // bind time. While a change is pending it can be RecyclerView.NO_POSITION (-1),
                // which is passed on as is.
                contactClickInterface.commonlyContactClick(getAdapterPosition());
            } else {
                contactClickInterface.contactClick(getAdapterPosition());
            }
        }
    }
}
