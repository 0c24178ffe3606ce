/*
 * Lets the user write a new mail, continue a draft stored on the server, or forward a received
 * mail, and then send it or save it as a draft through the mail service. The static starters put
 * the mode, plus a draft's mailbox id or the forwarded message, into one bundle that mOnCreate
 * reads before it sets up views, services and data in a fixed order. Recipients live in
 * selectedPersonInfos, new attachments in selectImgList and the loaded mail's existing attachments
 * in messageData's file list; messageSave reads all three to build its request. Each new
 * attachment is uploaded on its own after a 2000 ms delay, and saving or sending is refused until
 * every upload has returned its server id.
 */
package com.zenvafen.app.activity.mail;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.imagepicker.ImagePicker;
import com.example.imagepicker.utils.ImageSelector;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.yunzai.commonview.FlowTag.FlowTagView;
import com.yunzai.commonview.circle.CircleRelativeLayout;
import com.zenvafen.app.AppApplication;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.FileShowActivity;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.activity.contacts.selectcontacts.SelectContactsDialog;
import com.zenvafen.app.adapter.mail.MailDetailsFilesRecyclerViewAdapter;
import com.zenvafen.app.adapter.mail.MailEditAttachmentRecyclerViewAdapter;
import com.zenvafen.app.adapter.mail.RecipientListAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.FileService;
import com.zenvafen.app.network.oaserver.MailService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.contact.ContactData;
import com.zenvafen.app.network.oaserver.file.FileData;
import com.zenvafen.app.network.oaserver.mail.MailMessageData;
import com.zenvafen.app.network.oaserver.mail.MailMessageParam;
import com.zenvafen.app.network.oaserver.mail.MessageReadParam;
import com.zenvafen.app.network.oaserver.mail.MessageSaveParam;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.utils.DateUtils;
import com.zenvafen.app.utils.FileUtil;
import com.zenvafen.app.utils.URLImageParser;
import com.zenvafen.app.view.ClearableEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements four callback interfaces so the recipient adapter, the contact picker and both
 * attachment adapters report taps, deletions and selections back to this screen, which owns the
 * lists they show.
 */
