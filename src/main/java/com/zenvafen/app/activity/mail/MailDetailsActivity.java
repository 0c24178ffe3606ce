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
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.BaseActivity;
import com.zenvafen.app.adapter.mail.MailDetailsFilesRecyclerViewAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MailService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.mail.MailMessageData;
import com.zenvafen.app.network.oaserver.mail.MailMessageParam;
import com.zenvafen.app.network.oaserver.mail.MessageReadParam;
import com.zenvafen.app.network.oaserver.user.Principal;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one mail of the user's mailbox (subject, sender, recipients, time, body, attachments) and
 * marks it read.
 */
public class MailDetailsActivity extends BaseActivity {

    protected static final String BUNDLE_NAME = "param";
    protected static final String BUNDLE_KEY_MAILBOXID = "mailboxId";

    private QMUITopBar topBar;
    private TextView tvSubject, tvFromName, tvRecipients, tvSendTime, tvContent;
    private RecyclerView rvFile;

    private String mailboxId;
    private MailMessageData messageData;
    private Principal userInfo = new Principal();
    private MailService mailService;

    public static void start(Context context, String mailboxId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_MAILBOXID, mailboxId);
        Intent intent = new Intent(context, MailDetailsActivity.class);
        intent.putExtra(BUNDLE_NAME, bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_details);
        mailboxId = getIntent().getBundleExtra(BUNDLE_NAME).getString(BUNDLE_KEY_MAILBOXID);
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
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        rvFile = findViewById(R.id.rvFile);
        rvFile.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mailService = RetrofitManager.share.oaRetrofitV3(this).create(MailService.class);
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
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, MailDetailsActivity.this) || response.body().getData() == null) {
                    return;
                }
                messageData = response.body().getData();
                showMessage();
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
            names.append(names.length() > 0 ? "、" : "").append(recipient.getName());
        }
        tvRecipients.setText("收件人：" + names);
        tvSendTime.setText("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getSendTime())));
        if (!TextUtils.isEmpty(message.getContent())) {
            tvContent.setText(Html.fromHtml(message.getContent(), null, null));
        }
        if (message.getFiles().size() > 0) {
            rvFile.setVisibility(View.VISIBLE);
            MailDetailsFilesRecyclerViewAdapter adapter = new MailDetailsFilesRecyclerViewAdapter(this, message.getFiles());
            rvFile.setAdapter(adapter);
        }
    }

    private void messageRead() {
        mailService.messageRead(new MessageReadParam(userInfo.getUserId(), Collections.singletonList(mailboxId), "1")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, MailDetailsActivity.this)) {
                    return;
                }
                messageData.setFlagReaded("1");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailDetailsActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }
}
