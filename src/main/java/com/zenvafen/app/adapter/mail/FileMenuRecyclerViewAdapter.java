/*
 * Draws the fixed mail folders from two parallel resource-id arrays: a drawable id in fileImg and
 * a string id in fileName at the same index. A row is highlighted only when selectType equals
 * "mailFolder" and its index equals isSelectIndex. This lets one selection state be shared with
 * another list that uses a different type string. refreshData replaces both values and redraws
 * every row. Taps report the row index through fileClick.
 */
package com.zenvafen.app.adapter.mail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.app.R;

/**
 * The fixed mail folders (icon and name). The row at isSelectIndex is highlighted while
 * selectType is "mailFolder".
 */
public class FileMenuRecyclerViewAdapter extends RecyclerView.Adapter<FileMenuRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private int[] fileImg;
    /**
     * The row count comes from fileName.length, so fileImg needs at least as many entries, or
     * binding throws ArrayIndexOutOfBoundsException.
     */
    private int[] fileName;
    private String selectType;
    /**
     * Counts only when selectType matches. For example, with selectType "Folder" and isSelectIndex
     * 2, no row here is highlighted, even though row 2 exists.
     */
    private int isSelectIndex;

    private FileClickInterface fileClickInterface;
    public void setFileClickInterface(FileClickInterface fileClickInterface){
        this.fileClickInterface=fileClickInterface;
    }
    public interface FileClickInterface{
        void fileClick(int index);
    }

    public FileMenuRecyclerViewAdapter(Context context, int[] fileImg, int[] fileName, String selectType, int isSelectIndex){
        this.context=context;
        this.fileImg=fileImg;
        this.fileName=fileName;
        this.selectType=selectType;
        this.isSelectIndex=isSelectIndex;
    }

    /**
     * Redraws all rows, not just the new one, because the previously highlighted row must also go
     * back to white.
     */
    public void refreshData(String selectType, int isSelectIndex){
        this.selectType=selectType;
        this.isSelectIndex=isSelectIndex;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= View.inflate(context, R.layout.item_mail_file_menu,null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.position=i;
        myViewHolder.ivFileIcon.setImageResource(fileImg[i]);
        // The int overload of setText treats the value as a string resource id, not as a number to
        // print.
        myViewHolder.tvFileName.setText(fileName[i]);
        // Both branches set a background because holders are reused. A holder that drew
        // highlighted row 1 and is rebound to row 4 must be reset to white.
        if ("mailFolder".equals(selectType) && isSelectIndex==i){
            myViewHolder.fileLayout.setBackgroundResource(R.color.gray_back_e);
        }else {
            myViewHolder.fileLayout.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public int getItemCount() {
        return fileName.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        LinearLayout fileLayout;
        ImageView ivFileIcon;
        TextView tvFileName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            fileLayout=itemView.findViewById(R.id.fileLayout);
            ivFileIcon=itemView.findViewById(R.id.ivFileIcon);
            tvFileName=itemView.findViewById(R.id.tvFileName);
            // The listener sits on fileLayout, the same view that carries the highlight.
            fileLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (fileClickInterface!=null){
                fileClickInterface.fileClick(position);
            }
        }
    }
}
