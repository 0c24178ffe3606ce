/*
 * Binds a list of TagData into tag rows, each showing a coloured circle and the tag's name. The
 * first row also shows a title view, and at most one row is highlighted as selected. The selection
 * is held as a type string plus an index. refreshData replaces both and rebinds every row. A tap
 * on a row's background goes through the view holder, which remembers the position it was last
 * bound to and passes it to the registered TagClickInterface.
 */
package com.zenvafen.app.adapter.mail;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunzai.commonview.circle.CircleRelativeLayout;
import com.zenvafen.app.R;
import com.zenvafen.app.network.oaserver.mail.TagData;

import java.util.List;

public class TagRecyclerViewAdapter extends RecyclerView.Adapter<TagRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<TagData> tagDataList;
    /**
     * Only the value "Tag" lets isSelectIndex highlight a row; any other value leaves every row
     * white.
     */
    private String selectType;
    private int isSelectIndex;             //是否选择哪个Tag

    /**
     * Optional listener; while it is null, taps on rows are ignored.
     */
    private TagClickInterface tagClickInterface;
    public void setTagClickInterface(TagClickInterface tagClickInterface){
        this.tagClickInterface=tagClickInterface;
    }
    public interface TagClickInterface{
        void tagClick(int position);
    }

    public TagRecyclerViewAdapter(Context context, List<TagData> tagDataList, String selectType,int isSelectIndex){
        this.context=context;
        this.tagDataList=tagDataList;
        this.selectType=selectType;
        this.isSelectIndex=isSelectIndex;
    }

    /**
     * Only the selection changes; the list reference stays the same, and notifyDataSetChanged
     * rebinds all rows so the previous highlight is cleared.
     */
    public void refreshData(String selectType, int isSelectIndex){
        this.selectType=selectType;
        this.isSelectIndex=isSelectIndex;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= View.inflate(context, R.layout.item_mail_tag,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Stored on the holder so a later tap reports this row's index; recycling a holder
        // overwrites it on the next bind.
        myViewHolder.position=i;
        // Both branches set visibility explicitly because holders are reused: a holder first bound
        // at 0 and later at 3 must hide its title again.
        if (i==0){
            myViewHolder.tvTitle.setVisibility(View.VISIBLE);
        }else {
            myViewHolder.tvTitle.setVisibility(View.GONE);
        }

        /*是否被选中状态*/
        if (selectType.equals("Tag")){
            if (isSelectIndex==i){
                myViewHolder.bgLayout.setBackgroundResource(R.color.gray_back_e);
            }else {
                myViewHolder.bgLayout.setBackgroundResource(R.color.white);
            }
        }else {
            myViewHolder.bgLayout.setBackgroundResource(R.color.white);
        }


        final TagData data=tagDataList.get(i);
        // A non-empty colour string goes through Color.parseColor, such as "#3F51B5"; a null or
        // empty one falls back to the gray_6 resource colour.
        if (!TextUtils.isEmpty(data.getColor())){
            myViewHolder.iconLayout.setColor(Color.parseColor(data.getColor()));
        }else {
            myViewHolder.iconLayout.setColor(context.getResources().getColor(R.color.gray_6));
        }
        myViewHolder.tvMenuTitle.setText(data.getName());
    }

    @Override
    public int getItemCount() {
        return tagDataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tvTitle;
        RelativeLayout bgLayout;
        CircleRelativeLayout iconLayout;     //Icon颜色
        TextView tvMenuTitle;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle=itemView.findViewById(R.id.tvTitle);
            bgLayout=itemView.findViewById(R.id.bgLayout);
            iconLayout=itemView.findViewById(R.id.iconLayout);
            tvMenuTitle=itemView.findViewById(R.id.tvMenuTitle);

            // Only the background layout receives taps, so the whole row acts as one click target.
            bgLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (tagClickInterface!=null){
                tagClickInterface.tagClick(position);
            }
        }
    }
}
