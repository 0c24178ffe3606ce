/*
 * Full-screen contact picker that keeps one selection while the user browses several sources:
 * search results, common contacts, the user's departments, the organisation tree, groups and all
 * group friends. One layout holds two pages, a home page in scrollLayout and a department page in
 * departmentContactLayout, whose member list showMembers rebuilds for each department, group or
 * friend query. Every change to the selection ends in refreshChecked, which copies membership into
 * each row's checked flag and updates the select-all icon and the count. Finishing hands a copy of
 * the selection to the registered listener and dismisses; back on the department page returns to
 * the home page first.
 */
package com.zenvafen.app.activity.contacts.selectcontacts;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.adapter.contact.ContactDepartmentRecyclerViewAdapter;
import com.zenvafen.app.adapter.contact.DepartmentDeepRecyclerViewAdapter;
import com.zenvafen.app.adapter.contact.GroupRecyclerViewAdapter;
import com.zenvafen.app.adapter.contact.SelectContactRecyclerViewAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.ContactService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.contact.ContactData;
import com.zenvafen.app.network.oaserver.contact.ContactParam;
import com.zenvafen.app.network.oaserver.contact.DeptData;
import com.zenvafen.app.network.oaserver.contact.DeptsData;
import com.zenvafen.app.network.oaserver.contact.DeptsParam;
import com.zenvafen.app.network.oaserver.contact.GroupData;
import com.zenvafen.app.network.oaserver.contact.GroupFriendData;
import com.zenvafen.app.network.oaserver.contact.MyDeptParam;
import com.zenvafen.app.network.oaserver.contact.QueryAppGroupFriendParam;
import com.zenvafen.app.network.oaserver.contact.QueryAppGroupParam;
import com.zenvafen.app.network.oaserver.user.Principal;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择联系人Dialog：首页（搜索、我的好友、我的分组、组织机构、我的部门、常用联系人），
 * 部门页（层级导航、下级部门或分组、可全选的成员）。选好的联系人由 selectFinishedReturn 返回。
 */
