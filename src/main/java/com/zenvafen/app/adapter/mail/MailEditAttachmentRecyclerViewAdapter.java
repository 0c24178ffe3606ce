/*
 * Shows the attachments added in the mail editor. Glide loads each MessageFileInfo's uri into a
 * thumbnail. A label reads "已上传" once isUploadFinish() is true and "上传中..." before that. The
 * adapter holds the editor's list by reference, so the label changes only after the editor updates
 * the item and notifies. Taps on the thumbnail and on the delete icon are told apart by view id
 * and reported as the row position.
 */
package com.zenvafen.app.adapter.mail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.mail.MailEditActivity;

import java.util.List;

/**
 * Attachments added while writing: a thumbnail of the picked file, whether its upload has
 * finished, and a delete button.
 */
public class MailEditAttachmentRecyclerViewAdapter extends RecyclerView.Adapter<MailEditAttachmentRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<MailEditActivity.MessageFileInfo> fileInfos;

    private MailEditAttachmentDelInterface mailEditAttachmentDelInterface;
    public void setMailEditAttachmentDelInterface(MailEditAttachmentDelInterface mailEditAttachmentDelInterface){
        this.mailEditAttachmentDelInterface=mailEditAttachmentDelInterface;
    }
    public interface MailEditAttachmentDelInterface{
        void MailEditAttachmentClick(int position);
        void MailEditAttachmentDelClick(int position);
    }

    public MailEditAttachmentRecyclerViewAdapter(Context context, List<MailEditActivity.MessageFileInfo> fileInfos){
        this.context=context;
        this.fileInfos=fileInfos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the layout root's size attributes are not applied.
        return new MyViewHolder(View.inflate(context, R.layout.item_mail_edit_attachment,null));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.position=i;
        MailEditActivity.MessageFileInfo info=fileInfos.get(i);
        // A new Glide load into the same ImageView replaces that view's earlier request. A
        // recycled holder therefore ends up with this row's image and not the previous one.
        Glide.with(context).load(info.getUri()).into(myViewHolder.ivAttachment);
        // Set on every bind so a reused holder shows the state of its current item.
        myViewHolder.tvUploadState.setText(info.isUploadFinish()?"已上传":"上传中...");
    }

    @Override
    public int getItemCount() {
        return fileInfos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        ImageView ivAttachment;
        TextView tvUploadState;
        ImageView ivDelAttachment;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAttachment=itemView.findViewById(R.id.ivAttachment);
            tvUploadState=itemView.findViewById(R.id.tvUploadState);
            ivDelAttachment=itemView.findViewById(R.id.ivDelAttachment);
            ivAttachment.setOnClickListener(this);
            ivDelAttachment.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No listener means taps on both views are ignored.
            if (mailEditAttachmentDelInterface==null){
                return;
            }
            // The delete icon goes to the delete callback; any other listened view, meaning the
            // thumbnail, goes to the open callback.
            if (v.getId()==R.id.ivDelAttachment){
                mailEditAttachmentDelInterface.MailEditAttachmentDelClick(position);
            }else {
                mailEditAttachmentDelInterface.MailEditAttachmentClick(position);
            }
        }
    }
}
