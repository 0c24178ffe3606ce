/*
 * Provides the shared state and behaviour of the schedule forms. The state is start and end
 * calendars, reminder and repetition codes kept as index strings, and lists of participants and
 * attachments. The lists are shared with two RecyclerView adapters. Every picker changes that
 * state and then calls showForm, which redraws all bound views from it. Uploads add an attachment
 * only after the server returns an id. save() checks the title, turns the state into a
 * SaveScheduleParam, and lets the scheduleId, saveCall and saved hooks choose between adding and
 * updating.
 */
package com.zenvafen.app.activity.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.FileShowActivity;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.activity.contacts.selectcontacts.SelectContactsDialog;
import com.zenvafen.app.adapter.ScheduleDetailsAccessoryAdapter;
import com.zenvafen.app.adapter.ScheduleDetailsParticipantAdapter;
import com.zenvafen.app.adapter.contact.ContactRecyclerViewAdapter;
import com.zenvafen.app.bean.MessageEvent;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.FileService;
import com.zenvafen.app.network.oaserver.ScheduleService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.contact.ContactData;
import com.zenvafen.app.network.oaserver.file.FileData;
import com.zenvafen.app.network.oaserver.schedule.SaveScheduleParam;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleDetailsResult.DataBean.FilesBean;
import com.zenvafen.app.network.oaserver.schedule.SelectScheduleDetailsResult.DataBean.UsersBean;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.utils.DateUtils;
import com.zenvafen.app.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The schedule form of the add screens (AddSchedule2Activity, and AddScheduleActivity that
 * ScheduleModificationActivity fills from the details). A subclass hands its bound views over
 * through the form* fields in mOnCreate, then calls initForm; its addSchedule(View) handler calls
 * pickParticipants, pickRemind, pickRepetition or pickFile. Saving adds the schedule and posts
 * MessageEvent("success"); a subclass may save otherwise.
 */
