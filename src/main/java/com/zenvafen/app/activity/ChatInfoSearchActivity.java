/*
 * Shows a search screen with a top bar, three category tabs and a list of chat results, and shows
 * an empty-data layout when the list adapter holds no items. Everything is set up once in
 * mOnCreate. No query is run and no listener is attached, so the tabs and the search field do not
 * change what the list shows.
 */
package com.zenvafen.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.chat.ChatRecyclerViewAdapter;
import com.zenvafen.app.view.ClearableEditText;

/**
 * 消息搜索：按分类搜索会话。没有聊天服务，结果总为空。
 */
public class ChatInfoSearchActivity extends AbsButterKnifeActivity {

    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.mClearEditText)
    ClearableEditText mClearEditText;
    @BindView(R.id.rvChatInfo)
    RecyclerView rvChatInfo;
    @BindView(R.id.noDataLayout)
    RelativeLayout noDataLayout;
    @BindView(R.id.mytab)
    TabLayout mytab;

    @Override
    protected int contentId() {
        return R.layout.activity_chat_info_search;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        topBar.setTitle(getString(R.string.shell_search));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // Adds the tabs in this order: all, contacts, records. Each entry is a string resource id
        // that is passed straight to setText.
        for (int text : new int[]{R.string.shell_tab_all, R.string.shell_tab_contacts, R.string.shell_tab_records}) {
            mytab.addTab(mytab.newTab().setText(text));
        }
        rvChatInfo.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with this activity as its context and is given no data here, so its
        // count decides the empty state below.
        ChatRecyclerViewAdapter adapter = new ChatRecyclerViewAdapter(this);
        rvChatInfo.setAdapter(adapter);
        // The empty-data layout is shown or hidden once, from the item count at creation time. A
        // count of zero shows it; any other count hides it.
        noDataLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
