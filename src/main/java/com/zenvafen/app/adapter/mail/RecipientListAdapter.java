/*
 * A BaseAdapter that turns each ContactData into a TextView chip showing the contact's name. The
 * chip at checkIndex gets the check colour and every other chip a gray background. Tapping a chip
 * makes it the checked one, redraws every chip, and then passes the position and contact to the
 * listener. setItems stores the caller's list by reference and notifies, so later changes to that
 * list need another notify.
 */
package com.zenvafen.app.adapter.mail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.contact.ContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * One chip per recipient for the FlowTagView. setItems keeps the caller's list, which the caller
 * later changes and then notifies. Tapping a chip marks it and asks to remove it.
 */
public class RecipientListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list, so getCount works before setItems. Passing null to setItems would
     * make getCount throw.
     */
    private List<ContactData> items = new ArrayList<>();
    /**
     * -1 means no chip is highlighted.
     */
    private int checkIndex = -1;

    private DelRecipientInterface delRecipientInterface;
    public void setDelRecipientInterface(DelRecipientInterface delRecipientInterface){
        this.delRecipientInterface=delRecipientInterface;
    }
    public interface DelRecipientInterface{
        void DelRecipientClick(int position, ContactData recipientInfo);
    }

    public RecipientListAdapter(Context context){
        this.context=context;
    }

    public void setItems(List<ContactData> items){
        this.items=items;
        notifyDataSetChanged();
    }

    /**
     * Does not notify; the new index shows at the next redraw.
     */
    public void setCheckIndex(int checkIndex){
        this.checkIndex=checkIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView. A freshly inflated item_mail_recipient
        // is cast to TextView, so its root must be one.
        TextView tvName= convertView instanceof TextView ? (TextView) convertView : (TextView) View.inflate(context, R.layout.item_mail_recipient,null);
        final ContactData contactData=items.get(position);
        tvName.setText(contactData.getName());
        tvName.setBackgroundResource(position==checkIndex?R.color.easyCheckColor:R.color.gray_back_e);
        // A new listener is set on every getView call, capturing this call's position and contact,
        // so a reused view always reports the item it currently shows.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chip is highlighted and redrawn before the listener runs.
                checkIndex=position;
                notifyDataSetChanged();
                if (delRecipientInterface!=null){
                    delRecipientInterface.DelRecipientClick(position,contactData);
                }
            }
        });
        return tvName;
    }
}