public class MailEditActivity extends AbsButterKnifeActivity implements
        RecipientListAdapter.DelRecipientInterface,
        SelectContactsDialog.SelectFinishedInterface,
        MailDetailsFilesRecyclerViewAdapter.MailEditFileDelInterface,
        MailEditAttachmentRecyclerViewAdapter.MailEditAttachmentDelInterface {

    /**
     * Key of the single bundle that every starter puts into the intent; mOnCreate reads it with
     * getBundleExtra, so all three starters must use this key.
     */
    protected static final String BUNDLE_NAME = "param";

    protected static final String BUNDLE_KEY_MAILBOXID = "mailboxId";
    /**
     * The mail type picks the mode: MAILTYPE_KEY_DRAFT loads a draft, MAILTYPE_KEY_RELAY forwards
     * a message, and any other value, including null, acts as a new mail in initTopBar and
     * initData.
     */
    protected static final String BUNDLE_KEY_MAILTYPE = "mailType";
    protected static final String BUNDLE_KEY_MAILMESSAGE = "mailMessage";

    protected static final String MAILTYPE_KEY_DRAFT = "draft";
    protected static final String MAILTYPE_KEY_RELAY = "relay";

    /**
     * Kept after onCreate because initData reads the mailbox id or the serialized message from it.
     */
    private Bundle bundleExtra;
    /**
     * Holds the recipient dialog that is showing; it is replaced on each tap, and the close and
     * delete listeners in getView dismiss whichever one it holds at that moment.
     */
    private Dialog dialog;

    /**
     * Created only when a forwarded or draft mail already has files; MailEditFileDelClick
     * refreshes it after a removal.
     */
    private MailDetailsFilesRecyclerViewAdapter mailDetailsFilesListAdapter;
    /**
     * Request code of the system file chooser started by chooseFile; onActivityResult tells it
     * apart from REQUEST_CODE.
     */
    private static final int FILE_SELECT_CODE = 0;

    /**
     * Camera helper; it gets its results through the forwarding in onActivityResult and
     * onRequestPermissionsResult and reports a picture through callback.
     */
    private ImagePicker imagePicker = new ImagePicker();

    private MailEditAttachmentRecyclerViewAdapter mailEditAttachmentRecyclerViewAdapter;

    /**
     * Created while the activity is built, so the delayed upload runnables posted to it run on the
     * main thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * Request code passed to ImageSelector; onActivityResult reads the chosen paths back under
     * this code.
     */
    private static final int REQUEST_CODE = 17;

    private MailService mailService;
    private FileService fileService;

    private String mailType = "";
    private String mailboxId = "";

    /**
     * Set to true by the text watchers added after a body is loaded; the back button uses it to
     * decide whether to ask about saving a draft.
     */
    private boolean isContentChanged = false;
    /**
     * Empty for a new mail; replaced by the forwarded message or the fetched draft, and its
     * message id is passed to the server in messageSave.
     */
    private MailMessageData messageData = new MailMessageData();
    /**
     * Recipients in display order; the same list is handed to recipientListAdapter with setItems,
     * so positions reported by the adapter index straight into it.
     */
    private List<ContactData> selectedPersonInfos = new ArrayList<>();
    private RecipientListAdapter recipientListAdapter;
    /**
     * Filled from the JSON stored in preferences; stays an empty Principal when nothing is stored.
     */
    private Principal userInfo = new Principal();
    private QMUITipDialog qmuiTipDialog;

    /**
     * Status sent by messageRead, and copied into messageData once the server accepts it.
     */
    private String readStatus = "1";

    /**
     * Rebuilt from scratch on every messageSave call from the recipients' user ids.
     */
    private List<String> recipient = new ArrayList<>();
    /**
     * Rebuilt on every messageSave call: new upload ids first, then the existing file ids of the
     * loaded mail.
     */
    private List<String> files = new ArrayList<>();

    /**
     * New attachments in the order they were picked; this same list backs
     * mailEditAttachmentRecyclerViewAdapter, so changes here appear after notifyDataSetChanged.
     */
    private List<MessageFileInfo> selectImgList = new ArrayList<>();


    @BindView(R.id.etTheme)
    ClearableEditText etTheme;
    @BindView(R.id.etContent)
    EditText etContent;

    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.lvRecipient)
    FlowTagView lvRecipient;
    @BindView(R.id.ivAddPerson)
    ImageView ivAddPerson;
    @BindView(R.id.ivFile)
    ImageView ivFile;
    @BindView(R.id.ivCamera)
    ImageView ivCamera;
    @BindView(R.id.ivImg)
    ImageView ivImg;
    @BindView(R.id.rvFile)
    RecyclerView rvFile;
    @BindView(R.id.rvImg)
    RecyclerView rvImg;

    @Override
    protected int contentId() {
        return R.layout.activity_mail_edit;
    }

    /**
     * Routes the four toolbar icons: contact picker dialog, system file chooser, camera through
     * ImagePicker, or the multi-select ImageSelector gallery.
     */
    @OnClick({R.id.ivAddPerson, R.id.ivImg, R.id.ivCamera, R.id.ivFile})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ivAddPerson:
                final SelectContactsDialog selectPersonDialog = new SelectContactsDialog(this);
                selectPersonDialog.setSelectFinishedInterface(this);
                selectPersonDialog.show();
                break;
            case R.id.ivFile:
                chooseFile();
                break;
            case R.id.ivCamera:
                imagePicker.startCamera(this, callback);
                break;
            case R.id.ivImg:
                // The gallery result comes back in onActivityResult under REQUEST_CODE as a string
                // list named select_result.
                ImageSelector.builder().useCamera(true).setSingle(false).setMaxSelectCount(0).start(this, REQUEST_CODE);
                break;
        }
    }

    /**
     * Starts a blank mail; with no mailbox id or message in the bundle, initData loads nothing.
     */
    public static void newStart(Context context, @NonNull String mailType) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_MAILTYPE, mailType);
        Intent intent = new Intent(context, MailEditActivity.class);
        intent.putExtra(BUNDLE_NAME, bundle);
        context.startActivity(intent);
    }

    /**
     * Starts a draft; initData fetches it from the server only when mailboxId is non-empty.
     */
    public static void draftStart(Context context, @NonNull String mailType, @NonNull String mailboxId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_MAILTYPE, mailType);
        bundle.putString(BUNDLE_KEY_MAILBOXID, mailboxId);
        Intent intent = new Intent(context, MailEditActivity.class);
        intent.putExtra(BUNDLE_NAME, bundle);
        context.startActivity(intent);
    }

    /**
     * Starts a forward; the message is put in the bundle as a Serializable and read back in
     * initData with getSerializable.
     */
    public static void replyStart(Context context, @NonNull String mailType, @NonNull MailMessageData messageData) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_MAILTYPE, mailType);
        bundle.putSerializable(BUNDLE_KEY_MAILMESSAGE, messageData);
        Intent intent = new Intent(context, MailEditActivity.class);
        intent.putExtra(BUNDLE_NAME, bundle);
        context.startActivity(intent);
    }

    /**
     * The order matters: mailType is read first, getUserInfo runs before initData because
     * getDraftMessage sends the user id, and the adapters and services are set up before initData
     * because loading a draft fills those adapters and calls mailService.
     */
    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        bundleExtra = getIntent().getBundleExtra(BUNDLE_NAME);
        // Expects to be started through one of the starters; if the type is missing it becomes
        // null and the screen acts as a new mail.
        mailType = bundleExtra.getString(BUNDLE_KEY_MAILTYPE, null);

        getUserInfo();
        initTopBar();
        initRecipientList();
        initRecyclerView();
        initService();
        initData();
    }

    private void initTopBar() {
        topBar.setTitle(getResources().getString(R.string.text_newmail));
        // The back button asks whether to save a draft only when something would be lost;
        // otherwise it just closes the screen.
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MAILTYPE_KEY_DRAFT.equals(mailType)) {
                    // Draft mode asks to save when the subject text differs from the loaded
                    // draft's subject or when the body was edited after loading.
                    if (messageData != null && (!Objects.requireNonNull(etTheme.getText()).toString().equals(messageData.getMessage().getSubject()) || isContentChanged)) {
                        confirmSaveDraftBox();
                    } else {
                        finish();
                    }
                } else if (MAILTYPE_KEY_RELAY.equals(mailType)) {
                    // Forward mode closes without asking only when the subject equals the original
                    // subject, the body is untouched and no new attachment was added; in every
                    // other case it asks.
                    if (Objects.requireNonNull(etTheme.getText()).toString().equals(messageData.getMessage().getSubject()) && !isContentChanged) {
                        if (selectImgList.size() > 0) {
                            confirmSaveDraftBox();
                        } else {
                            finish();
                        }
                    } else {
                        confirmSaveDraftBox();
                    }
                } else {
                    // New mail closes only when subject and body are both blank after trim and
                    // nothing was attached; for example a subject of two spaces with an empty body
                    // closes at once, while a single typed letter brings up the dialog.
                    if (TextUtils.isEmpty(Objects.requireNonNull(etTheme.getText()).toString().trim()) && TextUtils.isEmpty(etContent.getText().toString().trim()) && selectImgList.size() <= 0) {
                        finish();
                    } else {
                        confirmSaveDraftBox();
                    }
                }
            }
        });
        // Send goes through checkMessage with flag "1"; messageSave treats every flag other than
        // "0" as sending rather than saving.
        topBar.addRightImageButton(R.drawable.ic_send_white_24dp, R.id.top_bar_right_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMessage("1");
            }
        });
    }

    private void getUserInfo() {
        // Reads the stored principal JSON under a fixed preference file and key; an empty result
        // leaves userInfo at its empty default.
        String principal = AppSPManager.share(this, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        if (!TextUtils.isEmpty(principal))
            userInfo = new Gson().fromJson(principal, Principal.class);
    }

    private void initRecipientList() {
        recipientListAdapter = new RecipientListAdapter(this);
        recipientListAdapter.setDelRecipientInterface(this);
        lvRecipient.setAdapter(recipientListAdapter);
    }

    @Override
    public void DelRecipientClick(int position, ContactData recipientInfo) {
        delRecipientDialog(position, recipientInfo);
    }

    /**
     * Shows the recipient card as a cancelable dialog; the window's padding and layout params are
     * set after show() so the card spans the full screen width at its content height.
     */
    private void delRecipientDialog(final int position, ContactData item) {
        dialog = new Dialog(this, R.style.NoBGDialog);
        dialog.setContentView(getView(position, item), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.show();
        Window dialogWin = dialog.getWindow();
        dialogWin.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWin.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWin.setAttributes(lp);
    }

    /**
     * Builds the card for one recipient; position is the index in selectedPersonInfos at the
     * moment of the tap and is used as is by the delete button.
     */
    private View getView(final int position, ContactData recipientInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_del_recipient, null);
        ImageView iv_close = view.findViewById(R.id.ivClose);
        CircleRelativeLayout iconLayout = view.findViewById(R.id.iconLayout);
        TextView tvContactTitle = view.findViewById(R.id.tvContactTitle);
        TextView tvContactName = view.findViewById(R.id.tvContactName);
        TextView tvRecDel = view.findViewById(R.id.tvRecDel);
        iconLayout.setColor(getResources().getColor(R.color.app_color_main_theme));
        if (!TextUtils.isEmpty(recipientInfo.getName())) {
            tvContactName.setText(recipientInfo.getName());
            // The avatar shows at most the last two characters of the name
            if (recipientInfo.getName().length() > 2) {
                int nameLength = recipientInfo.getName().length();
                // For example a four-character name keeps substring(2), its third and fourth
                // characters, while names of one or two characters are shown whole.
                tvContactTitle.setText(recipientInfo.getName().substring(nameLength - 2));
            } else {
                tvContactTitle.setText(recipientInfo.getName());
            }
        } else {
            tvContactName.setText("--");
            tvContactTitle.setText("");
        }

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvRecDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the contact by index, clears the adapter's highlighted tag with -1 and
                // hides the tag view once the list is empty; INVISIBLE keeps its space in the
                // layout.
                selectedPersonInfos.remove(position);
                recipientListAdapter.setCheckIndex(-1);
                recipientListAdapter.notifyDataSetChanged();
                if (selectedPersonInfos.size() == 0)
                    lvRecipient.setVisibility(View.INVISIBLE);
                dialog.dismiss();
            }
        });
        return view;
    }

    /**
     * Both attachment rows scroll horizontally; rvImg gets its adapter here over selectImgList,
     * while rvFile gets one later only if the loaded mail has files.
     */
    private void initRecyclerView() {
        rvFile.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFile.setLayoutManager(linearLayoutManager);

        rvImg.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvImg.setLayoutManager(linearLayoutManager2);

        mailEditAttachmentRecyclerViewAdapter = new MailEditAttachmentRecyclerViewAdapter(this, selectImgList);
        mailEditAttachmentRecyclerViewAdapter.setMailEditAttachmentDelInterface(this);
        rvImg.setAdapter(mailEditAttachmentRecyclerViewAdapter);
    }

    /**
     * Both services come from the same oaRetrofitV3 factory, so uploads and mail calls go to the
     * same server setup.
     */
    private void initService() {
        mailService = RetrofitManager.share.oaRetrofitV3(this).create(MailService.class);
        fileService = RetrofitManager.share.oaRetrofitV3(this).create(FileService.class);
    }

    private void initData() {
        if (!TextUtils.isEmpty(mailType) && mailType.equals(MAILTYPE_KEY_RELAY)) {
            // Replaces the default title set in initTopBar; the draft branch below does the same
            // with its own title.
            topBar.setTitle("转发邮件");
            // The forwarded message replaces the empty default, and each step below runs only
            // while it is non-null.
            messageData = (MailMessageData) bundleExtra.getSerializable(BUNDLE_KEY_MAILMESSAGE);
            if (messageData != null) {
                if (!TextUtils.isEmpty(messageData.getMessage().getSubject())) {
                    // The subject gets a fixed forwarding prefix in front of the original subject.
                    etTheme.setText("转发：" + messageData.getMessage().getSubject());
                }
                if (!TextUtils.isEmpty(messageData.getMessage().getContent())) {
                    // Quote the original mail's header and content below the new text
                    String emailContent = "<br><br><br><div style=\"font-size: 12px;font-family: Arial Narrow;padding:2px 0 2px 0;\">------------------&nbsp;原始邮件&nbsp;------------------</div>" +
                            "<div style=\"font-size: 12px;background:#efefef;padding:8px;\">" +
                            "<div><b>发件人:</b>&nbsp;" + messageData.getMessage().getFromUserName() + "</div>" +
                            "<div><b>发送时间:</b>&nbsp;" + DateUtils.stampToDate(messageData.getMessage().getSendTime()) + "</div>" +
                            "<div></div>" +
                            "<div><b>主题:</b>&nbsp;" + messageData.getMessage().getSubject() + "</div>" +
                            "</div><br><br><br>" + messageData.getMessage().getContent();
                    etContent.setMovementMethod(ScrollingMovementMethod.getInstance());
                    etContent.setMovementMethod(LinkMovementMethod.getInstance());
                    // The quoted HTML is parsed with URLImageParser so inline images load into the
                    // EditText; the watcher is added only after setText, so filling in the quote
                    // does not set isContentChanged.
                    etContent.setText(Html.fromHtml(emailContent, new URLImageParser(this, etContent, true), null));
                    etContent.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            isContentChanged = true;
                        }
                    });
                }
                // Existing attachments of the forwarded mail are listed with delete buttons;
                // deleting one removes it from messageData's list, which messageSave later turns
                // into file ids.
                if (messageData.getMessage().getFiles().size() > 0) {
                    rvFile.setVisibility(View.VISIBLE);
                    mailDetailsFilesListAdapter = new MailDetailsFilesRecyclerViewAdapter(this, messageData.getMessage().getFiles());
                    mailDetailsFilesListAdapter.setShowDelFile(true);
                    mailDetailsFilesListAdapter.setMailEditFileDelInterface(this);
                    rvFile.setAdapter(mailDetailsFilesListAdapter);
                }
            }
        } else if (!TextUtils.isEmpty(mailType) && mailType.equals(MAILTYPE_KEY_DRAFT)) {
            topBar.setTitle("草稿");
            // The mailbox id is taken from the bundle; with an empty id nothing is fetched and the
            // screen stays blank.
            mailboxId = bundleExtra.getString(BUNDLE_KEY_MAILBOXID);
            if (!TextUtils.isEmpty(mailboxId)) {
                getDraftMessage();
            }
        }
    }

    /**
     * Fetches the draft for this user and mailbox id, stores it in messageData and fills the
     * screen on the UI thread; a response with null data changes nothing.
     */
    private void getDraftMessage() {
        if (TextUtils.isEmpty(mailboxId))
            return;
        mailService.mailMessage(new MailMessageParam(userInfo.getUserId(), mailboxId))
                .enqueue(new Callback<BasicConfigBackData<MailMessageData>>() {
                    @Override
                    public void onResponse(Call<BasicConfigBackData<MailMessageData>> call, Response<BasicConfigBackData<MailMessageData>> response) {
                        // Returns early whenever this helper reports the response as unusable,
                        // leaving the screen as it is.
                        if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context))
                            return;
                        if (response.body().getData() != null) {
                            messageData = response.body().getData();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A draft whose read flag is "0" is reported as read before
                                    // its contents are shown.
                                    if ("0".equals(messageData.getFlagReaded())) {
                                        messageRead();
                                    }
                                    showDraftData();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<BasicConfigBackData<MailMessageData>> call, Throwable t) {
                        // On a transport failure the throwable goes to the RetrofitManager helper
                        // and is logged; the screen is left unchanged.
                        RetrofitManager.intentToLoginActivity(MailEditActivity.this, t);
                        Log.e(TAG, "网络请求出错", t);
                    }
                });
    }

    /**
     * Marks the current mailbox entry read by sending a one-element id list with readStatus; only
     * after the server accepts it is the local flag updated to the same value.
     */
    private void messageRead() {
        if (TextUtils.isEmpty(mailboxId))
            return;
        List<String> mailboxIds = new ArrayList<>();
        mailboxIds.add(mailboxId);
        MessageReadParam messageReadParam = new MessageReadParam(userInfo.getUserId(), mailboxIds, readStatus);
        mailService.messageRead(messageReadParam).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context))
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messageData.setFlagReaded(readStatus);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailEditActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }

    /**
     * Copies the draft's recipients into selectedPersonInfos as ContactData built from user id and
     * name, then fills the subject, body and existing file list.
     */
    private void showDraftData() {
        if (messageData.getRecipients().size() > 0) {
            lvRecipient.setVisibility(View.VISIBLE);
            for (int i = 0; i < messageData.getRecipients().size(); i++) {
                ContactData contactData = new ContactData(messageData.getRecipients().get(i).getUserId(), messageData.getRecipients().get(i).getName());
                selectedPersonInfos.add(contactData);
            }
            recipientListAdapter.setItems(selectedPersonInfos);
        }

        if (!TextUtils.isEmpty(messageData.getMessage().getSubject())) {
            etTheme.setText(messageData.getMessage().getSubject());
        }
        if (!TextUtils.isEmpty(messageData.getMessage().getContent())) {
            etContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            etContent.setMovementMethod(LinkMovementMethod.getInstance());
            etContent.setText(Html.fromHtml(messageData.getMessage().getContent(), new URLImageParser(this, etContent), null));
            // As in forward mode, the watcher is added after the body is set, so only edits made
            // by the user count as changes.
            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    isContentChanged = true;
                }
            });
        }
        if (messageData.getMessage().getFiles().size() > 0) {
            rvFile.setVisibility(View.VISIBLE);
            mailDetailsFilesListAdapter = new MailDetailsFilesRecyclerViewAdapter(this, messageData.getMessage().getFiles());
            mailDetailsFilesListAdapter.setShowDelFile(true);
            mailDetailsFilesListAdapter.setMailEditFileDelInterface(this);
            rvFile.setAdapter(mailDetailsFilesListAdapter);
        }
    }

    /**
     * Both choices close the screen: cancel finishes at once without saving, while confirm saves
     * with flag "0" and finish runs from the save callback; touching outside cannot dismiss it, so
     * the user must pick one.
     */
    private void confirmSaveDraftBox() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("确定保存到草稿箱？")
                .addAction("取消", (dialog, index) -> {
                    finish();
                    dialog.dismiss();
                })
                .addAction("确定", (dialog, index) -> {
                    messageSave("0");
                    dialog.dismiss();
                })
                .setCanceledOnTouchOutside(false)
                .create().show();
    }

    /**
     * Checks that there is at least one recipient and then a non-blank subject, showing a toast
     * and stopping at the first one that fails; the status is passed on to messageSave.
     */
    private void checkMessage(String status) {
        if (selectedPersonInfos.size() == 0) {
            AppApplication.getInstance().showToast("请添加收件人！");
            return;
        }
        if (TextUtils.isEmpty(etTheme.getText().toString().trim())) {
            AppApplication.getInstance().showToast("请输入主题！");
            return;
        }
        messageSave(status);
    }

    // flag "0" saves as draft, otherwise the mail is sent
    private void messageSave(String flag) {
        // Shows a saving or sending progress dialog according to the flag; each early return below
        // cancels it again.
        if (flag.equals("0")) {
            qmuiTipDialog = new QMUITipDialog.Builder(this)
                    .setTipWord("正在保存...")
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .create(false);
        } else {
            qmuiTipDialog = new QMUITipDialog.Builder(this)
                    .setTipWord("正在发送...")
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .create(false);
        }

        qmuiTipDialog.show();

        // Recipient ids are sent in the order the contacts appear on screen.
        recipient = new ArrayList<>();
        for (int i = 0; i < selectedPersonInfos.size(); i++) {
            recipient.add(selectedPersonInfos.get(i).getUserId());
        }

        // Any new attachment that has not finished uploading stops the whole save: for example
        // with three picks where the second is still pending, the loop stops at index 1, shows a
        // toast and sends nothing.
        files = new ArrayList<>();
        if (selectImgList.size() > 0) {
            for (int i = 0; i < selectImgList.size(); i++) {
                if (!selectImgList.get(i).isUploadFinish) {
                    AppApplication.getInstance().showToast("有文件上传中或上传失败，请重新上传或取消！");
                    qmuiTipDialog.cancel();
                    return;
                } else {
                    files.add(selectImgList.get(i).getId());
                }
            }
            if (files.size() == 0) {
                AppApplication.getInstance().showToast("文件上传中或上传失败，请重新上传或取消！");
                qmuiTipDialog.cancel();
                return;
            }
        }

        // The loaded mail's remaining attachments are appended by file id after the new uploads,
        // so deleted ones are left out.
        if (messageData.getMessage() != null && messageData.getMessage().getFiles() != null && messageData.getMessage().getFiles().size() > 0) {
            for (int i = 0; i < messageData.getMessage().getFiles().size(); i++) {
                files.add(messageData.getMessage().getFiles().get(i).getFileId());
            }
        }

        // Html.toHtml wraps the text in paragraphs carrying dir="ltr". That attribute is stripped,
        // remaining newlines become <br>, and HTML entities are turned back into characters before
        // sending, except the typed &, < and >, which stay escaped so they are not read as markup.
        String content = StringEscapeUtils.unescapeHtml(Html.toHtml(etContent.getText()).replace(" dir=\"ltr\"", "").replace("\n", "<br>")
                .replace("&amp;", "&amp;amp;").replace("&lt;", "&amp;lt;").replace("&gt;", "&amp;gt;"));
        // The body sent is the converted HTML described above; for example a typed a<b comes out
        // of Html.toHtml as a&lt;b, the replace turns it into a&amp;lt;b, and unescaping leaves
        // a&lt;b in the request.
        MessageSaveParam messageSaveParam = new MessageSaveParam(messageData.getMessageId(), userInfo.getUserId(), etTheme.getText().toString(), content, recipient, files, flag);
        // The progress dialog closes on every reply; the screen finishes only on a usable
        // response, and a failure shows a toast and keeps the screen open so the user can try
        // again.
        mailService.messageSave(messageSaveParam).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                qmuiTipDialog.cancel();
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context))
                    return;
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailEditActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
                AppApplication.getInstance().showToast("发送失败" + t);
                qmuiTipDialog.cancel();
            }
        });
    }

    @Override
    public void selectFinishedReturn(List<ContactData> list) {
        // Drop already selected contacts that were chosen again
        if (selectedPersonInfos.size() > 0) {
            for (int i = 0; i < selectedPersonInfos.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (selectedPersonInfos.get(i).getUserId().equals(list.get(j).getUserId())) {
                        selectedPersonInfos.remove(i);
                        // After a removal the next element moves into index i, so i-- makes the
                        // outer loop look at that index again; for example with [A, B] kept and
                        // [B, C] chosen, B is removed and addAll gives [A, B, C].
                        i--;
                        break;
                    }
                }
            }
        }
        // Chosen contacts are appended in the picker's order, so a re-chosen contact moves to the
        // end of the list.
        lvRecipient.setVisibility(View.VISIBLE);
        selectedPersonInfos.addAll(list);
        recipientListAdapter.setItems(selectedPersonInfos);
    }

    /**
     * Handles three sources: gallery paths under REQUEST_CODE whenever data is present, a single
     * file chooser Uri under FILE_SELECT_CODE, and camera results, which reach ImagePicker through
     * the forwarding below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && data != null) {
            ArrayList<String> select = data.getStringArrayListExtra("select_result");
            rvImg.setVisibility(View.VISIBLE);
            // Each path becomes a pending entry shown right away, and its upload is posted 2000 ms
            // later; the upload later finds its entry by Uri.
            for (int i = 0; i < select.size(); i++) {
                Uri uri = Uri.parse(select.get(i));
                MessageFileInfo messageFileInfo = new MessageFileInfo();
                messageFileInfo.setUri(uri);
                selectImgList.add(messageFileInfo);
                mailEditAttachmentRecyclerViewAdapter.notifyDataSetChanged();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UploadFile(uri);
                    }
                }, 2000);
            }
        } else {
            if (resultCode == RESULT_OK) {
                if (requestCode == FILE_SELECT_CODE) {
                    rvImg.setVisibility(View.VISIBLE);
                    // The chooser returns one Uri, which is handled like a single gallery pick: a
                    // pending entry now and an upload after 2000 ms.
                    final Uri uri = data.getData();
                    MessageFileInfo messageFileInfo = new MessageFileInfo();
                    messageFileInfo.setUri(uri);
                    selectImgList.add(messageFileInfo);
                    mailEditAttachmentRecyclerViewAdapter.notifyDataSetChanged();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UploadFile(uri);
                        }
                    }, 2000);
                    Log.i(TAG, "------->" + uri.getPath());
                }
                // ImagePicker receives every successful result, including the two handled above,
                // and calls callback for its own camera requests.
                imagePicker.onActivityResult(this, requestCode, resultCode, data);
            } else {
                Log.e(TAG, "onActivityResult() error, resultCode: " + resultCode);
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Resolves the Uri to a file path, sends it as an octet-stream multipart field named file,
     * then updates every entry whose Uri matches on the UI thread.
     */
    protected void UploadFile(Uri uri) {
        File file = new File(FileUtil.getPath(this, uri));
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        fileService.file(body).enqueue(new Callback<BasicConfigBackData<FileData>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<FileData>> call, Response<BasicConfigBackData<FileData>> response) {
                // When the response is unusable, the matching entries are removed so the user can
                // pick the file again and messageSave is not blocked by them.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < selectImgList.size(); i++) {
                                if (selectImgList.get(i).getUri().equals(uri)) {
                                    selectImgList.remove(i);
                                }
                            }
                            mailEditAttachmentRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the server id is stored and the entry is marked finished,
                        // which lets messageSave include it and MailEditAttachmentClick open it;
                        // an entry deleted before the reply has no match and nothing changes.
                        for (int i = 0; i < selectImgList.size(); i++) {
                            if (selectImgList.get(i).getUri().equals(uri)) {
                                selectImgList.get(i).setId(response.body().getData().getId());
                                selectImgList.get(i).setUploadFinish(true);
                            }
                        }
                        mailEditAttachmentRecyclerViewAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<FileData>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailEditActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure also removes the matching entries after the error is
                        // passed to the RetrofitManager helper and logged.
                        for (int i = 0; i < selectImgList.size(); i++) {
                            if (selectImgList.get(i).getUri().equals(uri)) {
                                selectImgList.remove(i);
                            }
                        }
                        mailEditAttachmentRecyclerViewAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }


    /**
     * A camera picture follows the same path as a gallery pick: a pending entry right away and its
     * upload 2000 ms later.
     */
    ImagePicker.Callback callback = new ImagePicker.Callback() {
        @Override
        public void onPickImage(final Uri imageUri) {
            rvImg.setVisibility(View.VISIBLE);

            MessageFileInfo messageFileInfo = new MessageFileInfo();
            messageFileInfo.setUri(imageUri);
            selectImgList.add(messageFileInfo);
            mailEditAttachmentRecyclerViewAdapter.notifyDataSetChanged();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UploadFile(imageUri);
                }
            }, 2000);
        }

        @Override
        public void onCropImage(Uri imageUri) {

        }
    };

    /**
     * Permission results are passed on so ImagePicker gets the outcome of the permission requests
     * it made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Offers any MIME type that can be opened as a stream; when no app can handle the intent, a
     * toast is shown instead.
     */
    private void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "亲，木有文件管理器啊-_-!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the download URL from the stored OA host, or the default from Settings, plus
     * filecenter/file/ with the file id in place of {id}; for a host ending in a slash and id 42
     * that gives host/filecenter/file/42.
     */
    @Override
    public void MailEditFileClick(int position) {
        String host = AppSPManager.share(this).getString("company_oa_host_v3", Settings.getInstance().defaultOaHostV3());
        String UrlOaFile = host + "filecenter/file/{id}";
        String url = UrlOaFile.indexOf("{id}") != -1 ? UrlOaFile.replace("{id}", messageData.getMessage().getFiles().get(position).getFileId()) : UrlOaFile;
        FileShowActivity.start(this, url, messageData.getMessage().getFiles().get(position).getName());
    }

    /**
     * Removes an existing attachment from the loaded mail's list so messageSave no longer sends
     * its id, and hides the row when none are left.
     */
    @Override
    public void MailEditFileDelClick(int position) {
        messageData.getMessage().getFiles().remove(position);
        mailDetailsFilesListAdapter.notifyDataSetChanged();
        if (messageData.getMessage().getFiles().size() == 0) {
            rvFile.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a new attachment by the server id it received after a successful upload. Until the
     * upload has returned there is no id, and a tap does nothing.
     */
    @Override
    public void MailEditAttachmentClick(int position) {
        if (selectImgList.get(position).getId() == null) return;
        String host = AppSPManager.share(this).getString("company_oa_host_v3", Settings.getInstance().defaultOaHostV3());
        String UrlOaFile = host + "filecenter/file/{id}";
        String url = UrlOaFile.indexOf("{id}") != -1 ? UrlOaFile.replace("{id}", selectImgList.get(position).getId()) : UrlOaFile;
        FileShowActivity.start(this, url, "图片");
    }

    /**
     * Removes a new attachment so messageSave neither waits for it nor sends it; an upload still
     * in flight for it later finds no matching Uri.
     */
    @Override
    public void MailEditAttachmentDelClick(int position) {
        selectImgList.remove(position);
        mailEditAttachmentRecyclerViewAdapter.notifyDataSetChanged();
        if (selectImgList.size() == 0) {
            rvImg.setVisibility(View.GONE);
        }
    }

    /**
     * One picked attachment: uri identifies it while its upload runs, id stays null until the
     * upload succeeds, and messageSave reads isUploadFinish directly to decide whether the mail
     * can be saved.
     */
    public class MessageFileInfo {
        private String id;
        private Uri uri;
        private boolean isUploadFinish = false;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Uri getUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public boolean isUploadFinish() {
            return isUploadFinish;
        }

        public void setUploadFinish(boolean uploadFinish) {
            isUploadFinish = uploadFinish;
        }
    }
}