abstract class ScheduleFormActivity extends AbsButterKnifeActivity implements
        SelectContactsDialog.SelectFinishedInterface,
        ScheduleDetailsAccessoryAdapter.ScheduleDetailsAccessoryInterface {

    /**
     * Request code for the file chooser. onActivityResult uses it to recognise the chooser's
     * result.
     */
    private static final int FILE_SELECT_CODE = 0;
    /** Labels of the reminder codes 0..6 and the repetition codes 0..5, as the details show them. */
    static final String[] REMINDS = {"不提醒", "日程开始时", "提前五分钟", "提前十五分钟", "提前三十分钟", "提前一小时", "提前一天"};
    /**
     * The reminder and repetition pickers show these arrays as their items, so a picked index is
     * also the code that gets saved.
     */
    static final String[] REPEATS = {"不提醒", "每天", "每周", "每两周", "每月", "每年"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one. SUNDAY is 1, so Sunday maps to index 0.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Filled in by the subclass before initForm. formStartWeek and formEndWeek may stay null, and
     * every other field is dereferenced.
     */
    EditText formTitle, formSite, formDetail;
    Switch formAllDay;
    TextView formStartDay, formStartHour, formStartWeek, formEndDay, formEndHour, formEndWeek;
    TextView formOrganizer, formParticipantSize, formRemind, formRepetition, formDetailSize, formAddAgain;
    View formAddFirst;
    RecyclerView formParticipants, formAccessories;

    /**
     * Both calendars hold the current time when the activity object is built. They are final
     * because the pickers, lambdas and keepOrder compare and change these exact instances.
     */
    final Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
    /**
     * Each must be a decimal index within REMINDS or REPEATS, because showForm parses it and
     * indexes the array. "0" is the first entry of each array.
     */
    String remendTime = "0", repetitiveMode = "0";
    /**
     * These lists are changed in place and never replaced, because the adapters built in initForm
     * keep references to them.
     */
    final List<UsersBean> users = new ArrayList<>();
    final List<FilesBean> files = new ArrayList<>();
    ScheduleService scheduleService;
    private ScheduleDetailsParticipantAdapter participantAdapter;
    private ScheduleDetailsAccessoryAdapter accessoryAdapter;

    /** Sets the start to the next whole hour of that day (month 1-based) and the end one hour on. */
    void setDay(int year, int month, int day) {
        // Sets the time to the next whole hour, capped at 23. At 14:40 the start becomes 15:00 and
        // the end 16:00. At 23:10 the start becomes 23:00 on that day and the end 00:00 on the
        // next day.
        start.set(year, month - 1, day, Math.min(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1, 23), 0, 0);
        // Calendar.set leaves milliseconds alone, so this clears the leftover milliseconds from
        // the creation time.
        start.set(Calendar.MILLISECOND, 0);
        end.setTimeInMillis(start.getTimeInMillis() + 3600000L);
    }

    void initForm(QMUITopBar topBar, String title) {
        // save() uses this service through saveCall, and the save button is only wired below, so
        // no save can happen before the service exists.
        scheduleService = RetrofitManager.share.oaRetrofitV3(context).create(ScheduleService.class);
        topBar.setTitle(title);
        topBar.addLeftImageButton(R.drawable.ds_bridge_ic_arrow_back_white_24dp, R.id.top_bar_left_cancel).setOnClickListener(v -> finish());
        Button saveBtn = topBar.addRightTextButton("保存", R.id.top_bar_right_ok);
        saveBtn.setTextColor(getResources().getColor(R.color.white));
        saveBtn.setOnClickListener(v -> save());

        // The organizer is the signed-in user, read from JSON stored in preferences. If it parses
        // to null, the organizer line is left blank.
        String principal = AppSPManager.share(this, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        Principal me = new Gson().fromJson(principal, Principal.class);
        formOrganizer.setText(me == null ? "" : ContactRecyclerViewAdapter.shortName(me.getRealname()));

        // Each adapter shares its list with this class, so showForm only needs
        // notifyDataSetChanged after a list changes.
        participantAdapter = new ScheduleDetailsParticipantAdapter(context, users);
        formParticipants.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        formParticipants.setAdapter(participantAdapter);
        accessoryAdapter = new ScheduleDetailsAccessoryAdapter(context, files);
        accessoryAdapter.setScheduleDetailsAccessoryInterface(this);
        formAccessories.setLayoutManager(new LinearLayoutManager(context));
        formAccessories.setAdapter(accessoryAdapter);

        // Tapping a day line opens a date picker for that same calendar. The weekday lines get the
        // same pickers only when the layout has them.
        View.OnClickListener pickStartDay = v -> pickDate(start), pickEndDay = v -> pickDate(end);
        formStartDay.setOnClickListener(pickStartDay);
        formEndDay.setOnClickListener(pickEndDay);
        if (formStartWeek != null) {
            formStartWeek.setOnClickListener(pickStartDay);
            formEndWeek.setOnClickListener(pickEndDay);
        }
        formStartHour.setOnClickListener(v -> pickTime(start));
        formEndHour.setOnClickListener(v -> pickTime(end));
        // Turning all-day on or off only redraws the form. The stored hours are kept, and only
        // save() rounds them to whole days.
        formAllDay.setOnCheckedChangeListener((b, checked) -> showForm());
        formDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 500, for example 12/500. This counter does not
                // enforce the limit.
                formDetailSize.setText(s.length() + "/500");
            }
        });
        // Draws the first state: the times from setDay or from a subclass, the default or loaded
        // codes, and any preloaded users and files.
        showForm();
    }

    /** Shows the times, codes, participants and attachments the form holds. */
    void showForm() {
        boolean allDay = formAllDay.isChecked();
        showTime(start, formStartDay, formStartWeek, formStartHour, allDay);
        showTime(end, formEndDay, formEndWeek, formEndHour, allDay);
        formRemind.setText(REMINDS[Integer.parseInt(remendTime)]);
        formRepetition.setText(REPEATS[Integer.parseInt(repetitiveMode)]);
        formDetailSize.setText(formDetail.length() + "/500");
        formParticipantSize.setText(users.size() + "人");
        participantAdapter.notifyDataSetChanged();
        accessoryAdapter.notifyDataSetChanged();
        // With no files, only the first-add layout is shown. With one or more, the add-again
        // button and the list are shown instead.
        formAddFirst.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        formAddAgain.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
        formAccessories.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showTime(Calendar c, TextView day, TextView week, TextView hour, boolean allDay) {
        String weekDay = WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
        // The M月d日 pattern writes a day such as the 5th of the 3rd month as 3月5日.
        String date = DateUtils.transferLongToDate("M月d日", c.getTimeInMillis());
        // the old form has no week line: its date line carries the weekday
        day.setText(week == null ? date + " " + weekDay : date);
        if (week != null) {
            week.setText(weekDay);
        }
        // All-day replaces the clock time with 全天 for both start and end.
        hour.setText(allDay ? "全天" : DateUtils.transferLongToDate("HH:mm", c.getTimeInMillis()));
    }

    private void pickDate(Calendar c) {
        // DatePickerDialog uses the same 0-based month as Calendar, so the picker's values go
        // straight into c.
        new DatePickerDialog(this, (view, y, m, d) -> {
            // Saves the start time before the change so keepOrder can measure how far the start
            // moved.
            long was = start.getTimeInMillis();
            // set(y, m, d) keeps c's hour and minute, so only the date changes.
            c.set(y, m, d);
            keepOrder(c, was);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime(Calendar c) {
        new TimePickerDialog(this, (view, h, min) -> {
            long was = start.getTimeInMillis();
            // Only the hour and minute change, and the seconds stay as they were. The picker is
            // created in 24-hour mode, the final true argument.
            c.set(Calendar.HOUR_OF_DAY, h);
            c.set(Calendar.MINUTE, min);
            keepOrder(c, was);
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }

    /** A moved start takes the end along, so the schedule keeps its length. */
    private void keepOrder(Calendar changed, long startWas) {
        // Only a change to start shifts end. If start moves from 09:00 to 11:30, the difference is
        // +2.5 h, so an end at 10:00 becomes 12:30. Changing end alone leaves start where it is.
        if (changed == start) {
            end.setTimeInMillis(end.getTimeInMillis() + start.getTimeInMillis() - startWas);
        }
        showForm();
    }

    void pickParticipants() {
        // The dialog reports back through selectFinishedReturn, which this class implements.
        SelectContactsDialog dialog = new SelectContactsDialog(this);
        dialog.setSelectFinishedInterface(this);
        dialog.show();
    }

    @Override
    public void selectFinishedReturn(List<ContactData> list) {
        // Adds each picked contact at most once. A contact with an empty userId counts as already
        // known and is skipped. Matching uses userId against users, and users grows inside this
        // loop, so a repeat within the same list is also skipped.
        for (ContactData contact : list) {
            boolean known = TextUtils.isEmpty(contact.getUserId());
            for (UsersBean user : users) {
                known |= TextUtils.equals(contact.getUserId(), user.getUserId());
            }
            if (!known) {
                users.add(new UsersBean(contact.getUserId(), contact.getName()));
            }
        }
        showForm();
    }

    void pickRemind() {
        // The row index becomes the code. For example, which = 2 stores "2", shown as 提前五分钟.
        new AlertDialog.Builder(this).setTitle("提醒").setItems(REMINDS, (d, which) -> {
            remendTime = String.valueOf(which);
            showForm();
        }).show();
    }

    void pickRepetition() {
        new AlertDialog.Builder(this).setTitle("重复").setItems(REPEATS, (d, which) -> {
            repetitiveMode = String.valueOf(which);
            showForm();
        }).show();
    }

    void pickFile() {
        // Asks for any openable file of any type through the system chooser.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_SELECT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled chooser, and a result that has no Uri.
        if (requestCode == FILE_SELECT_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            upload(data.getData());
        }
    }

    /** Uploads a picked file to the file center; it joins the attachments once it has its id. */
    private void upload(Uri uri) {
        // A Uri that cannot be resolved to an existing local file stops here with a toast, and no
        // request is sent.
        File file = FileUtil.getFileByUri(uri);
        if (file == null || !file.exists()) {
            Toast.makeText(context, "无法读取该文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the file as multipart form data with the part name "file" and a generic binary
        // content type.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        RetrofitManager.share.oaRetrofitV3(context).create(FileService.class).file(part).enqueue(new Callback<BasicConfigBackData<FileData>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<FileData>> call, Response<BasicConfigBackData<FileData>> response) {
                // An error response or a body with no data shows the failure toast. Nothing is
                // added to files in that case.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context) || response.body().getData() == null) {
                    Toast.makeText(context, "附件上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The attachment stores the server's file id, which save() sends, and the local
                // file name, which the list shows.
                files.add(new FilesBean(response.body().getData().getId(), file.getName()));
                showForm();
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<FileData>> call, Throwable t) {
                Toast.makeText(context, "附件上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        String host = AppSPManager.share(context).getString("company_oa_host_v3", Settings.getInstance().defaultOaHostV3());
        // Opens the file in FileShowActivity at the configured v3 host (or its default) plus
        // filecenter/file/ and the file's id. position indexes files, the same list the accessory
        // adapter shows.
        FileShowActivity.start(context, host + "filecenter/file/" + files.get(position).getFileId(), "文件");
    }

    /** The id of the schedule being changed; null while adding one. */
    String scheduleId() {
        return null;
    }

    /**
     * Hook that chooses the request. Adding uses saveSchedule, and ScheduleModificationActivity
     * uses updateSchedule.
     */
    Call<ResponseBody> saveCall(SaveScheduleParam param) {
        return scheduleService.saveSchedule(param);
    }

    /**
     * Hook run after a successful save. MessageEvent("success") lets listeners reload, then the
     * form closes.
     */
    void saved() {
        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new MessageEvent("success"));
        finish();
    }

    private void save() {
        String name = formTitle.getText().toString().trim();
        // An empty or whitespace-only title blocks saving and shows a toast.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, "请输入日程标题", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean allDay = formAllDay.isChecked();
        long from = start.getTimeInMillis(), to = end.getTimeInMillis();
        if (allDay) {
            // an all-day schedule runs from the start day's first to the end day's last second
            from = DateUtils.getStartTimeOfDay(from, null);
            // 86399000 ms is 23 h 59 m 59 s. A start at 14:00 becomes 00:00:00 of its day, and an
            // end on the same day becomes 23:59:59.
            to = DateUtils.getStartTimeOfDay(to, null) + 86399000L;
        }
        // Only ids are sent: each user's userId and each attachment's server file id, in list
        // order.
        List<String> userIds = new ArrayList<>(), fileIds = new ArrayList<>();
        for (UsersBean user : users) {
            userIds.add(user.getUserId());
        }
        for (FilesBean file : files) {
            fileIds.add(file.getFileId());
        }
        // an empty place or details is sent as absent, so the details screen shows 暂无地点 / 暂无详情
        String site = formSite.getText().toString().trim(), detail = formDetail.getText().toString();
        // The all-day flag is sent as "1" or "0", the same form ScheduleModificationActivity reads
        // back from getIsDay.
        SaveScheduleParam param = new SaveScheduleParam(scheduleId(), name, allDay ? "1" : "0", from, to,
                site.isEmpty() ? null : site, remendTime, repetitiveMode, detail.isEmpty() ? null : detail, userIds, fileIds);
        saveCall(param).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On an error response the form stays open with its state, so the user can save
                // again.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    Toast.makeText(context, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                saved();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a transport failure the throwable goes to
                // RetrofitManager.intentToLoginActivity, and no toast is shown here.
                RetrofitManager.intentToLoginActivity(context, t);
            }
        });
    }
}
