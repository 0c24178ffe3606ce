/*
 * Lists the user's own folders from FolderData in item_mail_mine_file rows. A row is highlighted
 * only when selectType is "Folder" and its index equals isSelectIndex. This lets the same
 * selection state be shared with another list that uses a different type string. The two
 * refreshData overloads change either that selection or edit mode, and each redraws every row. In
 * edit mode each row shows a delete icon. A tap on the icon passes the FolderData itself, while a
 * tap on the row passes its index.
 */
package com.zenvafen.app.adapter.mail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.mail.FolderData;

import java.util.List;

/**
 * The user's own folders. The row at isSelectIndex is highlighted while selectType is "Folder";
 * in edit mode each row shows a delete button.
 */
public class MineFileRecyclerViewAdapter extends RecyclerView.Adapter<MineFileRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<FolderData> folderDataList;
    private String selectType;
    /**
     * Compared only while selectType is "Folder". For example, refreshData("mailFolder", 1)
     * highlights no row here.
     */
    private int isSelectIndex;
    /**
     * Starts false, so delete icons are hidden until refreshData(true).
     */
    private boolean isEdit = false;

    private MineFileClickInterface mineFileClickInterface;
    private DelFolderInterface delFolderInterface;
    public void setMineFileClickInterface(MineFileClickInterface mineFileClickInterface){
        this.mineFileClickInterface=mineFileClickInterface;
    }
    public void setDelFolderInterface(DelFolderInterface delFolderInterface){
        this.delFolderInterface=delFolderInterface;
    }
    public interface MineFileClickInterface{
        void mineFileClick(int index);
    }
    public interface DelFolderInterface{
        void DelFolder(FolderData data);
    }

    public MineFileRecyclerViewAdapter(Context context, List<FolderData> folderDataList, String selectType, int isSelectIndex){
        this.context=context;
        this.folderDataList=folderDataList;
        this.selectType=selectType;
        this.isSelectIndex=isSelectIndex;
    }

    /**
     * Redraws all rows so the old highlight is cleared as well as the new one set.
     */
    public void refreshData(String selectType, int isSelectIndex){
        this.selectType=selectType;
        this.isSelectIndex=isSelectIndex;
        notifyDataSetChanged();
    }

    /**
     * The boolean overload changes only edit mode and keeps the current selection.
     */
    public void refreshData(boolean isEdit){
        this.isEdit=isEdit;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= View.inflate(context, R.layout.item_mail_mine_file,null);
        // Inflating with a null parent drops the root's size attributes, so full width and a
        // content height are set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.position=i;
        // Only row 0 shows tvFolderTitle, so the title appears once, above the first folder.
        myViewHolder.tvTitle.setVisibility(i==0?View.VISIBLE:View.GONE);
        // Both branches set a background because holders are reused; a holder that drew the
        // highlighted row must go back to white.
        if ("Folder".equals(selectType) && isSelectIndex==i){
            myViewHolder.bgLayout.setBackgroundResource(R.color.gray_back_e);
        }else {
            myViewHolder.bgLayout.setBackgroundResource(R.color.white);
        }
        // Set on every bind so a reused holder matches the current edit mode.
        myViewHolder.ivDelFolder.setVisibility(isEdit?View.VISIBLE:View.GONE);
        myViewHolder.tvMenuTitle.setText(folderDataList.get(i).getName());
    }

    @Override
    public int getItemCount() {
        return folderDataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tvTitle;
        RelativeLayout bgLayout;
        ImageView ivDelFolder;
        TextView tvMenuTitle;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle=itemView.findViewById(R.id.tvFolderTitle);
            bgLayout=itemView.findViewById(R.id.bgLayout);
            ivDelFolder=itemView.findViewById(R.id.ivDelFolder);
            tvMenuTitle=itemView.findViewById(R.id.tvMenuTitle);
            bgLayout.setOnClickListener(this);
            ivDelFolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The delete icon passes the folder object itself, looked up at tap time, so the
            // listener does not need to index the list.
            if (v.getId()==R.id.ivDelFolder){
                if (delFolderInterface!=null){
                    delFolderInterface.DelFolder(folderDataList.get(position));
                }
            }else if (mineFileClickInterface!=null){
                // Any other listened view, meaning the row background, reports the index.
                mineFileClickInterface.mineFileClick(position);
            }
        }
    }
}
