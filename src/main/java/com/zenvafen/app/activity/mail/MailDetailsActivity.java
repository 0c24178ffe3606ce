/*
 * Loads one mailbox entry from the mail service by the id in the launching intent, fills the
 * header, HTML body and attachment strip, and sends a read flag when the entry comes back unread.
 * The user id sent with every request comes from the principal JSON in shared preferences, parsed
 * once in mOnCreate. Taps on the action buttons do nothing until messageData holds a loaded reply.
 * Recall and blacklisting pass through the static confirm dialog, which MailTagActivity also uses,
 * and report success through ToastCallback. The load runs again in onRestart, so changes made on
 * other screens show up.
 */
package com.zenvafen.app.activity.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zenvafen.app.AppApplication;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.FileShowActivity;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.mail.MailDetailsFilesRecyclerViewAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MailService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.mail.BlackListRemoveOrSaveParam;
import com.zenvafen.app.network.oaserver.mail.MailMessageData;
import com.zenvafen.app.network.oaserver.mail.MailMessageParam;
import com.zenvafen.app.network.oaserver.mail.MessageBackParam;
import com.zenvafen.app.network.oaserver.mail.MessageReadParam;
import com.zenvafen.app.network.oaserver.mail.MessageRecipientParam;
import com.zenvafen.app.network.oaserver.mail.RecipientStatusData;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.utils.DateUtils;
import com.zenvafen.app.utils.URLImageParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one mail of the user's mailbox and marks it read. From here the user replies, replies to
 * all, forwards, tags the mail, and, for a mail they sent, sees who has read it or recalls it; for
 * a mail they received, they put the sender on the blacklist.
 */
