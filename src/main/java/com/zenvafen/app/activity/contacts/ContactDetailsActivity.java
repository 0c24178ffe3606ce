/*
 * Shows one contact's details. start() passes a userId, and mOnCreate sets up the top bar and an
 * empty details list, then sends one query for that id. A successful reply fills the name, its
 * short form, the position and department lines, an optional head image, and four label/value rows
 * in the inner adapter. An error response or an empty reply leaves the screen as it was created.
 */
package com.zenvafen.app.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.yunzai.commonview.circle.CircleImageView;
import com.yunzai.commonview.circle.CircleRelativeLayout;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.contact.ContactRecyclerViewAdapter;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.ContactService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.contact.ContactData;
import com.zenvafen.app.network.oaserver.contact.QueryBaseUserInfoByUserIdParam;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 联系人详情：按 userId 查询人员信息
 */
public class ContactDetailsActivity extends AbsButterKnifeActivity {

    @BindView(R.id.collapsing_topbar_layout)
    QMUICollapsingTopBarLayout mCollapsingTopBarLayout;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.crLayout)
    CircleRelativeLayout crLayout;
    @BindView(R.id.tvNameTitle)
    TextView tvNameTitle;
    @BindView(R.id.civHead)
    CircleImageView civHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvRank)
    TextView tvRank;
    @BindView(R.id.tvDay)
    TextView tvDay;
    @BindView(R.id.rvDetails)
    RecyclerView rvDetails;

    /**
     * Intent extra key that start() writes and mOnCreate reads back.
     */
    private static final String EXTRA_USER_ID = "userId";

    //详情行：名称、内容
    private List<String[]> details = new ArrayList<>();

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, ContactDetailsActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected int contentId() {
        return R.layout.activity_contact_details;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        mTopBar.setTitle(getString(R.string.contact_details));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Gives the circular layout the main theme color.
        crLayout.setColor(getResources().getColor(R.color.app_color_main_theme));
        rvDetails.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads details directly, so the list starts empty and fills when showContact
        // notifies it.
        rvDetails.setAdapter(new DetailAdapter());
        // If the extra is missing, this passes null as the id.
        queryBaseUserInfoByUserId(getIntent().getStringExtra(EXTRA_USER_ID));
    }

    private void queryBaseUserInfoByUserId(String userId) {
        RetrofitManager.share.oaRetrofitV3(this).create(ContactService.class)
                .queryBaseUserInfoByUserId(new QueryBaseUserInfoByUserIdParam(userId))
                .enqueue(new Callback<BasicConfigBackData<ContactData>>() {
                    @Override
                    public void onResponse(Call<BasicConfigBackData<ContactData>> call, Response<BasicConfigBackData<ContactData>> response) {
                        // An error response or missing data ends here. No message is shown, and
                        // the empty rows stay.
                        if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)
                                || response.body().getData() == null) {
                            return;
                        }
                        showContact(response.body().getData());
                    }

                    @Override
                    public void onFailure(Call<BasicConfigBackData<ContactData>> call, Throwable t) {
                        // A transport failure goes through RetrofitManager.intentToLoginActivity
                        // with the throwable and is also logged.
                        RetrofitManager.intentToLoginActivity(ContactDetailsActivity.this, t);
                        Log.e(TAG, "网络请求出错", t);
                    }
                });
    }

    private void showContact(ContactData contact) {
        // A null name becomes an empty string before shortName gets it, so both name lines receive
        // a string.
        String name = contact.getName() == null ? "" : contact.getName();
        tvName.setText(name);
        tvNameTitle.setText(ContactRecyclerViewAdapter.shortName(name));
        tvRank.setText(contact.getPosition());
        tvDay.setText(contact.getDeptName());
        // The head image is loaded and shown only for a non-empty URL. Otherwise the image view
        // keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(contact.getHeadImg())) {
            civHead.setVisibility(View.VISIBLE);
            Glide.with(this).load(contact.getHeadImg()).into(civHead);
        }
        // The list is cleared first, so a second reply would replace the rows instead of adding to
        // them. There are always four rows: mobile, email, department, position. A value may be
        // null.
        details.clear();
        details.add(new String[]{getString(R.string.contact_mobile), contact.getMobile()});
        details.add(new String[]{getString(R.string.contact_email), contact.getEmail()});
        details.add(new String[]{getString(R.string.contact_dept), contact.getDeptName()});
        details.add(new String[]{getString(R.string.contact_position), contact.getPosition()});
        // Tells the adapter set in mOnCreate that the whole list has changed.
        rvDetails.getAdapter().notifyDataSetChanged();
    }

    /**
     * Each row shows one details entry: element 0 is the label and element 1 is the value.
     */
    private class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(ContactDetailsActivity.this).inflate(R.layout.item_contact_detail, viewGroup, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated row.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            ((TextView) holder.itemView.findViewById(R.id.tvLabel)).setText(details.get(i)[0]);
            ((TextView) holder.itemView.findViewById(R.id.tvValue)).setText(details.get(i)[1]);
        }

        @Override
        public int getItemCount() {
            // Follows details, so the count is 0 before a reply and 4 after showContact.
            return details.size();
        }
    }
}
