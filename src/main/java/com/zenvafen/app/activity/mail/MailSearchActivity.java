/*
 * Pressing the keyboard's search action trims the field, skips an empty keyword and sends one
 * mailbox search for the stored user. A successful reply clears the list the adapter was built on
 * and refills it in place, then shows the empty-state view if nothing came back. The adapter keeps
 * that same list object for the life of the screen, so results must go into it rather than into a
 * new list. Tapping a row opens MailDetailsActivity for its mailbox id, and a long press does
 * nothing.
 */
package com.zenvafen.app.activity.mail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.mail.MailRecyclerViewAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MailService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.mail.MailListData;
import com.zenvafen.app.network.oaserver.mail.MailboxSearchParam;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.view.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches the user's mail by subject, sender or content when the keyboard's search key is
 * pressed; a result opens its details.
 */
public class MailSearchActivity extends AbsButterKnifeActivity implements MailRecyclerViewAdapter.MailListItemClickInterface {

    private ClearableEditText etSearch;
    private RecyclerView rvMail;
    private View noDataLayout;
    /**
     * The adapter holds this list object; it is cleared and refilled but never replaced.
     */
    private List<MailListData> mailListDataList = new ArrayList<>();
    private MailRecyclerViewAdapter adapter;
    /**
     * The empty default keeps getUserId callable when no principal is stored.
     */
    private Principal userInfo = new Principal();
    private MailService mailService;

    @Override
    protected int contentId() {
        return R.layout.activity_mail_search;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        String principal = AppSPManager.share(this, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        if (!TextUtils.isEmpty(principal)) {
            userInfo = new Gson().fromJson(principal, Principal.class);
        }
        QMUITopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle(getResources().getString(R.string.hint_search_mail));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        noDataLayout = findViewById(R.id.noDataLayout);
        rvMail = findViewById(R.id.rvMail);
        rvMail.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MailRecyclerViewAdapter(this, mailListDataList);
        adapter.setMailListItemClickInterface(this);
        rvMail.setAdapter(adapter);
        etSearch = findViewById(R.id.etSearch);
        // Only the search action is consumed; other editor actions return false and keep their
        // default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(etSearch.getText().toString().trim());
                return true;
            }
            return false;
        });
        mailService = RetrofitManager.share.oaRetrofitV3(this).create(MailService.class);
    }

    private void search(String keyword) {
        // A blank or whitespace-only field sends nothing and leaves the previous results on
        // screen.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        mailService.mailboxSearch(new MailboxSearchParam(userInfo.getUserId(), keyword, 0, 50)).enqueue(new Callback<BasicConfigBackData<List<MailListData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<MailListData>>> call, Response<BasicConfigBackData<List<MailListData>>> response) {
                // A failed response keeps the old results.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    return;
                }
                // The list is cleared before refilling, so a reply with null data shows an empty
                // list and the empty-state view.
                mailListDataList.clear();
                if (response.body().getData() != null) {
                    mailListDataList.addAll(response.body().getData());
                }
                adapter.notifyDataSetChanged();
                noDataLayout.setVisibility(mailListDataList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<List<MailListData>>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailSearchActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }

    @Override
    public void MailListItemClick(int position, MailListData data, boolean isShowSelected, boolean isSelected) {
        // Only the mailbox id is passed, and the details screen loads everything else itself.
        MailDetailsActivity.start(this, data.getMailboxId());
    }

    @Override
    public void MailListItemLongClick(int position, MailListData data) {
    }
}
