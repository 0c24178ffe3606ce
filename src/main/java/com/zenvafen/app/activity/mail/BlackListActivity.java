/*
 * Loads the signed-in user's mail blacklist into a RecyclerView, with an empty view when it has no
 * entries. The adapter reports a remove tap by row position; the entry is confirmed with the user,
 * a removal request is sent, and after it succeeds the whole list is fetched again instead of the
 * row being dropped locally. Both requests use the userId of the principal saved at sign-in.
 */
package com.zenvafen.app.activity.mail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.mail.BlackListRecyclerViewAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MailService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.mail.BlackListData;
import com.zenvafen.app.network.oaserver.mail.BlackListParam;
import com.zenvafen.app.network.oaserver.mail.BlackListRemoveOrSaveParam;
import com.zenvafen.app.network.oaserver.user.Principal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The senders the user has blacklisted; each can be taken off the list.
 */
public class BlackListActivity extends AbsButterKnifeActivity implements BlackListRecyclerViewAdapter.BlackListRemoveInterface {

    private View noDataLayout;
    /**
     * The adapter holds this same list object, so it is always cleared and refilled in place,
     * never replaced.
     */
    private List<BlackListData> blackList = new ArrayList<>();
    private BlackListRecyclerViewAdapter adapter;
    /**
     * Stays a fresh Principal when no principal is stored, so userInfo is never null.
     */
    private Principal userInfo = new Principal();
    private MailService mailService;

    @Override
    protected int contentId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        String principal = AppSPManager.share(this, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        if (!TextUtils.isEmpty(principal)) {
            userInfo = new Gson().fromJson(principal, Principal.class);
        }
        QMUITopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle(getResources().getString(R.string.text_blacklist));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        noDataLayout = findViewById(R.id.noDataLayout);
        RecyclerView rvBlackList = findViewById(R.id.rvBlackList);
        rvBlackList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlackListRecyclerViewAdapter(this, blackList);
        adapter.setBlackListRemoveInterface(this);
        rvBlackList.setAdapter(adapter);
        mailService = RetrofitManager.share.oaRetrofitV3(this).create(MailService.class);
        getBlackList();
    }

    private void getBlackList() {
        mailService.blackList(new BlackListParam(userInfo.getUserId(), 0, 100)).enqueue(new Callback<BasicConfigBackData<List<BlackListData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<BlackListData>>> call, Response<BasicConfigBackData<List<BlackListData>>> response) {
                // A refused answer leaves the shown list and the empty view as they were.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    return;
                }
                blackList.clear();
                // A null data list is treated as empty, which shows the no-data layout.
                if (response.body().getData() != null) {
                    blackList.addAll(response.body().getData());
                }
                adapter.notifyDataSetChanged();
                noDataLayout.setVisibility(blackList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<List<BlackListData>>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(BlackListActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }

    @Override
    public void blackListRemove(int position) {
        // The entry is taken now, so the confirmed removal acts on the row that was tapped.
        BlackListData data = blackList.get(position);
        // removeBlackList is passed as the action of the confirmation dialog.
        MailDetailsActivity.confirm(this, R.string.hint_remove_blacklist, () -> removeBlackList(data));
    }

    private void removeBlackList(BlackListData data) {
        // The one user id is sent as a single-item list.
        mailService.blackListRemove(new BlackListRemoveOrSaveParam(userInfo.getUserId(), Collections.singletonList(data.getUserId()))).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    return;
                }
                // The list is loaded again from the server, so the rows show the server's list
                // after removal.
                getBlackList();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a failure the row stays in the list.
                RetrofitManager.intentToLoginActivity(BlackListActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }
}
