/*
 * Shows contacts with a round avatar of the last two name characters, the name and the department,
 * and reports row taps to an optional ContactClickInterface. The binding lives in the static
 * bindContact so DelSelectedContactsAdapter fills the same item_contact layout identically, and
 * shortName is public for the schedule participant adapters. Each holder attaches its click
 * listener once, in its constructor.
 */
package com.zenvafen.app.adapter.contact;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunzai.commonview.circle.CircleRelativeLayout;
import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.contact.ContactData;

import java.util.List;

/**
 * 联系人列表：头像（姓名后两个字）、姓名、部门
 */
public class ContactRecyclerViewAdapter extends RecyclerView.Adapter<ContactRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<ContactData> contactInfos;

    private ContactClickInterface contactClickInterface;

    public void setContactClickInterface(ContactClickInterface contactClickInterface) {
        this.contactClickInterface = contactClickInterface;
    }

    public interface ContactClickInterface {
        void contactClick(int position);
    }

    public ContactRecyclerViewAdapter(Context context, List<ContactData> contactInfos) {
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
        bindContact(myViewHolder.itemView, contactInfos.get(i));
    }

    @Override
    public int getItemCount() {
        return contactInfos == null ? 0 : contactInfos.size();
    }

    /**
     * item_contact 的头像、姓名和部门，三个联系人列表共用
     */
    static void bindContact(View itemView, ContactData contact) {
        // itemView must be inflated from item_contact, because each view is found by id and used
        // without a null check; the avatar color is set on every bind from the theme color
        // resource.
        CircleRelativeLayout iconLayout = itemView.findViewById(R.id.iconLayout);
        TextView tvContactTitle = itemView.findViewById(R.id.tvContactTitle);
        TextView tvContactName = itemView.findViewById(R.id.tvContactName);
        TextView tvContactDept = itemView.findViewById(R.id.tvContactDept);
        iconLayout.setColor(itemView.getResources().getColor(R.color.app_color_main_theme));
        String name = contact.getName();
        // An empty or null name shows -- as the name but an empty avatar, because shortName keeps
        // an empty string and turns null into one.
        tvContactName.setText(TextUtils.isEmpty(name) ? "--" : name);
        tvContactTitle.setText(shortName(name));
        tvContactDept.setText(contact.getDeptName());
    }

    /**
     * 圆形头像上的姓名后两个字（联系人和日程参与人共用）
     */
    public static String shortName(String name) {
        // A null name gives an empty string; a longer name keeps its last two chars, so ABCD gives
        // CD, and a name of one or two chars is returned unchanged.
        if (name == null) {
            return "";
        }
        return name.length() > 2 ? name.substring(name.length() - 2) : name;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (contactClickInterface != null) {
                contactClickInterface.contactClick(getAdapterPosition());
            }
        }
    }
}
