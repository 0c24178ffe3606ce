/*
 * Shows four fixed filter rows whose labels come from the screenName string ids. Only the row at
 * selectedPos shows a tick. selectedPos is given at construction, and the adapter reports taps
 * without moving the tick itself. Each tap reports the tapped row's index into screenName.
 */
package com.zenvafen.app.adapter.mail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.app.R;

/**
 * The quick filter rows: all, unread, followed, with attachment. The chosen row is ticked.
 */
public class MailTopScreenRecyclerViewAdapter extends RecyclerView.Adapter<MailTopScreenRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    /**
     * An index into screenName, 0 to 3. A value outside that range, such as -1, ticks no row.
     */
    private int selectedPos;
    /**
     * The order of this array fixes the positions that mailScreenClick reports: 0 is the first
     * entry and 3 the last.
     */
    private int[] screenName = {R.string.text_mail_all, R.string.text_unread, R.string.text_follow, R.string.text_attachment};

    private MailScreenClickInterface mailScreenClickInterface;
    public void setMailScreenClickInterface(MailScreenClickInterface mailScreenClickInterface){
        this.mailScreenClickInterface=mailScreenClickInterface;
    }
    public interface MailScreenClickInterface{
        void mailScreenClick(int position);
    }

    public MailTopScreenRecyclerViewAdapter(Context context, int selectedPos){
        this.context=context;
        this.selectedPos=selectedPos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= View.inflate(context, R.layout.item_mail_screen,null);
        // Inflating with a null parent drops the root's size attributes, so full width and a
        // content height are set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.position=i;
        myViewHolder.tvScreenName.setText(screenName[i]);
        // The other rows are set to GONE explicitly because a reused holder may have drawn the
        // ticked row before.
        myViewHolder.ivScreenCheck.setVisibility(i==selectedPos?View.VISIBLE:View.GONE);
    }

    @Override
    public int getItemCount() {
        return screenName.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tvScreenName;
        ImageView ivScreenCheck;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvScreenName=itemView.findViewById(R.id.tvScreenName);
            ivScreenCheck=itemView.findViewById(R.id.ivScreenCheck);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mailScreenClickInterface!=null){
                mailScreenClickInterface.mailScreenClick(position);
            }
        }
    }
}
