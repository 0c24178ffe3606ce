/*
 * Loads the groups of the user stored in preferences from the contact service, shows them in a
 * RecyclerView, and lets the user add, rename and delete them. mOnCreate's order matters:
 * getUserInfo supplies the user id and initService creates contactService, and queryAppGroup needs
 * both. Each successful save, edit or delete calls queryAppGroup again, which replaces
 * groupDataList and builds a new adapter. A long press stores the chosen group in groupData for
 * the rename and delete paths to read later. The add/rename dialog keeps its views in fields that
 * the two listener classes read.
 */
package com.zenvafen.app.activity.contacts;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zenvafen.app.AppApplication;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.contact.GroupRecyclerViewAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.ContactService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.contact.DelGroupParam;
import com.zenvafen.app.network.oaserver.contact.EditGroupParam;
import com.zenvafen.app.network.oaserver.contact.GroupData;
import com.zenvafen.app.network.oaserver.contact.QueryAppGroupParam;
import com.zenvafen.app.network.oaserver.contact.SaveGroupParam;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.view.ClearableEditText;
import com.zenvafen.app.view.EditAndDeleteDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyGroupsActivity extends AbsButterKnifeActivity implements
        GroupRecyclerViewAdapter.OnGroupRecyclerViewListener {

    /**
     * The group picked by the latest long press. editGroup and delGroup take its id. Until a long
     * press happens it is an empty GroupData.
     */
    private GroupData groupData = new GroupData();
    private GroupRecyclerViewAdapter adapter;
    /**
     * Keeps this empty Principal when no user JSON is stored, so getUserId is still callable.
     */
    private Principal userInfo = new Principal();
    /**
     * Replaced wholesale by each query result and emptied by hasData(false). Adapter positions
     * index into this list.
     */
    private List<GroupData> groupDataList = new ArrayList<>();
    private ContactService contactService;

    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.rvGroup)
    RecyclerView rvGroup;
    @BindView(R.id.noDataLayout)
    RelativeLayout noDataLayout;

    /**
     * Reassigned every time the add/rename dialog is shown. The listener classes read these fields
     * to reach the current dialog's views.
     */
    private Dialog dialog;
    private ClearableEditText etGroupName;
    private Button btnCancel, btnOk;

    @Override
    protected int contentId() {
        return R.layout.activity_mygroups;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        initTopBar();
        initRecyclerView();
        getUserInfo();
        // contactService must exist before queryAppGroup on the next line uses it.
        initService();
        queryAppGroup();
    }

    private void initTopBar() {
        topBar.setTitle(getResources().getString(R.string.my_group));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.addRightImageButton(R.drawable.ic_add_white_24dp, R.id.top_bar_right_add_item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode 0 wires the OK button to saveGroup, which creates a group.
                        showAddOrRenameGroupDialog(0);
                    }
                });
    }

    private void getUserInfo() {
        // The user is stored as JSON under "app_principal". If nothing is stored, userInfo keeps
        // its default.
        SharedPreferences sp = AppSPManager.share(this, "com.zenvafen.yunplatform.hbfc.user_info");
        String user_info = sp.getString("app_principal", "");
        if (!TextUtils.isEmpty(user_info)) {
            Gson gson = new Gson();
            userInfo = gson.fromJson(user_info, Principal.class);
        }
    }

    private void initService() {
        contactService = RetrofitManager.share.oaRetrofitV3(this).
                create(ContactService.class);
    }

    private void initRecyclerView() {
        rvGroup.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvGroup.setLayoutManager(layoutManager);
    }

    private void queryAppGroup() {
        // Groups are requested for the current user's id only.
        QueryAppGroupParam queryAppGroupParam = new QueryAppGroupParam(userInfo.getUserId());
        Call<BasicConfigBackData<List<GroupData>>> queryAppGroupCall = contactService.
                queryAppGroup(queryAppGroupParam);
        queryAppGroupCall.enqueue(new Callback<BasicConfigBackData<List<GroupData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<GroupData>>> call, Response<BasicConfigBackData<List<GroupData>>> response) {
                // When the helper returns true, the empty state is shown and the body is never
                // read.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    hasData(false);
                    return;
                }
                // A null data field is treated like a failure and shows the no-data layout.
                if (response.body().getData() != null) {
                    hasData(true);
                    groupDataList = response.body().getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGroupList();
                        }
                    });

                } else {
                    hasData(false);
                }
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<List<GroupData>>> call, Throwable t) {
                // The throwable goes to RetrofitManager's login helper, then the list falls back
                // to the empty state.
                RetrofitManager.intentToLoginActivity(MyGroupsActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
                hasData(false);
            }
        });
    }

    /**
     * true shows the list and hides the no-data layout. false does the reverse and also empties
     * groupDataList, so no groups from an earlier response stay clickable by position.
     */
    private void hasData(Boolean isData) {
        if (isData) {
            rvGroup.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            groupDataList.clear();
            rvGroup.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops groups with an empty id from groupDataList in place, then builds a fresh adapter over
     * the same list, so adapter positions match the list the click handlers read. For example, ids
     * ["a","","b",""]: at i=0 "a" stays and the tail check removes the last "", giving
     * ["a","","b"]. At i=1 the "" is removed and i steps back to 0, giving ["a","b"]. The loop
     * then finishes with both kept. An empty list skips the loop and gives an empty adapter.
     */
    private void showGroupList() {
        for (int i = 0; i < groupDataList.size(); i++) {
                if (TextUtils.isEmpty(groupDataList.get(i).getId())) {
                    // step back: the next entry has moved into this index
                    groupDataList.remove(i--);
                }
            if (!groupDataList.isEmpty()
                    && TextUtils.isEmpty(groupDataList.get(groupDataList.size()-1).getId())) {
                groupDataList.remove(groupDataList.size() - 1);
            }
        }
        adapter = new GroupRecyclerViewAdapter(this, groupDataList);
        adapter.setOnGroupRecyclerViewListener(this);
        rvGroup.setAdapter(adapter);
    }

    @Override
    public void onGroupItemClick(int position) {
        // Rows without an id do nothing. Otherwise GroupFriendsActivity opens with the group's id
        // and name.
        if (!TextUtils.isEmpty(groupDataList.get(position).getId())) {
            GroupFriendsActivity.start(MyGroupsActivity.this, groupDataList.get(position).getId(),
                    groupDataList.get(position).getName());
        }
    }

    @Override
    public boolean onGroupItemLongClick(int position) {
        // The chosen group is kept in a field because the rename and delete buttons act on it only
        // after further dialogs.
        groupData = groupDataList.get(position);
        final EditAndDeleteDialog editAndDeleteDialog = new EditAndDeleteDialog(this);
        editAndDeleteDialog.setRenameButton(getResources().getString(R.string.btn_rename),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editAndDeleteDialog.dismiss();
                        // Mode 1 wires OK to editGroup, which renames groupData.
                        showAddOrRenameGroupDialog(1);
                    }
                });
        editAndDeleteDialog.setDelButton(getResources().getString(R.string.btn_del),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editAndDeleteDialog.dismiss();
                        confirmDelGroup();
                    }
                });
        return true;
    }


    private void confirmDelGroup() {
        // The group is deleted only after OK is tapped. Touching outside does not dismiss, so the
        // choice must be explicit.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("确定删除该分组？")
                .addAction(getResources().getString(R.string.btn_ok), (dialog, index) -> {
                    delGroup();
                    dialog.dismiss();
                })
                .addAction(getResources().getString(R.string.btn_cancel), (dialog, index) -> {
                    dialog.dismiss();
                })
                .setCanceledOnTouchOutside(false)
                .create().show();
    }

    private void delGroup() {
        List<String> groupIds = new ArrayList<>();
        // The delete request takes a list of ids. Here it always holds the single long-pressed
        // group.
        groupIds.add(groupData.getId());
        DelGroupParam delGroupParam = new DelGroupParam(groupIds);
        Call<ResponseBody> delGroupCall = contactService.delGroup(delGroupParam);
        delGroupCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    return;
                }
                // A successful delete reloads the whole list rather than removing the row locally.
                queryAppGroup();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MyGroupsActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }

    /**
     * mode: 0 wires OK to create a group; any other value wires it to rename the group.
     */
    private void showAddOrRenameGroupDialog(int mode) {
        // A new dialog and layout are built on each call. The views found below therefore belong
        // to this dialog only.
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_addandedit_group, null);
        dialog = new Dialog(this, R.style.NoBGDialog);
        dialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.show();
        // The window is adjusted after show(): the decor view's padding is removed and the width
        // is set to MATCH_PARENT, so the dialog spans the screen width, centred.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        etGroupName = layout.findViewById(R.id.etGroupName);
        btnCancel = layout.findViewById(R.id.btnCancel);
        btnOk = layout.findViewById(R.id.btnOk);

        if (mode == 0) {
            btnOk.setOnClickListener(new DialogAddOnClickListener());
        } else {
            btnOk.setOnClickListener(new DialogRenameOnClickListener());
        }
        // Cancel uses the add listener in both modes because its btnCancel branch only dismisses.
        btnCancel.setOnClickListener(new DialogAddOnClickListener());
    }


    /**
     * Dispatches on the clicked view's id, so one listener class serves both Cancel and the
     * add-mode OK button.
     */
    private class DialogAddOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCancel:
                    dialog.dismiss();
                    break;
                case R.id.btnOk:
                    // An empty name shows a hint toast and keeps the dialog open. A name of only
                    // spaces is not empty and passes.
                    if (TextUtils.isEmpty(etGroupName.getText().toString())) {
                        AppApplication.getInstance().showToast(getResources().getString(R.string.hint_groupname));
                        return;
                    }
                    // saveGroup reads the name and enqueues the request before the dialog is
                    // dismissed.
                    saveGroup();
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    private class DialogRenameOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only OK is handled here; Cancel is handled by DialogAddOnClickListener.
            if (v.getId() == R.id.btnOk) {
                if (TextUtils.isEmpty(etGroupName.getText().toString())) {
                    AppApplication.getInstance().showToast(getResources().getString(R.string.hint_groupname));
                    return;
                }
                editGroup();
                dialog.dismiss();
            }
        }
    }


    private void saveGroup() {
        // A new group is created under the current user's id with the typed name. On success the
        // list is reloaded.
        SaveGroupParam saveGroupParam = new SaveGroupParam(userInfo.getUserId(),
                etGroupName.getText().toString());
        Call<ResponseBody> saveGroupCall = contactService.saveGroup(saveGroupParam);
        saveGroupCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    return;
                }
                queryAppGroup();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MyGroupsActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }

    private void editGroup() {
        // Renames the long-pressed group by its id to the typed name. On success the list is
        // reloaded.
        EditGroupParam editGroupParam = new EditGroupParam(groupData.getId(),
                etGroupName.getText().toString());
        Call<ResponseBody> editGroupCall = contactService.editGroup(editGroupParam);
        editGroupCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    return;
                }
                queryAppGroup();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MyGroupsActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }
}
