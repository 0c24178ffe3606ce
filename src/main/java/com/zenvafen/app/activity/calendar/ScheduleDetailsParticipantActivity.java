/*
 * Lists every participant of a schedule handed over by the caller, and tapping a row opens that
 * person's contact details. The list travels as a Serializable inside a bundle:
 * startScheduleDetailsParticipantActivity packs it and mOnCreate unpacks it, after which initList
 * builds the adapter over the same list. Rows whose user id is empty do not react to taps.
 */
package com.zenvafen.app.activity.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.activity.contacts.ContactDetailsActivity;
import com.zenvafen.app.adapter.ScheduleDetailsParticipantDetailsAdapter;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleDetailsResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleDetailsParticipantActivity extends AbsButterKnifeActivity implements ScheduleDetailsParticipantDetailsAdapter.ParticipantOnClickInterface {
    /**
     * DATA must match between the start helper and mOnCreate. BUNDLE_NAME happens to equal the
     * details screen's key, but each activity reads only its own intent.
     */
    protected static String BUNDLE_NAME = "scheduleBundle";
    private static String DATA = "userData";
    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.joinList)
    RecyclerView joinList;
    /**
     * The initial empty list is replaced in mOnCreate by the list read from the bundle, before the
     * adapter is created.
     */
    private List<SelectScheduleDetailsResult.DataBean.UsersBean> usersBeans = new ArrayList<>();
    private ScheduleDetailsParticipantDetailsAdapter scheduleDetailsParticipantDetailsAdapter;

    @Override
    protected int contentId() {
        return R.layout.activity_schedule_details_participant;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra(BUNDLE_NAME);
        // Unchecked cast: the stored object must be a list of UsersBean, which
        // startScheduleDetailsParticipantActivity ensures.
        usersBeans = (List<SelectScheduleDetailsResult.DataBean.UsersBean>) bundle.getSerializable(DATA);
        topBar.setTitle("日程参与人");
        topBar.addLeftImageButton(R.drawable.ds_bridge_ic_arrow_back_white_24dp, R.id.top_bar_right_ok).setOnClickListener(view -> {
            finish();
        });
        initList();
    }

    private void initList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setMeasurementCacheEnabled(true);
        joinList.setLayoutManager(linearLayoutManager);
        // The adapter displays usersBeans itself, so a position reported by the adapter indexes
        // the same list in participantOnClick.
        scheduleDetailsParticipantDetailsAdapter = new ScheduleDetailsParticipantDetailsAdapter(context, usersBeans);
        joinList.setAdapter(scheduleDetailsParticipantDetailsAdapter);
        // Registers this activity so that row taps come back to participantOnClick with the row
        // position.
        scheduleDetailsParticipantDetailsAdapter.setParticipantOnClickInterface(this);
    }

    @Override
    public void participantOnClick(int position) {
        // Any exception here, for example from a position outside the list, is caught and printed,
        // so a tap can never crash the screen.
        try {
            if (!TextUtils.isEmpty(usersBeans.get(position).getUserId())) {
                ContactDetailsActivity.start(context, usersBeans.get(position).getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startScheduleDetailsParticipantActivity(Context context, List<SelectScheduleDetailsResult.DataBean.UsersBean> usersBeans) {
        Bundle bundle = new Bundle();
        // The cast requires the list to be Serializable, such as the ArrayList the details screen
        // passes, and its elements must be serializable too.
        bundle.putSerializable(DATA, (Serializable) usersBeans);
        Intent intent = new Intent(context, ScheduleDetailsParticipantActivity.class);
        intent.putExtra(BUNDLE_NAME, bundle);
        context.startActivity(intent);
    }
}
