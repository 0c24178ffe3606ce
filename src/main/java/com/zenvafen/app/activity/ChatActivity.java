/*
 * Shows an empty chat screen: the layout is inflated, and a top bar gets its title from a string
 * resource and a back button that finishes the activity.
 */
package com.zenvafen.app.activity;

import android.os.Bundle;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;

/**
 * 聊天会话。没有聊天服务，只显示空的会话。
 */
public class ChatActivity extends AbsButterKnifeActivity {

    @Override
    protected int contentId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        QMUITopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.shell_chat_title));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
    }
}
