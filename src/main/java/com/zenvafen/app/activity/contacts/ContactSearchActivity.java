/*
 * Searches contacts by name and lists the matches. The user types a name and presses the
 * keyboard's search action; the trimmed text is sent through a Retrofit ContactService, and the
 * reply either fills the RecyclerView or shows the no-data layout. The contacts list is shared by
 * the response callback, the adapter built over it and the row-click handler, so a tapped position
 * indexes the same list the rows were drawn from. A tap on a row opens the details screen for that
 * contact's userId.
 */
package com.zenvafen.app.activity.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.contact.ContactRecyclerViewAdapter;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.ContactService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.contact.ContactData;
import com.zenvafen.app.network.oaserver.contact.QueryBaseUserInfoByNameParam;
import com.zenvafen.app.view.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactSearchActivity extends AbsButterKnifeActivity implements ContactRecyclerViewAdapter.ContactClickInterface {

    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.mClearEditText)
    ClearableEditText mClearEditText;
    @BindView(R.id.rvContact)
    RecyclerView rvContact;
    @BindView(R.id.noDataLayout)
    RelativeLayout noDataLayout;

    /**
     * Created in initService(); a search can only start from a user action, which comes after
     * mOnCreate has finished.
     */
    private ContactService contactService;
    private ContactRecyclerViewAdapter contactListAdapter;
    /**
     * Replaced by each successful reply and emptied by hasData(false), so it always holds the rows
     * of the latest search or nothing.
     */
    private List<ContactData> contacts = new ArrayList<>();

    @Override
    protected int contentId() {
        return R.layout.activity_contact_search;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        initTopBar();
        initRecyclerView();
        initService();
    }

    private void initTopBar() {
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mClearEditText.setHintTextColor(getResources().getColor(R.color.white));
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query. Returning false leaves the editor's own
                // handling of the key in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryBaseUserInfoByName();
                }
                return false;
            }
        });
    }

    private void initRecyclerView() {
        rvContact.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvContact.setLayoutManager(layoutManager);
    }

    private void initService() {
        contactService = RetrofitManager.share.oaRetrofitV3(this).create(ContactService.class);
    }

    ///////////
    //网络请求//
    ///////////

    //根据姓名查询用户
    private void queryBaseUserInfoByName() {
        // A blank or whitespace-only entry returns here, so no request is sent and the current
        // results stay as they are.
        String key = mClearEditText.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The keyboard is hidden before the request, so it is not covering the list when the
        // results come back.
        toggleSoftKeyboard(ContactSearchActivity.this,mClearEditText,false);
        // The text is trimmed again here, which gives the same value as key.
        contactService.queryBaseUserInfoByName(new QueryBaseUserInfoByNameParam(mClearEditText.getText().toString().trim())).enqueue(new Callback<BasicConfigBackData<List<ContactData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<ContactData>>> call, Response<BasicConfigBackData<List<ContactData>>> response) {
                // A reply that is not a success, or has no body, shows the empty state and stops.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    hasData(false);
                    return;
                }
                // Only a null data list counts as no result. A non-null empty list takes this
                // branch and shows the list with zero rows instead of the no-data layout.
                if (response.body().getData() != null) {
                    hasData(true);
                    // The list is swapped before showContactList runs, so the new adapter and
                    // contactClick both read this reply's rows.
                    contacts = response.body().getData();
                    // The adapter is rebuilt on the UI thread because it touches the RecyclerView.
                    runOnUiThread(new Runnable() {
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
            public void onFailure(Call<BasicConfigBackData<List<ContactData>>> call, Throwable t) {
                // The throwable is passed to RetrofitManager before being logged. The screen then
                // shows the empty state whatever the failure was.
                RetrofitManager.intentToLoginActivity(ContactSearchActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
                hasData(false);
            }
        });
    }

    ///////////
    //绑定数据//
    ///////////

    private void hasData(Boolean hasData) {
        // A true value only changes visibility; the data itself is set by the caller.
        if (hasData) {
            noDataLayout.setVisibility(View.GONE);
            rvContact.setVisibility(View.VISIBLE);
        } else {
            // A false value also empties contacts, which is the list most recently given to the
            // adapter.
            contacts.clear();
            rvContact.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showContactList() {
        // Each search builds a new adapter rather than updating the old one. The click callback
        // must be attached again every time.
        contactListAdapter = new ContactRecyclerViewAdapter(ContactSearchActivity.this, contacts);
        contactListAdapter.setContactClickInterface(ContactSearchActivity.this);
        rvContact.setAdapter(contactListAdapter);
    }

    ///////////
    //其余功能//
    ///////////

    public static void toggleSoftKeyboard(Context context, View input, boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show ) {
            input.requestFocus();
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    @Override
    public void contactClick(int position) {
        // A contact with an empty userId does nothing when tapped, because the details screen is
        // opened by userId.
        if (!TextUtils.isEmpty(contacts.get(position).getUserId())) {
            ContactDetailsActivity.start(ContactSearchActivity.this, contacts.get(position).getUserId());
        }
    }
}