public class MailDetailsActivity extends AbsButterKnifeActivity implements View.OnClickListener,
        MailDetailsFilesRecyclerViewAdapter.MailEditFileDelInterface {

    /**
     * Key of the nested Bundle that start puts in the intent; mOnCreate reads the mailbox id back
     * through the same two keys, so they must change together.
     */
    protected static final String BUNDLE_NAME = "param";
    protected static final String BUNDLE_KEY_MAILBOXID = "mailboxId";

    private QMUITopBar topBar;
    private TextView tvSubject, tvFromName, tvRecipients, tvSendTime, tvContent;
    private RecyclerView rvFile;
    private View tvRecipientStatus, tvBack, tvBlackList;

    /**
     * Mailbox entry shown here, as passed to start; the load, read-flag and tag-screen calls all
     * use it.
     */
    private String mailboxId;
    /**
     * Last loaded mail, null until the first successful load and replaced on each reload; onClick
     * and the callbacks read it.
     */
    private MailMessageData messageData;
    /**
     * The empty default keeps getUserId callable when no principal has been stored.
     */
    private Principal userInfo = new Principal();
    private MailService mailService;

    /**
     * Builds the intent that mOnCreate expects; MailSearchActivity opens a result through it.
     */
    public static void start(Context context, String mailboxId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_MAILBOXID, mailboxId);
        Intent intent = new Intent(context, MailDetailsActivity.class);
        intent.putExtra(BUNDLE_NAME, bundle);
        context.startActivity(intent);
    }

    @Override
    protected int contentId() {
        return R.layout.activity_mail_details;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        // getBundleExtra returns null if the activity was not launched through start, and this
        // line then throws.
        mailboxId = getIntent().getBundleExtra(BUNDLE_NAME).getString(BUNDLE_KEY_MAILBOXID);
        // An empty string means no principal is stored, and userInfo keeps its empty default.
        String principal = AppSPManager.share(this, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        if (!TextUtils.isEmpty(principal)) {
            userInfo = new Gson().fromJson(principal, Principal.class);
        }
        topBar = findViewById(R.id.topBar);
        topBar.setTitle(getResources().getString(R.string.text_mail_details));
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        tvSubject = findViewById(R.id.tvSubject);
        tvFromName = findViewById(R.id.tvFromName);
        tvRecipients = findViewById(R.id.tvRecipients);
        tvSendTime = findViewById(R.id.tvSendTime);
        tvContent = findViewById(R.id.tvContent);
        // Without this movement method, links in the rendered HTML body would not respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        rvFile = findViewById(R.id.rvFile);
        // Attachments sit in one horizontal row.
        rvFile.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tvRecipientStatus = findViewById(R.id.tvRecipientStatus);
        tvBack = findViewById(R.id.tvBack);
        tvBlackList = findViewById(R.id.tvBlackList);
        // All seven action views share onClick, which switches on the view id.
        for (int id : new int[]{R.id.tvReply, R.id.tvReplyAll, R.id.tvRelay, R.id.tvTag, R.id.tvRecipientStatus, R.id.tvBack, R.id.tvBlackList}) {
            findViewById(id).setOnClickListener(this);
        }
        mailService = RetrofitManager.share.oaRetrofitV3(this).create(MailService.class);
        // First load; onRestart repeats it each time the activity comes back to the front.
        getMessage();
    }

    /**
     * Coming back from the tag screen or the editor shows the mail as it now is.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getMessage();
    }

    private void getMessage() {
        mailService.mailMessage(new MailMessageParam(userInfo.getUserId(), mailboxId)).enqueue(new Callback<BasicConfigBackData<MailMessageData>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<MailMessageData>> call, Response<BasicConfigBackData<MailMessageData>> response) {
                // A failed check or a reply without data leaves both the screen and messageData as
                // they were.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context) || response.body().getData() == null) {
                    return;
                }
                messageData = response.body().getData();
                showMessage();
                // Only the flag "0" triggers the read request; any other value, null included,
                // skips it.
                if ("0".equals(messageData.getFlagReaded())) {
                    messageRead();
                }
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<MailMessageData>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailDetailsActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }

    private void showMessage() {
        MailMessageData.MessageBean message = messageData.getMessage();
        tvSubject.setText(message.getSubject());
        tvFromName.setText("发件人：" + message.getFromUserName());
        StringBuilder names = new StringBuilder();
        for (MailMessageData.RecipientsBean recipient : messageData.getRecipients()) {
            // The separator goes only before the second and later names, so A, B and C are shown
            // as A、B、C.
            names.append(names.length() > 0 ? "、" : "").append(recipient.getName());
        }
        tvRecipients.setText("收件人：" + names);
        tvSendTime.setText("时间：" + DateUtils.stampToDate(message.getSendTime()));
        // An empty or null body leaves tvContent as it was; otherwise the HTML is rendered and
        // URLImageParser loads its images into tvContent.
        if (!TextUtils.isEmpty(message.getContent())) {
            tvContent.setText(Html.fromHtml(message.getContent(), new URLImageParser(this, tvContent), null));
        }
        // With no attachments, this method does not change the strip's visibility.
        if (message.getFiles().size() > 0) {
            rvFile.setVisibility(View.VISIBLE);
            MailDetailsFilesRecyclerViewAdapter adapter = new MailDetailsFilesRecyclerViewAdapter(this, message.getFiles());
            adapter.setMailEditFileDelInterface(this);
            rvFile.setAdapter(adapter);
        }
        // Read status and recall are for the sender; the blacklist is for the receiver.
        boolean isMine = message.getFromUserId() != null && message.getFromUserId().equals(userInfo.getUserId());
        tvRecipientStatus.setVisibility(isMine ? View.VISIBLE : View.GONE);
        tvBack.setVisibility(isMine ? View.VISIBLE : View.GONE);
        tvBlackList.setVisibility(isMine ? View.GONE : View.VISIBLE);
    }

    private void messageRead() {
        // Sends the flag "1" for a one-element list holding this mailbox id.
        mailService.messageRead(new MessageReadParam(userInfo.getUserId(), Collections.singletonList(mailboxId), "1")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    return;
                }
                // Only the local copy changes; no view shows this flag, and the next reload brings
                // the server's value.
                messageData.setFlagReaded("1");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailDetailsActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every action below needs the loaded mail.
        if (messageData == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvReply:
                // Reply and reply-all differ only in the mode string passed to ReplyDialog.
                new ReplyDialog(this, messageData, "Reply").show();
                break;
            case R.id.tvReplyAll:
                new ReplyDialog(this, messageData, "ReplyAll").show();
                break;
            case R.id.tvRelay:
                // Forwarding skips the dialog and opens the editor in "relay" mode with the whole
                // mail.
                MailEditActivity.replyStart(this, "relay", messageData);
                break;
            case R.id.tvTag:
                // Copies the tag ids into an ArrayList, the type the tag screen's Bundle stores.
                MailTagActivity.start(this, mailboxId, new ArrayList<>(messageData.getTagIds()));
                break;
            case R.id.tvRecipientStatus:
                getRecipientStatus();
                break;
            case R.id.tvBack:
                // Recall and blacklisting run only after the user presses 确定.
                confirm(this, R.string.hint_mail_back, this::messageBack);
                break;
            case R.id.tvBlackList:
                confirm(this, R.string.hint_add_blacklist, this::blackListSave);
                break;
        }
    }

    /**
     * Asks 提示 with the given message; 确定 runs the action, 取消 only closes.
     */
    static void confirm(Context context, int message, Runnable action) {
        // A touch outside the dialog does not close it.
        new QMUIDialog.MessageDialogBuilder(context)
                .setTitle("提示")
                .setMessage(message)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    // The dialog is dismissed before the action runs, so a request starts with it
                    // already closed.
                    dialog.dismiss();
                    action.run();
                })
                .setCanceledOnTouchOutside(false)
                .create().show();
    }

    private void getRecipientStatus() {
        // Read status is queried by message id rather than by mailbox id.
        mailService.messageRecipient(new MessageRecipientParam(userInfo.getUserId(), messageData.getMessageId())).enqueue(new Callback<BasicConfigBackData<RecipientStatusData>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<RecipientStatusData>> call, Response<BasicConfigBackData<RecipientStatusData>> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context) || response.body().getData() == null) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                for (RecipientStatusData.RecipientBean recipient : response.body().getData().getRecipients()) {
                    // Each recipient gives one line, "name：已读" when its flag is "1" and "name：未读"
                    // otherwise; trim then drops the final newline.
                    text.append(recipient.getName()).append("：").append("1".equals(recipient.getFlagReaded()) ? "已读" : "未读").append("\n");
                }
                new QMUIDialog.MessageDialogBuilder(MailDetailsActivity.this)
                        .setTitle(getResources().getString(R.string.text_recipient_status))
                        .setMessage(text.toString().trim())
                        .addAction("确定", (dialog, index) -> dialog.dismiss())
                        .create().show();
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<RecipientStatusData>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailDetailsActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }

    private void messageBack() {
        // Recall is sent by message id; success shows only the toast and does not reload the mail.
        mailService.messageBack(new MessageBackParam(userInfo.getUserId(), messageData.getMessageId())).enqueue(new ToastCallback("已撤回未读的邮件"));
    }

    private void blackListSave() {
        // Blacklists the loaded message's sender id as a one-element list.
        mailService.blackListSave(new BlackListRemoveOrSaveParam(userInfo.getUserId(), Collections.singletonList(messageData.getMessage().getFromUserId()))).enqueue(new ToastCallback("已将发件人加入黑名单"));
    }

    /**
     * Shows the given text once the server has accepted the request.
     */
    private class ToastCallback implements Callback<ResponseBody> {
        /**
         * Toast shown once the response passes the success check.
         */
        private final String text;

        ToastCallback(String text) {
            this.text = text;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // A rejected response shows no toast.
            if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                return;
            }
            AppApplication.getInstance().showToast(text);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            RetrofitManager.intentToLoginActivity(MailDetailsActivity.this, t);
            Log.e(TAG, "网络请求出错", t);
        }
    }

    @Override
    public void MailEditFileClick(int position) {
        // The position indexes the same files list that showMessage handed to the adapter.
        MailMessageData.FilesBean file = messageData.getMessage().getFiles().get(position);
        // The stored OA host takes precedence over the default; no slash is added, so the host and
        // "filecenter/file/" plus the file id are joined exactly as stored.
        String host = AppSPManager.share(this).getString("company_oa_host_v3", Settings.getInstance().defaultOaHostV3());
        FileShowActivity.start(this, host + "filecenter/file/" + file.getFileId(), file.getName());
    }

    /**
     * The delete callback does nothing on this screen, so the attachments stay as loaded.
     */
    @Override
    public void MailEditFileDelClick(int position) {
    }
}
