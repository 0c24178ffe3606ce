/*
 * Shows the chat conversation list inside a pull-to-refresh layout. Tapping the search bar opens
 * ChatInfoSearchActivity, and tapping any row opens ChatActivity. Views come in through the
 * @BindView fields. onViewCreated sets up the list, creates the adapter and only then registers
 * the refresh listener, so onRefresh always finds an adapter. A refresh fetches nothing: it shows
 * or hides the empty-state layout based on the adapter's current item count and stops the spinner
 * at once.
 */
package com.zenvafen.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.ChatActivity;
import com.zenvafen.app.activity.ChatInfoSearchActivity;
import com.zenvafen.app.adapter.chat.ChatRecyclerViewAdapter;
import com.zenvafen.app.fragment.base.BaseFragment;

/**
 * @description 消息聊天列表
 */
public class ChatFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ChatRecyclerViewAdapter.ContactClickInterface {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.searchLayout)
    RelativeLayout searchLayout;
    @BindView(R.id.noDataLayout)
    RelativeLayout noDataLayout;

    @BindView(R.id.rvChat)
    RecyclerView rvChat;
    /**
     * Created in onViewCreated; onRefresh reads its item count, which is safe only because the
     * refresh listener is registered after this is assigned.
     */
    ChatRecyclerViewAdapter chatRecyclerViewAdapter;


    @Override
    protected int fragmentLayoutId() {
        return R.layout.fragment_chat;
    }

    @OnClick({R.id.searchLayout})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchLayout: {
                startActivity(new Intent(getActivity(), ChatInfoSearchActivity.class));
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化 RecyclerView
        initRecyclerView();
        // The layout manager is set before the adapter, so the first layout pass already has a
        // manager to measure rows.
        chatRecyclerViewAdapter = new ChatRecyclerViewAdapter(getActivity());
        chatRecyclerViewAdapter.setContactClickInterface(this);
        rvChat.setAdapter(chatRecyclerViewAdapter);
        // Registered last; a pull before this line would have nothing to handle it, and after it
        // the adapter is guaranteed to exist.
        refreshLayout.setOnRefreshListener(this);
    }

    private void initRecyclerView() {
        // Vertical scrolling is switched off in the layout manager, so the list never scrolls on
        // its own and lays out every row.
        rvChat.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // With nested scrolling off, the list does not pass scroll gestures to a scrolling parent
        // either.
        rvChat.setNestedScrollingEnabled(false);
        // Tells RecyclerView that adapter content changes do not change its own size, which skips
        // a relayout of the parent.
        rvChat.setHasFixedSize(true);
        // Keeps the list from taking focus, which would otherwise scroll it into view.
        rvChat.setFocusable(false);
    }

    @Override
    public void onRefresh() {
        // An adapter with 0 items shows noDataLayout; 1 or more hides it with GONE so it takes no
        // space.
        noDataLayout.setVisibility(chatRecyclerViewAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void contactClick(int pos) {
        // pos is not used: every row opens the same activity with no extras.
        startActivity(new Intent(getActivity(), ChatActivity.class));
    }
}
