/*
 * Lists TagData rows with a coloured circle and name, in one of two modes chosen by isEdit. Edit
 * mode shows a delete icon and a right arrow on every row. Selection mode hides them and shows a
 * check mark only on tags whose isSelect() is true. The list is the caller's own reference, so
 * selection flags the caller changes appear after refreshData, which also switches mode and
 * rebinds all rows. The holder tells row taps and delete taps apart by view id and forwards them,
 * with its last bound position, to TagSelectClickInterface.
 */
package com.zenvafen.app.adapter.mail;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunzai.commonview.circle.CircleRelativeLayout;
import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.mail.TagData;

import java.util.List;

public class TagSelectRecyclerViewAdapter extends RecyclerView.Adapter<TagSelectRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<TagData> tagInfos;
    /**
     * true: every row shows delete and arrow icons and no check mark; false: check marks follow
     * each tag's isSelect flag.
     */
    private boolean isEdit;

    /**
     * Optional listener; while it is null, both row taps and delete taps do nothing.
     */
    private TagSelectClickInterface tagClickInterface;
    public void setTagClickInterface(TagSelectClickInterface tagClickInterface){
        this.tagClickInterface=tagClickInterface;
    }
    public interface TagSelectClickInterface{
        void tagSelectClick(int position);      //item点击
        void tagSelectDelClick(int pos);        //删除标签
    }


    public TagSelectRecyclerViewAdapter(Context context, List<TagData> tagInfos, boolean isEdit){
        this.context=context;
        this.tagInfos=tagInfos;
        this.isEdit=isEdit;
    }

    /**
     * Flips the mode for all rows at once; notifyDataSetChanged is needed because each row's icon
     * visibility depends on isEdit.
     */
    public void refreshData(boolean isEdit){
        this.isEdit=isEdit;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= View.inflate(context, R.layout.item_mail_tag_select,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Stored so onClick can report which row was tapped; each rebind of a recycled holder
        // overwrites it.
        myViewHolder.position=i;
        // An empty or null colour string falls back to gray_6; otherwise the string is parsed, for
        // example "#FF9800".
        if (!TextUtils.isEmpty(tagInfos.get(i).getColor())){
            myViewHolder.iconLayout.setColor(Color.parseColor(tagInfos.get(i).getColor()));
        }else {
            myViewHolder.iconLayout.setColor(context.getResources().getColor(R.color.gray_6));
        }
        myViewHolder.tvMenuTitle.setText(tagInfos.get(i).getName());

        // In edit mode the check mark is hidden even for selected tags, so the two modes never
        // show their icons together.
        if (isEdit){
            myViewHolder.ivDelTag.setVisibility(View.VISIBLE);
            myViewHolder.ivToRight.setVisibility(View.VISIBLE);
            myViewHolder.ivCheck.setVisibility(View.GONE);
        }else {
            myViewHolder.ivDelTag.setVisibility(View.GONE);
            myViewHolder.ivToRight.setVisibility(View.GONE);

            // Both branches are set because holders are recycled; a holder that showed a check for
            // a selected tag must hide it when rebound to an unselected one.
            if (tagInfos.get(i).isSelect()){
                myViewHolder.ivCheck.setVisibility(View.VISIBLE);
            }else {
                myViewHolder.ivCheck.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return tagInfos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        RelativeLayout tagLayout;
        ImageView ivDelTag;
        ImageView ivCheck;
        ImageView ivToRight;
        CircleRelativeLayout iconLayout;     //Icon颜色
        TextView tvMenuTitle;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tagLayout=itemView.findViewById(R.id.tagLayout);
            ivDelTag=itemView.findViewById(R.id.ivDelTag);
            ivCheck=itemView.findViewById(R.id.ivCheck);
            ivToRight=itemView.findViewById(R.id.ivToRight);
            iconLayout=itemView.findViewById(R.id.iconLayout);
            tvMenuTitle=itemView.findViewById(R.id.tvMenuTitle);

            // Both views share this holder as listener, and onClick dispatches by the tapped
            // view's id.
            tagLayout.setOnClickListener(this);
            ivDelTag.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Row taps go to tagSelectClick and delete-icon taps to tagSelectDelClick, both with
            // the same stored position.
            int i = v.getId();
            if (i == R.id.tagLayout) {
                if (tagClickInterface != null) {
                    tagClickInterface.tagSelectClick(position);
                }
            } else if (i == R.id.ivDelTag) {
                if (tagClickInterface != null) {
                    tagClickInterface.tagSelectDelClick(position);
                }
            }
        }
    }
}