public class SelectContactsDialog extends Dialog implements SelectContactRecyclerViewAdapter.ContactClickInterface,
        ContactDepartmentRecyclerViewAdapter.DepartmentClickInterface,
        DepartmentDeepRecyclerViewAdapter.OnDeepRecyclerViewListener,
        GroupRecyclerViewAdapter.OnGroupRecyclerViewListener {
    /**
     * Taken from the runtime class name, so a subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.searchLayout)
    RelativeLayout searchLayout;
    @BindView(R.id.scrollLayout)
    NestedScrollView scrollLayout;
    @BindView(R.id.schoolLayout)
    RelativeLayout schoolLayout;
    @BindView(R.id.rvCommonlyContacts)
    RecyclerView rvCommonlyContacts;
    @BindView(R.id.tvSchool)
    TextView tvSchool;
    @BindView(R.id.rvDept)
    RecyclerView rvDept;
    @BindView(R.id.departmentContactLayout)
    NestedScrollView departmentContactLayout;
    @BindView(R.id.rvDeep)
    RecyclerView rvDeep;
    @BindView(R.id.dataLayout)
    LinearLayout dataLayout;
    @BindView(R.id.checkAllLayout)
    LinearLayout checkAllLayout;
    @BindView(R.id.ivCheckAll)
    ImageView ivCheckAll;
    @BindView(R.id.rvDepartmentGroup)
    RecyclerView rvDepartmentGroup;
    @BindView(R.id.rvDepartmentContact)
    RecyclerView rvDepartmentContact;
    @BindView(R.id.noDataLayout)
    RelativeLayout noDataLayout;
    @BindView(R.id.tvSelectCount)
    TextView tvSelectCount;
    @BindView(R.id.tvSelectFinish)
    TextView tvSelectFinish;

    /**
     * Kept as an Activity to build the nested search and delete dialogs and to look up strings.
     */
    private Activity context;
    private ContactService contactService;
    /**
     * Stays an empty Principal when no user record is stored, so the user id getters used in every
     * request still have an object to call.
     */
    private Principal userInfo = new Principal();
    //已选联系人
    private List<ContactData> selectedContacts = new ArrayList<>();
    //常用联系人
    private List<ContactData> commonlyContacts = new ArrayList<>();
    //部门页的成员
    private List<ContactData> departmentContacts = new ArrayList<>();
    private DeptsData deptsData = new DeptsData();
    /**
     * onGroupItemClick indexes into this list, which matches the group adapter's positions since
     * the adapter is built over it.
     */
    private List<GroupData> groups = new ArrayList<>();
    private SelectFinishedInterface selectFinishedInterface;

    public SelectContactsDialog(@NonNull Activity context) {
        super(context, R.style.NoBGDialog);
        this.context = context;
    }

    public void setSelectFinishedInterface(SelectFinishedInterface selectFinishedInterface) {
        this.selectFinishedInterface = selectFinishedInterface;
    }

    public interface SelectFinishedInterface {
        void selectFinishedReturn(List<ContactData> list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selectcontacts);
        // The window is made a full-screen panel sized to its parent, so the dialog covers the
        // whole screen.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Must follow setContentView, because the bound views and the click handler come from that
        // layout.
        ButterKnife.bind(this);

        topBar.setTitle(context.getString(R.string.contact_select_title));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvSchool.setText(Settings.getInstance().schoolName());
        // The four vertical lists share one setup, each with nested scrolling turned off.
        for (RecyclerView rv : new RecyclerView[]{rvCommonlyContacts, rvDept, rvDepartmentGroup, rvDepartmentContact}) {
            rv.setLayoutManager(new LinearLayoutManager(context));
            rv.setNestedScrollingEnabled(false);
        }
        // The level path runs horizontally, one item per entry of the reply's deep list.
        rvDeep.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        String user = AppSPManager.share(context, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        if (!TextUtils.isEmpty(user)) {
            userInfo = new Gson().fromJson(user, Principal.class);
        }
        contactService = RetrofitManager.share.oaRetrofitV3(context).create(ContactService.class);
        // refreshChecked runs before any data arrives so the count and select-all icon start from
        // the empty selection; the two requests then fill the home page lists.
        refreshChecked();
        getMyDept();
        getContact();
    }

    @OnClick({R.id.searchLayout, R.id.schoolLayout, R.id.checkAllLayout, R.id.tvSelectCount, R.id.tvSelectFinish, R.id.friendLayout, R.id.groupLayout})
    void click(View view) {
        switch (view.getId()) {
            case R.id.searchLayout: {
                SelectContactsSearchDialog searchDialog = new SelectContactsSearchDialog(context);
                searchDialog.setSelectSearchContactsInterface(new SelectContactsSearchDialog.SelectSearchContactsInterface() {
                    @Override
                    public void SearchContactsClick(List<ContactData> contactsinfos) {
                        for (ContactData contact : contactsinfos) {
                            // contains uses ContactData.equals, so which search results count as
                            // already selected depends on what that method compares.
                            if (!selectedContacts.contains(contact)) {
                                selectedContacts.add(contact);
                            }
                        }
                        refreshChecked();
                    }
                });
                searchDialog.show();
            }
            break;
            case R.id.schoolLayout:
                // The organisation entry opens the department page, with the level path shown, by
                // sending an empty id and type.
                depts("", "");
                break;
            case R.id.friendLayout:
                showDepartmentPage(false);
                // Clearing the group list makes the later member reply see no group rows, so an
                // empty friend list shows the no-data layout.
                rvDepartmentGroup.setAdapter(null);
                queryAppGroupFriend(null);
                break;
            case R.id.groupLayout:
                queryAppGroup();
                break;
            case R.id.checkAllLayout: {
                // Example: with three department members of which two are selected, allChecked is
                // false, so all three end up selected; a second press removes all three. Removing
                // before adding keeps a contact from being added twice.
                boolean checkAll = !allChecked();
                for (ContactData contact : departmentContacts) {
                    selectedContacts.remove(contact);
                    if (checkAll) {
                        selectedContacts.add(contact);
                    }
                }
                refreshChecked();
            }
            break;
            case R.id.tvSelectCount: {
                // The delete dialog receives the live selection; the contacts it confirms come
                // back here and are removed with removeAll.
                DelSelectedContactsDialog delDialog = new DelSelectedContactsDialog(context, selectedContacts);
                delDialog.setDelConfirmInterface(new DelSelectedContactsDialog.DelConfirmInterface() {
                    @Override
                    public void DelConfirmClick(List<ContactData> contactsinfo) {
                        selectedContacts.removeAll(contactsinfo);
                        refreshChecked();
                    }
                });
                delDialog.show();
            }
            break;
            case R.id.tvSelectFinish:
                if (selectFinishedInterface != null) {
                    // The listener gets a copy, so later changes in this dialog do not alter the
                    // caller's list; with no listener the selection is dropped on dismiss.
                    selectFinishedInterface.selectFinishedReturn(new ArrayList<>(selectedContacts));
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 部门页返回首页，首页关闭
     */
    @Override
    public void onBackPressed() {
        // Going home does not clear departmentContacts, so their checked flags keep being
        // refreshed until another page replaces them.
        if (departmentContactLayout.getVisibility() == View.VISIBLE) {
            departmentContactLayout.setVisibility(View.GONE);
            scrollLayout.setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }
    }

    /**
     * showDeep is true only when called from depts, so group and friend views hide the level path.
     */
    private void showDepartmentPage(boolean showDeep) {
        scrollLayout.setVisibility(View.GONE);
        departmentContactLayout.setVisibility(View.VISIBLE);
        rvDeep.setVisibility(showDeep ? View.VISIBLE : View.GONE);
    }

    private boolean allChecked() {
        // An empty member list never counts as all checked, so the icon stays off and a press on
        // it selects nothing.
        return !departmentContacts.isEmpty() && selectedContacts.containsAll(departmentContacts);
    }

    /**
     * 各列表的勾选状态、全选和已选数量跟随已选联系人
     */
    private void refreshChecked() {
        // Each row's checked flag is recomputed from the selection rather than tracked separately,
        // so the two lists cannot drift from selectedContacts.
        for (List<ContactData> list : new List[]{commonlyContacts, departmentContacts}) {
            for (ContactData contact : list) {
                contact.setChecked(selectedContacts.contains(contact));
            }
        }
        // Adapters are null until the first replies set them.
        for (RecyclerView rv : new RecyclerView[]{rvCommonlyContacts, rvDepartmentContact}) {
            if (rv.getAdapter() != null) {
                rv.getAdapter().notifyDataSetChanged();
            }
        }
        ivCheckAll.setImageResource(allChecked() ? R.drawable.ic_contact_checked : R.drawable.ic_contact_unchecked);
        // Example: with five contacts selected the count string is formatted with 5.
        tvSelectCount.setText(context.getString(R.string.contact_select_count, selectedContacts.size()));
    }

    private void toggle(ContactData contact) {
        // remove returns false when the contact was not selected, and it is then added, so one tap
        // selects and the next unselects.
        if (!selectedContacts.remove(contact)) {
            selectedContacts.add(contact);
        }
        refreshChecked();
    }

    @Override
    public void contactClick(int pos) {
        // pos indexes departmentContacts, the filtered list the member adapter was built on.
        toggle(departmentContacts.get(pos));
    }

    @Override
    public void commonlyContactClick(int pos) {
        toggle(commonlyContacts.get(pos));
    }

    @Override
    public void DepartmentClick(int pos, DeptData deptData) {
        // Department rows and level path items both drill down through the same depts request.
        depts(deptData.getDeptId(), deptData.getType());
    }

    @Override
    public void onDeepItemClick(int position, DeptData deptData) {
        depts(deptData.getDeptId(), deptData.getType());
    }

    @Override
    public void onGroupItemClick(int position) {
        queryAppGroupFriend(groups.get(position).getId());
    }

    @Override
    public boolean onGroupItemLongClick(int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    /**
     * 部门页的成员列表，去掉没有 userId 的成员
     */
    private void showMembers(List<ContactData> members, boolean hasRows) {
        // Members without a user id are dropped, so contactClick positions refer to this filtered
        // list, not to the reply.
        departmentContacts = new ArrayList<>();
        if (members != null) {
            for (ContactData contact : members) {
                if (!TextUtils.isEmpty(contact.getUserId())) {
                    departmentContacts.add(contact);
                }
            }
        }
        SelectContactRecyclerViewAdapter adapter = new SelectContactRecyclerViewAdapter(context, departmentContacts);
        adapter.setContactClickInterface(this);
        rvDepartmentContact.setAdapter(adapter);
        dataLayout.setVisibility(departmentContacts.isEmpty() ? View.GONE : View.VISIBLE);
        // The no-data layout appears only when both the members and the list above them are empty;
        // a department with two sub-departments and no members shows neither members nor the
        // no-data layout.
        noDataLayout.setVisibility(departmentContacts.isEmpty() && !hasRows ? View.VISIBLE : View.GONE);
        // Called last so the new rows take their checked flags from the existing selection.
        refreshChecked();
    }

    ///////////
    //网络请求//
    ///////////

    private void getMyDept() {
        contactService.getMyDept(new MyDeptParam(userInfo.getUserId())).enqueue(new Callback<BasicConfigBackData<List<DeptData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<DeptData>>> call, Response<BasicConfigBackData<List<DeptData>>> response) {
                // A flagged reply or null data leaves the home department list without an adapter.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context) || response.body().getData() == null) {
                    return;
                }
                ContactDepartmentRecyclerViewAdapter adapter = new ContactDepartmentRecyclerViewAdapter(context, response.body().getData());
                adapter.setDepartmentClickInterface(SelectContactsDialog.this);
                rvDept.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<List<DeptData>>> call, Throwable t) {
                onRequestFailure(t);
            }
        });
    }

    private void getContact() {
        contactService.getContact(new ContactParam(userInfo.getUserId())).enqueue(new Callback<BasicConfigBackData<List<ContactData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<ContactData>>> call, Response<BasicConfigBackData<List<ContactData>>> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context) || response.body().getData() == null) {
                    return;
                }
                // Replaced so that commonlyContactClick positions match this filtered list;
                // contacts without a user id are skipped as on the department page.
                commonlyContacts = new ArrayList<>();
                for (ContactData contact : response.body().getData()) {
                    if (!TextUtils.isEmpty(contact.getUserId())) {
                        commonlyContacts.add(contact);
                    }
                }
                SelectContactRecyclerViewAdapter adapter = new SelectContactRecyclerViewAdapter(context, commonlyContacts, true);
                adapter.setContactClickInterface(SelectContactsDialog.this);
                rvCommonlyContacts.setAdapter(adapter);
                // Applies the current selection to the newly loaded common contacts.
                refreshChecked();
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<List<ContactData>>> call, Throwable t) {
                onRequestFailure(t);
            }
        });
    }

    private void depts(String deptId, String type) {
        // The page switches before the request, so the department page is visible while it loads.
        showDepartmentPage(true);
        contactService.depts(new DeptsParam(userInfo.getUserId(), deptId, type)).enqueue(new Callback<BasicConfigBackData<DeptsData>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<DeptsData>> call, Response<BasicConfigBackData<DeptsData>> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context) || response.body().getData() == null) {
                    // Shows no members and the no-data layout, but leaves the previous level path
                    // and sub-department list on screen.
                    showMembers(null, false);
                    return;
                }
                deptsData = response.body().getData();
                DepartmentDeepRecyclerViewAdapter deepAdapter = new DepartmentDeepRecyclerViewAdapter(context, deptsData.getDeep());
                deepAdapter.setOnDeepRecyclerViewListener(SelectContactsDialog.this);
                rvDeep.setAdapter(deepAdapter);
                ContactDepartmentRecyclerViewAdapter deptAdapter = new ContactDepartmentRecyclerViewAdapter(context, deptsData.getDeptIds());
                deptAdapter.setDepartmentClickInterface(SelectContactsDialog.this);
                rvDepartmentGroup.setAdapter(deptAdapter);
                // hasRows is true when the reply lists at least one sub-department.
                showMembers(deptsData.getMembers(), deptsData.getDeptIds() != null && !deptsData.getDeptIds().isEmpty());
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<DeptsData>> call, Throwable t) {
                onRequestFailure(t);
                // A failed request empties the member list the same way as a flagged reply.
                showMembers(null, false);
            }
        });
    }

    private void queryAppGroup() {
        // The level path is hidden because groups have no hierarchy here.
        showDepartmentPage(false);
        contactService.queryAppGroup(new QueryAppGroupParam(userInfo.getUserId())).enqueue(new Callback<BasicConfigBackData<List<GroupData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<GroupData>>> call, Response<BasicConfigBackData<List<GroupData>>> response) {
                groups = new ArrayList<>();
                if (!RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context) && response.body().getData() != null) {
                    // groups then refers to the reply's own list; otherwise it stays the empty
                    // list created above.
                    groups = response.body().getData();
                }
                GroupRecyclerViewAdapter adapter = new GroupRecyclerViewAdapter(context, groups);
                adapter.setOnGroupRecyclerViewListener(SelectContactsDialog.this);
                rvDepartmentGroup.setAdapter(adapter);
                // Group browsing starts with no members; tapping a group fills them through
                // queryAppGroupFriend.
                showMembers(null, !groups.isEmpty());
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<List<GroupData>>> call, Throwable t) {
                onRequestFailure(t);
            }
        });
    }

    /**
     * groupId 为空时查询我所有分组的成员（我的好友）
     */
    private void queryAppGroupFriend(String groupId) {
        contactService.queryAppGroupFriend(new QueryAppGroupFriendParam(groupId)).enqueue(new Callback<BasicConfigBackData<List<GroupFriendData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<GroupFriendData>>> call, Response<BasicConfigBackData<List<GroupFriendData>>> response) {
                List<ContactData> members = new ArrayList<>();
                if (!RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context) && response.body().getData() != null) {
                    for (GroupFriendData friend : response.body().getData()) {
                        members.add(new ContactData(friend.getUserId(), friend.getName()));
                    }
                }
                // hasRows comes from whatever the group list currently shows: the group rows when
                // browsing groups, or nothing after the friends entry cleared it.
                showMembers(members, rvDepartmentGroup.getAdapter() != null && rvDepartmentGroup.getAdapter().getItemCount() > 0);
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<List<GroupFriendData>>> call, Throwable t) {
                // On failure the member list keeps its previous contents.
                onRequestFailure(t);
            }
        });
    }

    private void onRequestFailure(Throwable t) {
        // All four requests share this handling: RetrofitManager decides whether to send the user
        // to login, then the error is logged.
        RetrofitManager.intentToLoginActivity(context, t);
        Log.e(TAG, "网络请求出错", t);
    }
}
