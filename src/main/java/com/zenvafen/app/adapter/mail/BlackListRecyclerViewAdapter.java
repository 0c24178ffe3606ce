/*
 * Lists blacklisted senders by name in item_black_list rows and reports taps on each row's remove
 * button as a row position. The list is held by reference, and the adapter never removes entries
 * itself. Removing the entry and notifying are the listener's job. The position reported comes
 * from the holder's position field, which each bind overwrites.
 */
package com.zenvafen.app.adapter.mail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.mail.BlackListData;

import java.util.List;

/**
 * Blacklisted senders, each with a button that takes it off the list.
 */
public class BlackListRecyclerViewAdapter extends RecyclerView.Adapter<BlackListRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    /**
     * Must be non-null, because getItemCount reads its size without a check.
     */
    private List<BlackListData> blackList;

    private BlackListRemoveInterface blackListRemoveInterface;
    public void setBlackListRemoveInterface(BlackListRemoveInterface blackListRemoveInterface){
        this.blackListRemoveInterface=blackListRemoveInterface;
    }
    public interface BlackListRemoveInterface{
        void blackListRemove(int position);
    }

    public BlackListRecyclerViewAdapter(Context context, List<BlackListData> blackList){
        this.context=context;
        this.blackList=blackList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the root's layout size attributes. The next line
        // gives the row full width and a content-based height instead.
        View view= View.inflate(context, R.layout.item_black_list,null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Stored here for onClick. A holder is rebound each time it is reused, so the field tracks
        // the row it currently shows.
        myViewHolder.position=i;
        myViewHolder.tvBlackName.setText(blackList.get(i).getName());
    }

    @Override
    public int getItemCount() {
        return blackList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tvBlackName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvBlackName=itemView.findViewById(R.id.tvBlackName);
            // Only the remove button listens for taps; tapping elsewhere on the row does nothing.
            itemView.findViewById(R.id.tvBlackRemove).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (blackListRemoveInterface!=null){
                blackListRemoveInterface.blackListRemove(position);
            }
        }
    }
}
