/*
 * Contacts tab: it shows the school name, the user's own departments and the user's address-book
 * contacts, plus shortcuts to friends, groups, phone contacts, roles and the school directory. On
 * view creation it reads the signed-in user's stored JSON profile. It then builds the contact
 * service and fires two independent async requests keyed by that user's id. Each response, if the
 * fragment is still added, replaces deptData or contacts and builds a fresh adapter.
 * Pull-to-refresh repeats both requests and stops the spinner on a 2-second timer. Opening phone
 * contacts needs READ_CONTACTS; the answer comes back through onRequestPermissionsResult to
 * onPermissionsGranted or onPermissionsDenied.
 */
package com.zenvafen.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.contacts.ContactDetailsActivity;
import com.zenvafen.app.activity.contacts.ContactSearchActivity;
import com.zenvafen.app.activity.contacts.DeptActivity;
import com.zenvafen.app.activity.contacts.MyFriendsActivity;
import com.zenvafen.app.activity.contacts.MyGroupsActivity;
import com.zenvafen.app.activity.contacts.MyRoleActivity;
import com.zenvafen.app.activity.contacts.PhoneContactActivity;
import com.zenvafen.app.adapter.contact.ContactDepartmentRecyclerViewAdapter;
import com.zenvafen.app.adapter.contact.ContactRecyclerViewAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.fragment.base.BaseFragment;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.ContactService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.contact.ContactData;
import com.zenvafen.app.network.oaserver.contact.ContactParam;
import com.zenvafen.app.network.oaserver.contact.DeptData;
import com.zenvafen.app.network.oaserver.contact.MyDeptParam;
import com.zenvafen.app.network.oaserver.user.Principal;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的联系人
 */
