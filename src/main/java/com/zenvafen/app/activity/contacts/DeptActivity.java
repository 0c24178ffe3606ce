/*
 * Browses an organisation tree one department at a time. A department id and type, from the
 * launching intent or from a tap, are sent with the stored user's id in a depts request. The reply
 * fills three lists: a horizontal path of departments above the current one, the sub-departments,
 * and the members. A tap on a path entry or a sub-department sets deptId, type and the title, then
 * requests again. A tap on a member opens the details screen. deptsData holds the latest reply and
 * is shared by the adapters and every click handler.
 */
package com.zenvafen.app.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.contact.ContactRecyclerViewAdapter;
import com.zenvafen.app.adapter.contact.DepartmentDeepRecyclerViewAdapter;
import com.zenvafen.app.adapter.contact.DepartmentRecyclerViewAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.ContactService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.contact.ContactData;
import com.zenvafen.app.network.oaserver.contact.DeptData;
import com.zenvafen.app.network.oaserver.contact.DeptsData;
import com.zenvafen.app.network.oaserver.contact.DeptsParam;
import com.zenvafen.app.network.oaserver.user.Principal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeptActivity extends AbsButterKnifeActivity
        implements DepartmentDeepRecyclerViewAdapter.OnDeepRecyclerViewListener,
        DepartmentRecyclerViewAdapter.OnDepartmentRecyclerViewListener,ContactRecyclerViewAdapter.ContactClickInterface {

    @BindView(R.id.topBar)
    QMUITopBar topBar;

    @BindView(R.id.searchLayout)
    RelativeLayout searchLayout;
    @BindView(R.id.rvDeep)
    RecyclerView rvDeep;
    @BindView(R.id.rvDept)
    RecyclerView rvDept;
    @BindView(R.id.rvContact)
    RecyclerView rvContact;
    @BindView(R.id.noDataLayout)
    RelativeLayout noDataLayout;

    private ContactService contactService;

    /**
     * Starts as an empty Principal, so if no user is stored the request still runs, with whatever
     * user id an empty Principal gives.
     */
    private Principal userInfo = new Principal();
    private String deptName;
    private String deptId;
    private String type;

    /**
     * Replaced by every reply that has data. The click handlers index into it, so positions always
     * refer to the most recently shown lists.
     */
    private DeptsData deptsData = new DeptsData();

    private DepartmentDeepRecyclerViewAdapter deepAdapter;
    private DepartmentRecyclerViewAdapter deptAdapter;
    private ContactRecyclerViewAdapter contactListAdapter;

    /**
     * The three values travel inside one nested bundle stored under this extra name.
     */
    protected static final String BUNDLE_NAME = "param";
    protected static final String BUNDLE_KEY_DEPTNAME = "deptName";
    protected static final String BUNDLE_KEY_DEPTID = "deptId";
    protected static final String BUNDLE_KEY_TYPE = "type";

    /**
     * The search area opens the contact search screen.
     */
    @OnClick({R.id.searchLayout})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchLayout:
                startActivity(new Intent(DeptActivity.this, ContactSearchActivity.class));
                break;
        }
    }

    /**
     * Any of the three values may be null; it is stored as null and read back as null in
     * mOnCreate.
     */
    public static void start(Context context, @Nullable String deptName, @Nullable String deptId, @Nullable String type) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_DEPTNAME, deptName);
        bundle.putString(BUNDLE_KEY_DEPTID, deptId);
        bundle.putString(BUNDLE_KEY_TYPE, type);
        Intent intent = new Intent(context, DeptActivity.class);
        intent.putExtra(BUNDLE_NAME, bundle);
        context.startActivity(intent);
    }

    @Override
    protected int contentId() {
        return R.layout.activity_dept;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {

        // Expects an intent built by start(), because the nested bundle is read here without a
        // null check.
        Bundle mBundle = getIntent().getBundleExtra(BUNDLE_NAME);
        deptName = mBundle.getString(BUNDLE_KEY_DEPTNAME, null);
        deptId = mBundle.getString(BUNDLE_KEY_DEPTID, null);
        type = mBundle.getString(BUNDLE_KEY_TYPE, null);

        // Order matters: the bundle values are read first so the title can use deptName, and
        // userInfo and contactService must both be ready before depts() builds and sends the first
        // request.
        initTopBar();
        initRecyclerView();
        getUserInfo();
        initService();
        depts();
    }

    private void initTopBar() {
        // With no department name, for example on the first launch at the root, the school name is
        // used as the title.
        if (TextUtils.isEmpty(deptName)) {
            topBar.setTitle(Settings.getInstance().schoolName());
        } else {
            topBar.setTitle(deptName);
        }

        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerView() {
        rvDeep.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The path list scrolls sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDeep.setLayoutManager(layoutManager);

        // Vertical scrolling and nested scrolling are switched off for both lists, so neither list
        // scrolls on its own.
        rvDept.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //禁用滚动
                return false;
            }
        });
        rvDept.setNestedScrollingEnabled(false);
        rvDept.setHasFixedSize(true);
        rvDept.setFocusable(false);

        rvContact.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //禁用滚动
                return false;
            }
        });
        rvContact.setNestedScrollingEnabled(false);
        rvContact.setHasFixedSize(true);
        rvContact.setFocusable(false);
    }

    private void getUserInfo() {
        // The stored value is a JSON string. An empty default leaves userInfo as the empty
        // Principal.
        String user = AppSPManager.share(this,"com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        if (!TextUtils.isEmpty(user)) {
            userInfo = new Gson().fromJson(user, Principal.class);
        }
    }

    private void initService() {
        contactService = RetrofitManager.share.oaRetrofitV3(this).create(ContactService.class);
    }

    ///////////
    //网络请求//
    ///////////

    //组织机构
    private void depts() {
        // Always sends the current deptId and type, which the click handlers change just before
        // calling this again.
        contactService.depts(new DeptsParam(userInfo.getUserId(), deptId, type)).enqueue(new Callback<BasicConfigBackData<DeptsData>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<DeptsData>> call, Response<BasicConfigBackData<DeptsData>> response) {
                // Failures only switch the department list and the no-data layout; the path and
                // member lists keep their last content.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    hasData(false);
                    return;
                }
                // A null data field means nothing to show, so the empty state is used.
                if (response.body().getData() != null) {
                    hasData(true);
                    deptsData = response.body().getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDepts();
                        }
                    });
                } else {
                    hasData(false);
                }
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<DeptsData>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(DeptActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
                hasData(false);
            }
        });
    }

    ///////////
    //绑定数据//
    ///////////

    private void hasData(Boolean hasData) {
        // Only rvDept and noDataLayout are toggled here; rvDeep and rvContact visibility never
        // changes.
        if (hasData) {
            rvDept.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            rvDept.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showDepts() {
        //部分adapter初始化
        deepAdapter = new DepartmentDeepRecyclerViewAdapter(this, deptsData.getDeep());
        deepAdapter.setOnDeepRecyclerViewListener(this);
        rvDeep.setAdapter(deepAdapter);

        deptAdapter = new DepartmentRecyclerViewAdapter(this, deptsData.getDeptIds());
        deptAdapter.setOnDepartmentRecyclerViewListener(this);
        rvDept.setAdapter(deptAdapter);

        //老师人员列表adapter初始化，去掉没有userId的成员
        for (int i = deptsData.getMembers().size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(deptsData.getMembers().get(i).getUserId())) {
                deptsData.getMembers().remove(i);
            }
        }
        contactListAdapter = new ContactRecyclerViewAdapter(this, deptsData.getMembers());
        contactListAdapter.setContactClickInterface(this);
        rvContact.setAdapter(contactListAdapter);
    }

    ///////////
    //接口回调//
    ///////////

    //顶部layout点击
    @Override
    public void onDeepItemClick(int position, DeptData deptData) {
        // The title changes only when the entry has a name; otherwise the previous title stays.
        // The entry is read from deptsData by position, not from the deptData argument.
        if (!TextUtils.isEmpty(deptsData.getDeep().get(position).getDeptName())) {
            topBar.setTitle(deptsData.getDeep().get(position).getDeptName());
        }
        // Set before depts() because the request reads these fields; deptsData is replaced only
        // when the reply arrives.
        deptId = deptsData.getDeep().get(position).getDeptId();
        type = deptsData.getDeep().get(position).getType();
        depts();
    }

    //子机构列表点击
    @Override
    public void onDepartmentItemClick(int position, DeptData deptData) {
        // Works like onDeepItemClick, but reads from the sub-department list.
        if (!TextUtils.isEmpty(deptsData.getDeptIds().get(position).getDeptName())) {
            topBar.setTitle(deptsData.getDeptIds().get(position).getDeptName());
        }
        deptId = deptsData.getDeptIds().get(position).getDeptId();
        type = deptsData.getDeptIds().get(position).getType();
        depts();
    }

    //老师点击
    @Override
    public void contactClick(int position) {
        // showDepts already removed members with no userId, so this check only passes rows that
        // still have one.
        if (!TextUtils.isEmpty(deptsData.getMembers().get(position).getUserId())) {
            ContactDetailsActivity.start(DeptActivity.this, deptsData.getMembers().get(position).getUserId());
        }
    }
}
