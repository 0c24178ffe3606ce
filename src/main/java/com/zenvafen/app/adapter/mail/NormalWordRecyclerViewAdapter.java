/*
 * Lists common phrases as text rows and reports a tap or a long press on a phrase by its row
 * position. The list is held by reference. The adapter neither adds nor removes words, so the
 * caller changes the list and notifies.
 */
package com.zenvafen.app.adapter.mail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.app.R;

import java.util.List;

/**
 * The common reply phrases. A tap uses one, a long press asks to delete it.
 */
public class NormalWordRecyclerViewAdapter extends RecyclerView.Adapter<NormalWordRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<String> words;

    private WordClickInterface wordClickInterface;
    public void setWordClickInterface(WordClickInterface wordClickInterface){
        this.wordClickInterface=wordClickInterface;
    }
    public interface WordClickInterface{
        void wordClick(int position);
        void wordLongClick(int position);
    }

    public NormalWordRecyclerViewAdapter(Context context, List<String> words){
        this.context=context;
        this.words=words;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= View.inflate(context, R.layout.item_mail_normal_word,null);
        // Inflating with a null parent drops the root's size attributes, so full width and a
        // content height are set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Stored for the click handlers; each bind of a reused holder overwrites it.
        myViewHolder.position=i;
        myViewHolder.tvWord.setText(words.get(i));
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        int position;
        TextView tvWord;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvWord=itemView.findViewById(R.id.tvWord);
            // Both listeners are on tvWord, so only the text, not the row's padding, reacts.
            tvWord.setOnClickListener(this);
            tvWord.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (wordClickInterface!=null){
                wordClickInterface.wordClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (wordClickInterface!=null){
                wordClickInterface.wordLongClick(position);
            }
            // Returning true consumes the long press, so wordClick is not also fired when the
            // finger lifts.
            return true;
        }
    }
}
