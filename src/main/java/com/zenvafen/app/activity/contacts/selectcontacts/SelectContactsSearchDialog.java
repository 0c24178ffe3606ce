/*
 * Full-screen search dialog: text typed in the box is sent to the contact service as a name query,
 * the matching contacts are listed, and taps on rows toggle them in a running selection. onCreate
 * sets up the window, binds views, wires the top bar and input handlers, sets up the list, then
 * creates the service. Each reply replaces the rows shown and rebuilds the adapter, while the
 * selection is kept across searches. The OK button passes the selection to
 * SelectSearchContactsInterface, which must be set before then, and refuses with a toast when
 * nothing is chosen.
 */
package com.zenvafen.app.activity.contacts.selectcontacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.AppApplication;
import com.zenvafen.app.R;
import com.zenvafen.app.adapter.contact.SelectContactRecyclerViewAdapter;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.ContactService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.contact.ContactData;
import com.zenvafen.app.network.oaserver.contact.QueryBaseUserInfoByNameParam;
import com.zenvafen.app.view.ClearableEditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectContactsSearchDialog extends Dialog implements SelectContactRecyclerViewAdapter.ContactClickInterface {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.mClearEditText)
    ClearableEditText mClearEditText;
    @BindView(R.id.tvOk)
    TextView tvOk;
    @BindView(R.id.rvSearchContacts)
    RecyclerView rvSearchContacts;
    @BindView(R.id.noDataLayout)
    RelativeLayout noDataLayout;
    private Activity context;
    /**
     * Contacts ticked across all searches in this dialog; contactClick fills it and the OK button
     * hands it over whole.
     */
    private List<ContactData> selectContactsInfos = new ArrayList<>();
    /**
     * Rows of the latest accepted reply; each successful query replaces it, and a query that
     * yields nothing empties it.
     */
    private List<ContactData> contacts = new ArrayList<>();
    private SelectSearchContactsInterface selectSearchContactsInterface;
    private SelectContactRecyclerViewAdapter contactListAdapter;
    private ContactService contactService;

    public SelectContactsSearchDialog(@NonNull Activity context) {
        super(context, R.style.NoBGDialog);
        this.context = context;
    }

    public void setSelectSearchContactsInterface(SelectSearchContactsInterface listener) {
        this.selectSearchContactsInterface = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selectcontacts_search);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ButterKnife.bind(this);

        initTopBar();
        initRecyclerView();

        initService();
    }

    private void initTopBar() {
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mClearEditText.setHintTextColor(context.getResources().getColor(R.color.white));
        // Every non-blank edit sends a query, and so does the search key. Several requests can be
        // in flight; only the reply for the text now in the field fills the list.
        mClearEditText.addTextChangedListener(new MyTextWatcher());
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (!TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                        // The keyboard is hidden so it does not cover the result list; typing
                        // alone keeps it up.
                        toggleSoftKeyboard(context, mClearEditText, false);
                        queryBaseUserInfoByName();
                    }
                    // The search key is consumed even for blank text, which is then ignored; other
                    // actions fall through with false.
                    return true;
                }
                return false;
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with two contacts ticked, both are sent and the dialog closes; with
                // none ticked, the dialog stays open and shows a hint.
                if (selectContactsInfos.size() > 0) {
                    selectSearchContactsInterface.SearchContactsClick(selectContactsInfos);
                    dismiss();
                } else {
                    AppApplication.getInstance().showToast(context.getResources().getString(R.string.hint_select_friend));
                }
            }
        });
    }

    private void initRecyclerView() {
        rvSearchContacts.setHasFixedSize(true);
        rvSearchContacts.setFocusable(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvSearchContacts.setLayoutManager(linearLayoutManager);
    }

    private void initService() {
        contactService = RetrofitManager.share.oaRetrofitV3(context).create(ContactService.class);
    }

    /**
     * 通过用户名查询基础用户信息
     */

    private void queryBaseUserInfoByName() {
        // The trimmed text is captured so the reply can be matched against the field later; it is
        // final because the callback reads it.
        final String name = mClearEditText.getText().toString().trim();
        QueryBaseUserInfoByNameParam queryBaseUserInfoByNameParam = new QueryBaseUserInfoByNameParam(name);
        contactService.queryBaseUserInfoByName(queryBaseUserInfoByNameParam).enqueue(new Callback<BasicConfigBackData<List<ContactData>>>() {
            @Override
            public void onResponse(@NonNull Call<BasicConfigBackData<List<ContactData>>> call, @NonNull Response<BasicConfigBackData<List<ContactData>>> response) {
                // A reply to an older text is dropped: a later query answers the current one.
                if (!name.equals(mClearEditText.getText().toString().trim())) {
                    return;
                }

                // A response that RetrofitManager judges unusable shows the empty state and stops
                // here, before the body is read.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    hasData(false);
                    return;
                }

                // A null data list shows the empty state; a non-null but empty one makes the list
                // visible with no rows.
                if (response.body().getData() != null) {
                    hasData(true);
                    // The reply's list replaces the field, and showContactList builds a new
                    // adapter on it, so earlier rows and their adapter are dropped.
                    contacts = response.body().getData();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContactList();
                        }
                    });
                } else {
                    hasData(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BasicConfigBackData<List<ContactData>>> call, @NonNull Throwable t) {
                // On a network failure the error goes to RetrofitManager, is logged, and the empty
                // state is shown.
                RetrofitManager.intentToLoginActivity(context, t);
                Log.e(TAG, "网络请求出错", t);
                hasData(false);
            }
        });
    }

    /**
     * Switches between the result list and the no-data view; the false branch also empties the
     * current rows.
     */
    private void hasData(Boolean hasData) {
        if (hasData) {
            noDataLayout.setVisibility(View.GONE);
            rvSearchContacts.setVisibility(View.VISIBLE);
        } else {
            contacts.clear();
            rvSearchContacts.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showContactList() {
        contactListAdapter = new SelectContactRecyclerViewAdapter(context, contacts);
        contactListAdapter.setContactClickInterface(this);
        rvSearchContacts.setAdapter(contactListAdapter);
    }

    @Override
    public void contactClick(int pos) {
        // Toggles the tapped row, then syncs the selection: a newly checked contact is appended,
        // and an unchecked one is removed by matching user id.
        contacts.get(pos).setChecked(!contacts.get(pos).isChecked());
        contactListAdapter.notifyDataSetChanged();
        if (contacts.get(pos).isChecked()) {
            selectContactsInfos.add(contacts.get(pos));
        } else {
            if (selectContactsInfos != null && selectContactsInfos.size() > 0) {
                for (int j = 0; j < selectContactsInfos.size(); j++) {
                    if (selectContactsInfos.get(j).getUserId().equals(contacts.get(pos).getUserId())) {
                        selectContactsInfos.remove(j);
                    }
                }
            }
        }
        // Deduplication relies on ContactData's equals and hashCode and does not keep the tap
        // order.
        removeDuplicate(selectContactsInfos);// 去除集合重复元素
        // Example: ticking A and B shows the OK label with (2); unticking A removes it by user id
        // and shows (1).
        tvOk.setText(context.getResources().getString(R.string.btn_ok) + "(" + selectContactsInfos.size() + ")");
    }

    @Override
    public void commonlyContactClick(int pos) {

    }

    /**
     * list去除重复
     */
    public static List removeDuplicate(List datas) {
        // Replaces the list's contents in place with its distinct elements and returns the same
        // list; the order after the call follows the HashSet.
        HashSet set = new HashSet(datas);
        datas.clear();
        datas.addAll(set);
        return datas;
    }

    public interface SelectSearchContactsInterface {
        void SearchContactsClick(List<ContactData> contactsinfos);
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank or whitespace-only text sends no query, so clearing the field leaves the last
            // results on screen.
            if (!s.toString().trim().isEmpty())
                queryBaseUserInfoByName();
        }
    }

    public static void toggleSoftKeyboard(Context pContext, View pView, boolean pShow) {
        InputMethodManager imm = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing asks for focus first because the input method opens for the focused view; hiding
        // only needs the view's window token.
        if (pShow) {
            pView.requestFocus();
            imm.showSoftInput(pView, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(pView.getWindowToken(), 0);
        }
    }
}
