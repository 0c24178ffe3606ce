/*
 * Shows the details of one schedule, fetched by id, and lets the user delete it, open it for
 * editing, open its attachments or open the full participant list. mOnCreate reads the id from the
 * launching bundle, sets up the top bar, both lists and the delete progress dialog, builds the
 * schedule service and then calls selectData. The request's callback stores the result, and
 * initData fills the views from it. usersBeans and filesBeans are created once and handed to their
 * adapters, so later loads clear and refill those same lists and notify the adapters rather than
 * replacing them. A successful delete posts a ScheduleDeleteEvent and closes the screen, and
 * coming back to this screen reloads the details.
 */
package com.zenvafen.app.activity.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.FileShowActivity;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.ScheduleDetailsAccessoryAdapter;
import com.zenvafen.app.adapter.ScheduleDetailsParticipantAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.data.eventbus.ScheduleChangeEvent;
import com.zenvafen.app.data.eventbus.ScheduleDeleteEvent;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.ScheduleService;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleDetailsParam;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleDetailsResult;
import com.zenvafen.app.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleDetailsActivity extends AbsButterKnifeActivity implements ScheduleDetailsAccessoryAdapter.ScheduleDetailsAccessoryInterface {
    /**
     * These two keys must match between startScheduleDetailsActivity, which nests the id in a
     * bundle stored under BUNDLE_NAME, and mOnCreate, which reads it back the same way.
     */
    protected static String BUNDLE_NAME = "scheduleBundle";
    protected static String BUNDLE_KEY_SCHEDULEID = "scheduleId";
    private String scheduleId;
    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.schedule_title)
    TextView scheduleTitle;
    @BindView(R.id.schedule_time)
    TextView scheduleTime;
    @BindView(R.id.schedule_location)
    TextView scheduleLocation;
    @BindView(R.id.schedule_remind1)
    TextView scheduleRemind1;
    @BindView(R.id.schedule_remind2)
    TextView scheduleRemind2;
    @BindView(R.id.schedule_details)
    TextView scheduleDetails;
    @BindView(R.id.accessoryList)
    RecyclerView accessoryList;
    @BindView(R.id.common_no_data_layout)
    RelativeLayout commonNoDataLayout;
    @BindView(R.id.deleteSchedule)
    RelativeLayout deleteSchedule;
    /**
     * Both lists belong to this activity and are shared with the adapters by reference, which is
     * why initData changes them in place.
     */
    private List<SelectScheduleDetailsResult.DataBean.UsersBean> usersBeans;
    private List<SelectScheduleDetailsResult.DataBean.FilesBean> filesBeans;
    private ScheduleService scheduleService;
    /**
     * Null until the first detail response arrives with a body. While it is null, changeSchedule
     * does nothing and initData returns early.
     */
    private SelectScheduleDetailsResult selectScheduleDetailsResult;
    private ScheduleDetailsParticipantAdapter scheduleDetailsParticipantAdapter;//日程参与人列表的Adapter
    private ScheduleDetailsAccessoryAdapter scheduleDetailsAccessoryAdapter;//日程附件的Adapter
    /**
     * Loading dialog that is shown while a delete request is in flight and dismissed on both
     * success and failure.
     */
    private QMUITipDialog deleteDialog;

    /**
     * Asks for confirmation first; only the confirm action calls deleteSchedule. Touching outside
     * the dialog does not close it, so the user must pick one of the two actions.
     */
    @OnClick({R.id.deleteSchedule})
    void itemClick(View view) {
        switch (view.getId()) {
            case R.id.deleteSchedule:
                new QMUIDialog.MessageDialogBuilder(context)
                        .setTitle("提示")
                        .setMessage("是否删除此日程")
                        .addAction("取消", (dialog, index) -> {
                            dialog.dismiss();
                        })
                        .addAction("确定", (dialog, index) -> {
                            dialog.dismiss();
                            deleteSchedule();
                        })
                        .setCanceledOnTouchOutside(false)
                        .create()
                        .show();
                break;
        }
    }

    @Override
    protected int contentId() {
        return R.layout.activity_schedule_details;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        // The id is nested inside a bundle extra rather than stored as a direct extra, so launches
        // should go through startScheduleDetailsActivity; without that bundle the next line has
        // nothing to read from.
        Bundle bundle = getIntent().getBundleExtra(BUNDLE_NAME);
        scheduleId = bundle.getString(BUNDLE_KEY_SCHEDULEID);
        topBar.setTitle("日程详情");

        deleteDialog = new QMUITipDialog.Builder(this)
                .setTipWord("删除中")
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create(false);

        // The left arrow simply finishes the activity; it sends no event and saves nothing.
        topBar.addLeftImageButton(R.drawable.ds_bridge_ic_arrow_back_white_24dp, R.id.top_bar_left_cancel).setOnClickListener(v -> {
            finish();
        });

        //右上角修改按钮
        Button changeScheduleButton = topBar.addRightTextButton("修改日程", R.id.top_bar_right_ok);
        // The edit button in the top bar goes through changeSchedule, so it has no effect until
        // details have loaded.
        changeScheduleButton.setTextColor(context.getResources().getColor(R.color.white));
        changeScheduleButton.setOnClickListener(view -> {
            changeSchedule();
        });

        // The lists and their adapters, and the service on the next line, must exist before
        // selectData, because the response callback refills those lists through initData.
        initAccessoryList();
        initUsersList();
        scheduleService = RetrofitManager.share.oaRetrofitV3(context).create(ScheduleService.class);
        selectData();
    }

    private void selectData() {
        SelectScheduleDetailsParam selectScheduleDetailsParam = new SelectScheduleDetailsParam();
        selectScheduleDetailsParam.setScheduleId(scheduleId);
        // enqueue runs the request asynchronously. On Android, Retrofit delivers callbacks on the
        // main thread, so initData can update views directly.
        scheduleService.selectScheduleDetails(selectScheduleDetailsParam).enqueue(new Callback<SelectScheduleDetailsResult>() {
            @Override
            public void onResponse(Call<SelectScheduleDetailsResult> call, Response<SelectScheduleDetailsResult> response) {
                // When the helper reports a failed status or a missing body, the previously stored
                // result and the views are left unchanged.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    return;
                }
                selectScheduleDetailsResult = response.body();
                initData();
            }

            @Override
            public void onFailure(Call<SelectScheduleDetailsResult> call, Throwable t) {
                // Transport-level failures are passed to the shared RetrofitManager helper; no
                // view is changed here.
                RetrofitManager.intentToLoginActivity(context, t);
            }
        });
    }

    private void initUsersList() {
        usersBeans = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setMeasurementCacheEnabled(true);
        // Participants are shown as a single horizontal strip; the full vertical list is on the
        // participant screen.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView participantList = findViewById(R.id.participantList);
        participantList.setLayoutManager(linearLayoutManager);
        scheduleDetailsParticipantAdapter = new ScheduleDetailsParticipantAdapter(context, usersBeans);
        participantList.setAdapter(scheduleDetailsParticipantAdapter);
        // 参与人一行打开参与人列表
        findViewById(R.id.participantLayout).setOnClickListener(v -> ScheduleDetailsParticipantActivity.startScheduleDetailsParticipantActivity(context, usersBeans));
    }

    private void initAccessoryList() {
        filesBeans = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setMeasurementCacheEnabled(true);
        accessoryList.setHasFixedSize(true);
        accessoryList.setLayoutManager(linearLayoutManager);
        scheduleDetailsAccessoryAdapter = new ScheduleDetailsAccessoryAdapter(context, filesBeans);
        // Registers this activity so that a tap on an attachment row comes back to onItemClick
        // with that row's position.
        scheduleDetailsAccessoryAdapter.setScheduleDetailsAccessoryInterface(this);
        accessoryList.setAdapter(scheduleDetailsAccessoryAdapter);
    }

    private void initData() {
        //日程数据为空返回
        if (selectScheduleDetailsResult == null) {
            return;
        }
        //日程标题
        if (selectScheduleDetailsResult.getData().getScheduleName() != null) {
            scheduleTitle.setText(selectScheduleDetailsResult.getData().getScheduleName());
        }
        //日程时间
        if (selectScheduleDetailsResult.getData().getIsDay() != null) {
            String isDay = selectScheduleDetailsResult.getData().getIsDay();
            // For "0" (timed), both timestamps are formatted as yyyy-MM-dd HH:mm and joined as
            // "start---end", but only when neither is 0. A zero timestamp counts as unset and
            // leaves the old text in place. Any isDay value other than "0" or "1" leaves the time
            // view untouched.
            if ("0".equals(isDay)) {
                String start = null;
                String end = null;
                if (selectScheduleDetailsResult.getData().getScheduleStartDate() != 0) {
                    start = DateUtils.transferLongToDate("yyyy-MM-dd HH:mm", selectScheduleDetailsResult.getData().getScheduleStartDate());
                }
                if (selectScheduleDetailsResult.getData().getScheduleEndDate() != 0) {
                    end = DateUtils.transferLongToDate("yyyy-MM-dd HH:mm", selectScheduleDetailsResult.getData().getScheduleEndDate());
                }
                if (start != null && end != null) {
                    scheduleTime.setText(start + "---" + end);
                }
            } else if ("1".equals(isDay)) {
                // For an all-day schedule, only the end date is shown, followed by the all-day
                // label. Location, reminder and content below fall back to placeholder texts when
                // null, and the content is indented with four tabs.
                scheduleTime.setText(DateUtils.transferLongToDate("yyyy-MM-dd", selectScheduleDetailsResult.getData().getScheduleEndDate()) + "  全天");
            }
        }
        //日程地点
        if (selectScheduleDetailsResult.getData().getScheduleAddress() != null)
            scheduleLocation.setText(selectScheduleDetailsResult.getData().getScheduleAddress());
        else
            scheduleLocation.setText("暂无地点");

        //日程提醒时间
        if (selectScheduleDetailsResult.getData().getRemendTime() != null)
            scheduleRemind1.setText(remindTime(selectScheduleDetailsResult.getData().getRemendTime()));

        //日程提醒方式
        if (selectScheduleDetailsResult.getData().getRepetitiveMode() != null)
            scheduleRemind2.setText(remindWay(selectScheduleDetailsResult.getData().getRepetitiveMode()));
        else
            scheduleRemind2.setText("暂无提醒方式");

        //日程详情
        if (selectScheduleDetailsResult.getData().getScheduleContent() != null)
            scheduleDetails.setText("\t\t\t\t" + selectScheduleDetailsResult.getData().getScheduleContent());
        else
            scheduleDetails.setText("\t\t\t\t暂无详情");

        //日程创建人
        selectScheduleDetailsResult.getData().getScheduleCreateUserName();
        //日程附件
        if (selectScheduleDetailsResult.getData().getFiles() != null && selectScheduleDetailsResult.getData().getFiles().size() != 0) {
            // Clearing before addAll keeps a reload from duplicating rows. When the list is null
            // or empty, the no-data placeholder is shown instead, while filesBeans keeps whatever
            // it held before.
            filesBeans.clear();
            filesBeans.addAll(selectScheduleDetailsResult.getData().getFiles());
            scheduleDetailsAccessoryAdapter.notifyDataSetChanged();
            commonNoDataLayout.setVisibility(View.GONE);
            accessoryList.setVisibility(View.VISIBLE);
        } else {
            commonNoDataLayout.setVisibility(View.VISIBLE);
            accessoryList.setVisibility(View.GONE);
        }

        //任务参与人
        usersBeans.clear();
        // The participant list is cleared whether or not users came back, so a reload with no
        // users empties the strip.
        if (selectScheduleDetailsResult.getData().getUsers() != null) {
            usersBeans.addAll(selectScheduleDetailsResult.getData().getUsers());
        }
        scheduleDetailsParticipantAdapter.notifyDataSetChanged();
        if (selectScheduleDetailsResult.getData().getUsers() == null || selectScheduleDetailsResult.getData().getUsers().size() == 0) {
            Log.e(TAG, "initData: ");
        }
    }

    @Override
    public void onItemClick(int position) {
        String host = AppSPManager.share(context).getString("company_oa_host_v3", Settings.getInstance().defaultOaHostV3());
        host += "filecenter/file/{id}";
        if (host.contains("{id}")) {
            // position indexes filesBeans directly, which works because the adapter displays this
            // same list.
            host = host.replace("{id}", filesBeans.get(position).getFileId());
        }
        FileShowActivity.start(context, host, "文件");
    }

    /**
     * 日程的提醒方式
     *
     * @param remindWay 提醒方式
     */
    private String remindWay(String remindWay) {
        String data = "";
        // The code must be a decimal integer string; Integer.valueOf rejects anything else. Codes
        // 1 to 5 map to daily, weekly, every two weeks, monthly and yearly, and 0 means no
        // reminder. Any other number returns an empty string; for example, "2" gives the weekly
        // label.
        switch (Integer.valueOf(remindWay)) {
            case 5:
                data = "每年";
                break;
            case 1:
                data = "每天";
                break;
            case 2:
                data = "每周";
                break;
            case 3:
                data = "每两周";
                break;
            case 4:
                data = "每月";
                break;
            case 0:
                data = "不提醒";
                break;
        }
        return data;
    }

    /**
     * 日程提醒时间
     *
     * @param remindTime 提醒时间
     */
    private String remindTime(String remindTime) {
        String time = "";
        // The same parsing rule applies here. Code 0 means no reminder, 1 means at the start, and
        // 2 to 6 mean five, fifteen and thirty minutes, one hour, and one day before. Any other
        // number returns an empty string; for example, "3" gives the fifteen-minutes-before label.
        switch (Integer.valueOf(remindTime)) {
            case 0:
                time = "不提醒";
                break;
            case 1:
                time = "日程开始时";
                break;
            case 2:
                time = "提前五分钟";
                break;
            case 3:
                time = "提前十五分钟";
                break;
            case 4:
                time = "提前三十分钟";
                break;
            case 5:
                time = "提前一小时";
                break;
            case 6:
                time = "提前一天";
        }
        return time;
    }

    /**
     * 删除日程
     */
    private void deleteSchedule() {
        // The dialog is shown before the request is sent, and each callback path dismisses it
        // first, so it cannot stay open after a reply.
        deleteDialog.show();
        SelectScheduleDetailsParam selectScheduleDetailsParam = new SelectScheduleDetailsParam(scheduleId);
        scheduleService.deleteSchedule(selectScheduleDetailsParam).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                deleteDialog.dismiss();
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    return;
                }
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                // The deleted id is posted on the default EventBus so that subscribers can drop
                // this schedule; the screen then closes.
                EventBus.getDefault().post(new ScheduleDeleteEvent(scheduleId));
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                deleteDialog.dismiss();
                RetrofitManager.intentToLoginActivity(context, t);
            }
        });
    }

    private void changeSchedule() {
        // Hands the whole loaded result to the modification screen. Before the first load this
        // does nothing.
        if (selectScheduleDetailsResult != null) {
            ScheduleModificationActivity.start(context, selectScheduleDetailsResult);
        }
    }

    /**
     * Entry point for other screens; it packs the id exactly as mOnCreate expects to unpack it.
     */
    public static void startScheduleDetailsActivity(Context context, @NonNull String scheduleId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_SCHEDULEID, scheduleId);
        Intent intent = new Intent(context, ScheduleDetailsActivity.class);
        intent.putExtra(BUNDLE_NAME, bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onRestart() {
        // onRestart runs when the user comes back to this screen, for example after editing. It
        // reloads the details and posts a ScheduleChangeEvent(true) so that subscribers can
        // refresh as well.
        selectData();
        EventBus.getDefault().post(new ScheduleChangeEvent(true));
        super.onRestart();
    }
}
