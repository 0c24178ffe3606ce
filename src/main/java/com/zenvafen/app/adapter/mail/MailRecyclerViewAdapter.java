/*
 * Binds MailListData rows showing sender, subject, and send time (formatted by
 * DateUtils.stampToDate). Each row also has an unread dot, a followed label, and a check box.
 * showSelected switches select mode on or off and redraws every row. The adapter sets no listener
 * on the check box and never changes isSelected(). A tap passes the position, the item, the
 * current mode and the item's selected state, so the screen can decide whether to open the mail or
 * toggle it, then update the item and notify. A long press passes the position and item and
 * consumes the event.
 */
package com.zenvafen.app.adapter.mail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.mail.MailListData;
import com.zenvafen.app.utils.DateUtils;

import java.util.List;

/**
 * Mail rows: sender, subject, time, a mark for unread and for followed mail, and a check box in
 * select mode. The list is shared with the screen, which changes it and notifies.
 */
public class MailRecyclerViewAdapter extends RecyclerView.Adapter<MailRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<MailListData> mailListDataList;
    /**
     * Starts false, so check boxes are hidden until showSelected(true).
     */
    private boolean isShowSelected = false;

    private MailListItemClickInterface mailListItemClickInterface;
    public void setMailListItemClickInterface(MailListItemClickInterface mailListItemClickInterface){
        this.mailListItemClickInterface=mailListItemClickInterface;
    }
    public interface MailListItemClickInterface{
        void MailListItemClick(int position, MailListData data, boolean isShowSelected, boolean isSelected);
        void MailListItemLongClick(int position, MailListData data);
    }

    public MailRecyclerViewAdapter(Context context, List<MailListData> mailListDataList){
        this.context=context;
        this.mailListDataList=mailListDataList;
    }

    public void showSelected(boolean isShowSelected){
        this.isShowSelected=isShowSelected;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= View.inflate(context, R.layout.item_mail_list,null);
        // Inflating with a null parent drops the root's size attributes, so full width and a
        // content height are set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.position=i;
        MailListData data=mailListDataList.get(i);
        myViewHolder.tvFromName.setText(data.getFromUserName());
        myViewHolder.tvSubject.setText(data.getSubject());
        myViewHolder.tvSendTime.setText(DateUtils.stampToDate(data.getSendTime()));
        // Only the exact string "0" shows the unread dot; any other value, including null, hides
        // it. INVISIBLE keeps the dot's space, so the text does not shift between read and unread
        // rows.
        myViewHolder.vUnread.setVisibility("0".equals(data.getFlagReaded())?View.VISIBLE:View.INVISIBLE);
        // An empty string is set rather than leaving the text alone, so a recycled holder loses
        // the label of its previous mail.
        myViewHolder.tvFlags.setText("1".equals(data.getFlagFavorite())?"★ 已关注":"");
        // GONE, unlike the dot, takes the box's space away outside select mode.
        myViewHolder.cbSelected.setVisibility(isShowSelected?View.VISIBLE:View.GONE);
        // The checked state is set even while the box is hidden, so switching select mode on shows
        // every row's state correctly.
        myViewHolder.cbSelected.setChecked(data.isSelected());
    }

    @Override
    public int getItemCount() {
        return mailListDataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        int position;
        CheckBox cbSelected;
        View vUnread;
        TextView tvFromName;
        TextView tvSendTime;
        TextView tvSubject;
        TextView tvFlags;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cbSelected=itemView.findViewById(R.id.cbSelected);
            vUnread=itemView.findViewById(R.id.vUnread);
            tvFromName=itemView.findViewById(R.id.tvFromName);
            tvSendTime=itemView.findViewById(R.id.tvSendTime);
            tvSubject=itemView.findViewById(R.id.tvSubject);
            tvFlags=itemView.findViewById(R.id.tvFlags);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mailListItemClickInterface!=null){
                // The item is read at tap time, so the isSelected() passed on reflects any change
                // made after the last bind.
                MailListData data=mailListDataList.get(position);
                mailListItemClickInterface.MailListItemClick(position,data,isShowSelected,data.isSelected());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mailListItemClickInterface!=null){
                mailListItemClickInterface.MailListItemLongClick(position,mailListDataList.get(position));
            }
            // Returning true consumes the long press, so Android does not also fire a normal click
            // when the finger lifts.
            return true;
        }
    }
}
