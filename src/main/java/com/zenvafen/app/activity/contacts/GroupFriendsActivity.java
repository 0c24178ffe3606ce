/*
 * Shows the members of one group named by the launch intent, and lets the user add members by
 * picking contacts or remove members chosen from the current list. mOnCreate reads the group id,
 * wires the top bar buttons and issues the first member query. Each query reply replaces the
 * members list and builds a fresh adapter over it. Adding goes through SelectContactsDialog and
 * removal through DelSelectedContactsDialog; their callbacks turn the chosen contacts into user
 * ids and send a save or delete request. After a successful change the members are queried again,
 * so the shown list is rebuilt from the server's reply rather than edited in place.
 */
package com.zenvafen.app.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.activity.contacts.selectcontacts.DelSelectedContactsDialog;
import com.zenvafen.app.activity.contacts.selectcontacts.SelectContactsDialog;
import com.zenvafen.app.adapter.contact.ContactRecyclerViewAdapter;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.ContactService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.contact.ContactData;
import com.zenvafen.app.network.oaserver.contact.DelAppGroupFriendParam;
import com.zenvafen.app.network.oaserver.contact.GroupFriendData;
import com.zenvafen.app.network.oaserver.contact.QueryAppGroupFriendParam;
import com.zenvafen.app.network.oaserver.contact.SaveAppGroupFriendParam;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分组成员：列表、添加（选择联系人）、移除（已选联系人中删除）
 */
public class GroupFriendsActivity extends AbsButterKnifeActivity implements ContactRecyclerViewAdapter.ContactClickInterface,
        SelectContactsDialog.SelectFinishedInterface, DelSelectedContactsDialog.DelConfirmInterface {

    /**
     * Intent extra keys used by both start and mOnCreate; if the two sides used different keys,
     * the group id and title would arrive as null.
     */
    private static final String EXTRA_GROUP_ID = "groupId";
    private static final String EXTRA_GROUP_NAME = "groupName";

    /**
     * Read once from the intent and sent with every query, save and delete request.
     */
    private String groupId;
    private RecyclerView rvContact;
    private View noDataLayout;
    private ContactService contactService;
    /**
     * Replaced with a new list on each query reply; contactClick and the delete dialog both read
     * it, and adapter positions match its indices because the adapter is built over this same
     * list.
     */
    private List<ContactData> members = new ArrayList<>();

    /**
     * groupName is only used as the top bar title.
     */
    public static void start(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, GroupFriendsActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_GROUP_NAME, groupName);
        context.startActivity(intent);
    }

    @Override
    protected int contentId() {
        return R.layout.activity_group_friends;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        QMUITopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle(getIntent().getStringExtra(EXTRA_GROUP_NAME));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.addRightImageButton(R.drawable.ic_add_white_24dp, R.id.top_bar_right_add_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectContactsDialog dialog = new SelectContactsDialog(GroupFriendsActivity.this);
                dialog.setSelectFinishedInterface(GroupFriendsActivity.this);
                dialog.show();
            }
        });
        topBar.addRightImageButton(R.drawable.ic_delete_white_24dp, R.id.top_bar_right_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the members list as it is at click time; a later query assigns a
                // new list to the field rather than changing this one.
                DelSelectedContactsDialog dialog = new DelSelectedContactsDialog(GroupFriendsActivity.this, members);
                dialog.setDelConfirmInterface(GroupFriendsActivity.this);
                dialog.show();
            }
        });
        rvContact = findViewById(R.id.rvContact);
        noDataLayout = findViewById(R.id.noDataLayout);
        rvContact.setLayoutManager(new LinearLayoutManager(this));
        // Created before the first query because the member query and both change requests go
        // through this service.
        contactService = RetrofitManager.share.oaRetrofitV3(this).create(ContactService.class);
        queryAppGroupFriend();
    }

    private void queryAppGroupFriend() {
        contactService.queryAppGroupFriend(new QueryAppGroupFriendParam(groupId)).enqueue(new Callback<BasicConfigBackData<List<GroupFriendData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<GroupFriendData>>> call, Response<BasicConfigBackData<List<GroupFriendData>>> response) {
                // Starting from an empty list means a rejected or empty reply shows the no-data
                // layout instead of stale members.
                members = new ArrayList<>();
                // Members are only read when the helper does not flag the response and the data
                // list is non-null; a null data list is treated like an empty group.
                if (!RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)
                        && response.body().getData() != null) {
                    for (GroupFriendData friend : response.body().getData()) {
                        members.add(new ContactData(friend.getUserId(), friend.getName()));
                    }
                }
                // Example: a reply with three friends hides the no-data layout and shows three
                // rows; an empty or flagged reply shows it.
                noDataLayout.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
                // A new adapter is needed each time because members now refers to a new list
                // object.
                ContactRecyclerViewAdapter adapter = new ContactRecyclerViewAdapter(GroupFriendsActivity.this, members);
                adapter.setContactClickInterface(GroupFriendsActivity.this);
                rvContact.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<List<GroupFriendData>>> call, Throwable t) {
                // On failure neither the list nor the adapter is touched, so the previous members
                // stay on screen.
                RetrofitManager.intentToLoginActivity(GroupFriendsActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }

    @Override
    public void contactClick(int position) {
        // position indexes members directly, which holds because the current adapter was built
        // over this list.
        ContactDetailsActivity.start(this, members.get(position).getUserId());
    }

    //添加成员
    @Override
    public void selectFinishedReturn(List<ContactData> list) {
        // An empty selection sends no request.
        if (!list.isEmpty()) {
            onChanged(contactService.saveAppGroupFriend(new SaveAppGroupFriendParam(groupId, userIds(list))));
        }
    }

    //移除成员
    @Override
    public void DelConfirmClick(List<ContactData> contactsinfo) {
        if (!contactsinfo.isEmpty()) {
            // Same flow as adding: only the user ids of the confirmed contacts are sent, then
            // onChanged re-queries.
            onChanged(contactService.delAppGroupFriend(new DelAppGroupFriendParam(groupId, userIds(contactsinfo))));
        }
    }

    /**
     * Keeps the order of the given contacts; duplicate or null ids are passed through unchanged.
     */
    private static List<String> userIds(List<ContactData> list) {
        List<String> userIds = new ArrayList<>();
        for (ContactData contact : list) {
            userIds.add(contact.getUserId());
        }
        return userIds;
    }

    //修改成功后重新查询成员
    private void onChanged(Call<ResponseBody> call) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A flagged response ends here without re-querying, so the list keeps its old
                // contents.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    return;
                }
                // The body's content is never read, so it is closed before the members are fetched
                // again to show the change.
                response.body().close();
                queryAppGroupFriend();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(GroupFriendsActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }
}
