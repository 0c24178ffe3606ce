/*
 * Lists everyone in all of the current user's groups by sending the group-member query with no
 * group id. mOnCreate sets up the top bar and list, then runs one query whose reply is turned into
 * ContactData rows and shown through a new adapter; tapping a row opens that contact's details.
 * Unlike the per-group screen there is no add or remove, and a failed request shows the no-data
 * layout.
 */
package com.zenvafen.app.activity.contacts;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.contact.ContactRecyclerViewAdapter;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.ContactService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.contact.ContactData;
import com.zenvafen.app.network.oaserver.contact.GroupFriendData;
import com.zenvafen.app.network.oaserver.contact.QueryAppGroupFriendParam;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的好友：我所有分组里的人员（不指定分组查询分组人员）
 */
public class MyFriendsActivity extends AbsButterKnifeActivity implements ContactRecyclerViewAdapter.ContactClickInterface {

    private RecyclerView rvContact;
    private View noDataLayout;
    /**
     * Replaced on each reply; contactClick indexes into it, matching the positions of the adapter
     * built over it.
     */
    private List<ContactData> friends = new ArrayList<>();

    @Override
    protected int contentId() {
        return R.layout.activity_my_friends;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        QMUITopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.contact_my_friend));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rvContact = findViewById(R.id.rvContact);
        noDataLayout = findViewById(R.id.noDataLayout);
        rvContact.setLayoutManager(new LinearLayoutManager(this));
        queryFriends();
    }

    private void queryFriends() {
        // The service is created inline because this screen makes only this one request; the null
        // group id is the only difference from the per-group query.
        RetrofitManager.share.oaRetrofitV3(this).create(ContactService.class)
                .queryAppGroupFriend(new QueryAppGroupFriendParam(null))
                .enqueue(new Callback<BasicConfigBackData<List<GroupFriendData>>>() {
                    @Override
                    public void onResponse(Call<BasicConfigBackData<List<GroupFriendData>>> call, Response<BasicConfigBackData<List<GroupFriendData>>> response) {
                        // Starting empty means a flagged reply or null data ends with zero rows
                        // and the no-data layout; e.g. four friends in the reply give four rows.
                        friends = new ArrayList<>();
                        if (!RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)
                                && response.body().getData() != null) {
                            for (GroupFriendData friend : response.body().getData()) {
                                friends.add(new ContactData(friend.getUserId(), friend.getName()));
                            }
                        }
                        noDataLayout.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
                        // A fresh adapter is set because friends now refers to a new list.
                        ContactRecyclerViewAdapter adapter = new ContactRecyclerViewAdapter(MyFriendsActivity.this, friends);
                        adapter.setContactClickInterface(MyFriendsActivity.this);
                        rvContact.setAdapter(adapter);
                    }

                    @Override
                    public void onFailure(Call<BasicConfigBackData<List<GroupFriendData>>> call, Throwable t) {
                        RetrofitManager.intentToLoginActivity(MyFriendsActivity.this, t);
                        Log.e(TAG, "网络请求出错", t);
                        // Only the no-data layout changes on failure; no adapter is set, so the
                        // list area stays as it was.
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void contactClick(int position) {
        // position matches friends because the adapter was built over that exact list.
        ContactDetailsActivity.start(this, friends.get(position).getUserId());
    }
}