public class ContactFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, SwipeRefreshLayout.OnRefreshListener, ContactDepartmentRecyclerViewAdapter.DepartmentClickInterface, ContactRecyclerViewAdapter.ContactClickInterface {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.searchLayout)
    RelativeLayout searchLayout;
    @BindView(R.id.rvDept)
    RecyclerView rvDept;
    @BindView(R.id.rvContacts)
    RecyclerView rvContacts;
    @BindView(R.id.noDataLayout)
    RelativeLayout noDataLayout;
    @BindView(R.id.friendLayout)
    LinearLayout friendLayout;
    @BindView(R.id.groupLayout)
    LinearLayout groupLayout;
    @BindView(R.id.phoneLayout)
    LinearLayout phoneLayout;
    @BindView(R.id.roleLayout)
    LinearLayout roleLayout;
    @BindView(R.id.tvSchool)
    TextView tvSchool;
    @BindView(R.id.schoolLayout)
    RelativeLayout schoolLayout;
    //service
    private ContactService contactService;

    //用户主体信息
    private Principal userInfo = new Principal();
    //联系人部门数据
    private List<DeptData> deptData = new ArrayList<>();
    /**
     * Replaced wholesale by each successful contacts response, then filtered by showContactList;
     * contactClick indexes into it by adapter position.
     */
    private List<ContactData> contacts = new ArrayList<>();
    //联系人 部门列表适配器
    private ContactDepartmentRecyclerViewAdapter departmentListAdapter;
    //联系人 通讯录 联系人列表
    private ContactRecyclerViewAdapter contactListAdapter;

    /**
     * Each bound id maps to one destination; only phoneLayout may stop to ask for a permission
     * first.
     */
    @OnClick({R.id.searchLayout, R.id.friendLayout, R.id.groupLayout, R.id.phoneLayout, R.id.roleLayout, R.id.schoolLayout})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchLayout: {
                startActivity(ContactSearchActivity.class);
            }
            break;
            case R.id.friendLayout: {
                startActivity(MyFriendsActivity.class);
            }
            break;
            case R.id.groupLayout: {
                startActivity(MyGroupsActivity.class);
            }
            break;
            case R.id.phoneLayout: {
                String[] perms = {Manifest.permission.READ_CONTACTS};
                // requireNonNull throws if the fragment has no activity at click time.
                if (EasyPermissions.hasPermissions(Objects.requireNonNull(getActivity()), perms)) {
                    startActivity(PhoneContactActivity.class);
                } else {
                    // Uses request code 0; the result comes back through
                    // onRequestPermissionsResult below, and the activity is then started from
                    // onPermissionsGranted.
                    EasyPermissions.requestPermissions(this, "为了您有更好的体验，请App允许使用读取联系人权限！", 0, perms);
                }
            }
            break;
            case R.id.roleLayout: {
                startActivity(MyRoleActivity.class);
            }
            break;
            case R.id.schoolLayout: {
                // The school entry reuses DeptActivity with the school name and empty department
                // id and type.
                DeptActivity.start(getActivity(), Settings.getInstance().schoolName(), "", "");
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected int fragmentLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvSchool.setText(Settings.getInstance().schoolName());
        //设置刷新控件
        refreshLayout.setColorSchemeResources(R.color.app_color_main_theme);
        // The calls below must keep their order: getUserInfo fills userInfo and initService sets
        // contactService, and both are read by getMyDept and getContact.
        refreshLayout.setOnRefreshListener(this);
        //读取 userInfo 用户信息
        getUserInfo();
        //初始化 RecyclerView
        initRecyclerView();
        //初始化Service
        initService();
        //请求我的部门数据
        getMyDept();
        //请求联系人通讯录数据
        getContact();
    }

    /**
     * Both lists get a layout manager with vertical scrolling disabled, so they lay out all their
     * rows instead of scrolling on their own; nested scrolling, size changes and focus are
     * switched off as in the chat list.
     */
    private void initRecyclerView() {
        rvDept.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvDept.setNestedScrollingEnabled(false);
        rvDept.setHasFixedSize(true);
        rvDept.setFocusable(false);
        rvContacts.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvContacts.setNestedScrollingEnabled(false);
        rvContacts.setHasFixedSize(true);
        rvContacts.setFocusable(false);
    }

    /**
     * 读取 userInfo 用户信息
     */
    private void getUserInfo() {
        // An empty stored value leaves userInfo as the default Principal created with the field;
        // malformed JSON makes Gson throw here.
        String tempUserInfo = AppSPManager.share(getActivity(), "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        if (!TextUtils.isEmpty(tempUserInfo)) {
            Gson gson = new Gson();
            // Replaces the default Principal entirely; later requests use this object's user id.
            userInfo = gson.fromJson(tempUserInfo, Principal.class);
        }
    }


    /**
     * 初始化retrofit
     */
    private void initService() {
        contactService = RetrofitManager.share.oaRetrofitV3(getActivity()).create(ContactService.class);
    }

    /**
     * 我的部门数据请求
     */
    private void getMyDept() {
        // The call is asynchronous; the callback runs later, possibly after the user has left the
        // tab.
        contactService.getMyDept(new MyDeptParam(userInfo.getUserId())).enqueue(new Callback<BasicConfigBackData<List<DeptData>>>() {


            @Override
            public void onResponse(Call<BasicConfigBackData<List<DeptData>>> call, final Response<BasicConfigBackData<List<DeptData>>> response) {
                // The tab may have been left before the answer came: its views are gone.
                if (!isAdded()) {
                    return;
                }
                // When the helper rejects the response, the department list shown before stays as
                // it is.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, getContext())) {
                    return;
                }
                // A null data list also keeps the previous departments; an empty list replaces
                // them and shows none.
                if (response.body().getData() != null) {
                    deptData = response.body().getData();
                    // runOnUiThread runs the Runnable immediately when already on the UI thread,
                    // otherwise posts it there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMyDepartmentList();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<List<DeptData>>> call, Throwable t) {
                // Failures are handed to RetrofitManager with the throwable, then logged; the
                // department list is not touched.
                RetrofitManager.intentToLoginActivity(mContext, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }

    /**
     * 显示我的部门
     */
    private void showMyDepartmentList() {
        // A new adapter is built on every response rather than updating the old one, so a refresh
        // fully replaces the rows.
        departmentListAdapter = new ContactDepartmentRecyclerViewAdapter(getActivity(), deptData);
        departmentListAdapter.setDepartmentClickInterface(this);
        rvDept.setAdapter(departmentListAdapter);
    }

    @Override
    public void DepartmentClick(int pos, DeptData deptData) {
        // Opens the department screen with the clicked item's name, id and type; pos is not used.
        DeptActivity.start(getActivity(), deptData.getDeptName(), deptData.getDeptId(), deptData.getType());
    }

    /**
     * 我的联系人数据
     */
    private void getContact() {
        contactService.getContact(new ContactParam(userInfo.getUserId())).enqueue(new Callback<BasicConfigBackData<List<ContactData>>>() {


            @Override
            public void onResponse(Call<BasicConfigBackData<List<ContactData>>> call, final Response<BasicConfigBackData<List<ContactData>>> response) {
                // The tab may have been left before the answer came: its views are gone.
                if (!isAdded()) {
                    return;
                }
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, getContext())) {
                    // A rejected response empties contacts and swaps in the empty-state layout.
                    hasData(false);
                    return;
                }
                if (response.body().getData() != null) {
                    // Visibility is switched before contacts is replaced and before the list is
                    // rebuilt on the UI thread.
                    hasData(true);
                    contacts = response.body().getData();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContactList();
                        }
                    });
                } else {
                    // A null data list is treated like no contacts: the list is cleared and
                    // hidden.
                    hasData(false);
                }
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<List<ContactData>>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(mContext, t);
                Log.e(TAG, "网络请求出错", t);
                // The failure is logged even after the tab is gone, but views are only touched
                // while the fragment is added.
                if (!isAdded()) {
                    return;
                }
                hasData(false);
            }
        });
    }

    /**
     * false empties contacts in place, hides the list and shows noDataLayout; true only swaps
     * visibility and leaves the data alone.
     */
    private void hasData(Boolean hasData) {
        if (hasData) {
            noDataLayout.setVisibility(View.GONE);
            rvContacts.setVisibility(View.VISIBLE);
        } else {
            contacts.clear();
            rvContacts.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entries with an empty user id are removed before display. For example, [A, "", "", B]: at
     * i=1 the first blank is removed and i drops to 0, then i=1 again finds the second blank,
     * leaving [A, B].
     */
    private void showContactList() {
        try {
            for (int i = 0; i < contacts.size(); i++) {
                if (TextUtils.isEmpty(contacts.get(i).getUserId())) {
                    contacts.remove(i);
                    // stay on this index, the next entry has moved into it
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The filtered list is handed to a new adapter, so displayed positions match contacts'
        // indices for contactClick.
        contactListAdapter = new ContactRecyclerViewAdapter(getActivity(), contacts);
        contactListAdapter.setContactClickInterface(ContactFragment.this);
        rvContacts.setAdapter(contactListAdapter);
    }

    @Override
    public void contactClick(int pos) {
        try {
            // An out-of-range pos throws IndexOutOfBoundsException, which the catch prints; a
            // contact with an empty user id opens nothing.
            if (!TextUtils.isEmpty(contacts.get(pos).getUserId())) {
                ContactDetailsActivity.start(getActivity(), contacts.get(pos).getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortcut that starts the given activity class with a plain Intent from this fragment's
     * activity.
     */
    private void startActivity(Class clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    @Override
    public void onRefresh() {
        //请求我的部门数据
        getMyDept();
        //请求联系人通讯录数据
        getContact();
        // The spinner is hidden 2000 ms after the refresh starts, whether or not either request
        // has finished, unless the tab has been left by then. The responses never stop it themselves.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 2000);
    }

    /**
     * The superclass call is kept, and EasyPermissions then maps the result onto
     * onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // requestCode is not checked; the only request this fragment makes is the READ_CONTACTS
        // one with code 0.
        startActivity(PhoneContactActivity.class);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The dialog can be closed only through its buttons, since outside taps do not cancel it.
        // The first button opens the system app-details settings page so the user can grant the
        // permission there; the second only dismisses.
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提示")
                .setMessage("信任是美好的开始，请授权相关权限，让我们更好的为你服务！")
                .addAction("去授权", (dialog, index) -> {
                    Intent intent = new Intent();
                    // NEW_TASK lets the settings screen start in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // The settings page is chosen by this fixed package name, not by the running
                    // context's package.
                    Uri uri = Uri.fromParts("package", "com.zenvafen.yunplatform.hbfc", null);
                    intent.setData(uri);
                    startActivity(intent);
                    dialog.dismiss();
                })
                .addAction("关闭", (dialog, index) -> dialog.dismiss())
                .setCanceledOnTouchOutside(false)
                .create().show();
    }
}
