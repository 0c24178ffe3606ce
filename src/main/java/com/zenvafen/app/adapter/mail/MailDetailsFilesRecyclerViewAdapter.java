/*
 * Lists a mail's attachments by name in item_mail_details_file rows. Taps on the name and on the
 * delete icon both go to the holder's onClick. It tells them apart by view id and passes the row
 * position to one of two callbacks. The delete icon stays hidden until setShowDelFile(true) is
 * called, and that call redraws all rows. The file list is held by reference, so callers change it
 * and notify.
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
import com.zenvafen.app.network.oaserver.mail.MailMessageData;

import java.util.List;

/**
 * Attachments of a received or loaded mail, by name. A tap opens one; the delete button shows
 * only when setShowDelFile(true).
 */
public class MailDetailsFilesRecyclerViewAdapter extends RecyclerView.Adapter<MailDetailsFilesRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<MailMessageData.FilesBean> files;
    /**
     * Starts false, so a new list shows no delete icons.
     */
    private boolean showDelFile = false;

    private MailEditFileDelInterface mailEditFileDelInterface;
    public void setMailEditFileDelInterface(MailEditFileDelInterface mailEditFileDelInterface){
        this.mailEditFileDelInterface=mailEditFileDelInterface;
    }
    public interface MailEditFileDelInterface{
        void MailEditFileClick(int position);
        void MailEditFileDelClick(int position);
    }

    public MailDetailsFilesRecyclerViewAdapter(Context context, List<MailMessageData.FilesBean> files){
        this.context=context;
        this.files=files;
    }

    public void setShowDelFile(boolean showDelFile){
        this.showDelFile=showDelFile;
        // Redraws every row because each bound row must show or hide its icon.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent and no layout params set here, so the root's own size
        // attributes are not applied.
        return new MyViewHolder(View.inflate(context, R.layout.item_mail_details_file,null));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.position=i;
        myViewHolder.tvFileName.setText(files.get(i).getName());
        // Set on every bind because a reused holder may have been drawn in the other mode.
        myViewHolder.ivDelFile.setVisibility(showDelFile?View.VISIBLE:View.GONE);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tvFileName;
        ImageView ivDelFile;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFileName=itemView.findViewById(R.id.tvFileName);
            ivDelFile=itemView.findViewById(R.id.ivDelFile);
            tvFileName.setOnClickListener(this);
            ivDelFile.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, both kinds of tap are ignored.
            if (mailEditFileDelInterface==null){
                return;
            }
            // Any clicked view other than the delete icon, which here is only the name, counts as
            // an open request.
            if (v.getId()==R.id.ivDelFile){
                mailEditFileDelInterface.MailEditFileDelClick(position);
            }else {
                mailEditFileDelInterface.MailEditFileClick(position);
            }
        }
    }
}
