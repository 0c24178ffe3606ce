/*
 * Shows a reply panel over an opened mail, where the user types a reply or picks a saved common
 * phrase, then sends it to the sender or to the sender plus all recipients. onCreate builds the
 * views, loads the phrase list from local storage into str_list, binds it to the adapter, reads
 * the signed-in user from shared preferences and creates the mail service. A secondary chooser
 * dialog switches between reply and reply-all, or hands off to MailEditActivity in "relay" mode.
 * Sending builds the recipients, the attachment ids and an HTML body that quotes the original
 * mail, posts them through MailService, and dismisses the panel when the response passes the
 * success check.
 */
package com.zenvafen.app.activity.mail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zenvafen.app.AppApplication;
import com.zenvafen.app.R;
import com.zenvafen.app.adapter.mail.NormalWordRecyclerViewAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MailService;
import com.zenvafen.app.network.oaserver.mail.MailMessageData;
import com.zenvafen.app.network.oaserver.mail.MessageSaveParam;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.utils.DateUtils;
import com.zenvafen.app.utils.KeyboardChangeListener;
import com.zenvafen.app.utils.ListDataSave;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @ 类描述：写回复Dialog
 */
public class ReplyDialog extends Dialog implements View.OnClickListener, KeyboardChangeListener.KeyBoardListener, NormalWordRecyclerViewAdapter.WordClickInterface {
    /**
     * Log tag taken from the runtime class name, used when the send request fails.
     */
    protected String TAG = getClass().getSimpleName();
    private Activity context;
    private RecyclerView rvNormalWord;
    private LinearLayout replyAllLayout;
    private TextView tvReplyAll, tvReplyTypeName;
    private ImageView ivKeyBoard;
    /**
     * Tracks whether the soft keyboard is shown; both the toggle button and onKeyboardChange
     * update it, so the toggle flips from the real state.
     */
    private boolean isShowKeyBoard = false;
    /**
     * MessageSave adds the original recipients only for "ReplyAll"; initData turns any value other
     * than "Reply" into "ReplyAll".
     */
    private String ReplyType = "Reply";//回复，Reply 全部回复：ReplyAll
    private EditText etReplyContent;
    /**
     * Common phrases, shared by reference with the adapter; every change must be followed by
     * notifyDataSetChanged and a save through listDataSave under "mail_normalword" so the list
     * persists.
     */
    private List<String> str_list = new ArrayList<>();
    private ListDataSave listDataSave;
    private String mailNormalWord;
    private NormalWordRecyclerViewAdapter adapter;
    private KeyboardChangeListener mKeyboardChangeListener;
    private MailService mailService;
    /**
     * Empty Principal until getUserInfo finds stored data, so sending never works with a null user
     * object.
     */
    private Principal userInfo = new Principal();
    /**
     * Stays an empty string in this class and is passed as the message id on every send.
     */
    private String messageId = "";
    private List<String> recipient = new ArrayList<>();//收件人
    private List<String> files = new ArrayList<>();
    private MailMessageData messageInfo;
    private LinearLayout addWordLayout;

    /**
     * messageInfo supplies the sender, recipients, attachments and original content; replyType
     * picks the initial mode.
     */
    public ReplyDialog(Activity context, MailMessageData messageInfo, String replyType){
        super(context, R.style.NoBGDialog);
        this.context = context;
        this.messageInfo = messageInfo;
        this.ReplyType = replyType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mail_reply_pop);
        setCancelable(true); //用户可以点击后退键关闭Dialog
        setCanceledOnTouchOutside(true); //用户可以点击外部关闭Dialog
        // A click on the root pop_layout also closes the dialog, in addition to the back key and
        // outside touches.
        findViewById(R.id.pop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.AnimationPop); //指定动画
        WindowManager.LayoutParams params = window.getAttributes();
        // Full-width, content-height window so the panel spans the screen width.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // The keyboard listener reports show and hide events to onKeyboardChange, which keeps the
        // toggle icon in step.
        mKeyboardChangeListener = new KeyboardChangeListener(context);
        mKeyboardChangeListener.setKeyBoardListener(this);
        // Order matters here. initView must run before initData, which writes to its views.
        // getMailNormalWord must fill str_list before initData hands that list to the adapter.
        // User info and the service must exist before the first send click.
        initView();
        getMailNormalWord();
        initData();
        getUserInfo();
        initService();
    }

    private void initView() {
        replyAllLayout = findViewById(R.id.replyAllLayout);
        replyAllLayout.setOnClickListener(this);
        tvReplyTypeName = findViewById(R.id.tvReplyTypeName);
        etReplyContent = findViewById(R.id.etReplyContent);
        etReplyContent.addTextChangedListener(new MyTextWatcher());
        ivKeyBoard = findViewById(R.id.ivKeyBoard);
        ivKeyBoard.setOnClickListener(this);
        tvReplyAll = findViewById(R.id.tvReplyAll);
        tvReplyAll.setOnClickListener(this);
        rvNormalWord = findViewById(R.id.rvNormalWord);
        // Vertical scrolling is turned off for the phrase list, together with nested scrolling
        // below, so the list does not scroll on its own.
        rvNormalWord.setLayoutManager(new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvNormalWord.setNestedScrollingEnabled(false);
        rvNormalWord.setHasFixedSize(true);
        rvNormalWord.setFocusable(false);
        addWordLayout = findViewById(R.id.addWordLayout);
        addWordLayout.setOnClickListener(this);
    }

    private void initData() {
        // Any value other than "Reply" is normalized to "ReplyAll", so the send step only has two
        // cases; both labels are set to match the chosen mode.
        if(ReplyType.equals("Reply")){
            ReplyType = "Reply";
            tvReplyTypeName.setText(R.string.text_reply);
            tvReplyAll.setText(R.string.text_reply);
        }else {
            ReplyType = "ReplyAll";
            tvReplyTypeName.setText(R.string.text_reply_all);
            tvReplyAll.setText(R.string.text_reply_all);
        }
        adapter = new NormalWordRecyclerViewAdapter(context,str_list);
        adapter.setWordClickInterface(this);
        rvNormalWord.setAdapter(adapter);
    }

    @Override
    public void wordClick(int position) {
        // Picking a phrase replaces the whole current text rather than inserting at the cursor,
        // then moves the cursor to the end.
        etReplyContent.setText(str_list.get(position));
        setSelectionEnd(etReplyContent);
    }

    @Override
    public void wordLongClick(int position) {
        // A long press asks for confirmation first; only the confirm action removes the item,
        // refreshes the adapter and saves the shortened list.
        new QMUIDialog.MessageDialogBuilder(context)
                .setTitle("提示")
                .setMessage(R.string.hint_del_normalword)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    str_list.remove(position);
                    adapter.notifyDataSetChanged();
                    listDataSave.setDataList("mail_normalword",str_list);
                    dialog.dismiss();
                })
                .setCanceledOnTouchOutside(false)
                .create().show();
    }

    /**
     * Loads saved phrases into str_list. If storage holds an empty list, whose string form is
     * "[]", it seeds four default phrases and saves them so later openings read them back.
     * Otherwise the stored text is parsed as a JSON array, and a parse error leaves the list with
     * whatever items were added before the error.
     */
    public void getMailNormalWord(){
        listDataSave = new ListDataSave(context,"mail_normalword");
        mailNormalWord = listDataSave.getDataList("mail_normalword").toString().trim();
        if(mailNormalWord.equals("[]")){
            str_list.add("好的，我确认后再给您回复！");
            str_list.add("收到，非常感谢您提供的信息！");
            str_list.add("同意，请落实执行！");
            str_list.add("太棒了，热烈祝贺！");
            listDataSave.setDataList("mail_normalword",str_list);
        }else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(mailNormalWord);
                for(int i=0;i<jsonArray.length();i++){
                    str_list.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reply-type chooser and its views; a fresh dialog is built each time it opens, and these
     * fields are rebound to that dialog.
     */
    private Dialog dialog;
    private LinearLayout btnReplyAll, btnReply;
    private TextView tvReplyAllName, tvReplyName, btnRelay;

    /**
     * Builds and shows the reply-type chooser. Its window attributes are applied after show(): the
     * width matches the screen and the decor padding is zeroed so the content reaches the edges.
     */
    private void ReplyAllLayoutClickDialog(){
        dialog = new Dialog(context,R.style.NoBGDialog);
        dialog.setContentView(getView(), new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Inflates the chooser and fills its labels. The reply-all label is the sender name followed
     * by each recipient name after a comma; sender A with recipients B and C gives "A,B,C".
     */
    private View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_maildetails_replyall_click, null);
        btnReplyAll = view.findViewById(R.id.btnReplyAll);
        btnReplyAll.setOnClickListener(new DialogReplyTypeOnClickListener());
        btnReply = view.findViewById(R.id.btnReply);
        btnReply.setOnClickListener(new DialogReplyTypeOnClickListener());
        tvReplyAllName = view.findViewById(R.id.tvReplyAllName);
        tvReplyName = view.findViewById(R.id.tvReplyName);
        btnRelay = view.findViewById(R.id.btnRelay);
        btnRelay.setOnClickListener(new DialogReplyTypeOnClickListener());
        String str = messageInfo.getMessage().getFromUserName();
        for(int i=0;i<messageInfo.getRecipients().size();i++){
            str += ","+messageInfo.getRecipients().get(i).getName();
        }
        tvReplyAllName.setText(str);
        tvReplyName.setText(messageInfo.getMessage().getFromUserName());
        return view;
    }

    /**
     * Handles the three chooser buttons. Reply and reply-all set ReplyType and both labels the
     * same way initData does, then close the chooser. The third button opens MailEditActivity with
     * "relay" and the original mail, then closes both the chooser and this dialog.
     */
    private class DialogReplyTypeOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnReply:
                    ReplyType = "Reply";
                    tvReplyTypeName.setText(R.string.text_reply);
                    tvReplyAll.setText(R.string.text_reply);
                    dialog.dismiss();
                    break;
                case R.id.btnReplyAll:
                    ReplyType = "ReplyAll";
                    tvReplyTypeName.setText(R.string.text_reply_all);
                    tvReplyAll.setText(R.string.text_reply_all);
                    dialog.dismiss();
                    break;
                case R.id.btnRelay:
                    MailEditActivity.replyStart(context, "relay", messageInfo);
                    dialog.dismiss();
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Puts the cursor after the last character; for text of length 8 the selection index becomes
     * 8.
     */
    public static void setSelectionEnd(EditText content) {
        content.setSelection(content.getText().length());
    }

    /**
     * Shows or hides the input method for the given view; true requests focus and shows it, false
     * hides it through the view's window token.
     */
    public void toggleSoftKeyboard(Context context, View view, boolean isOpen) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isOpen) {
            // showSoftInput only works for the focused view, so focus is requested first.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Adds a phrase through a text-input dialog. Empty input leaves the dialog open and
            // changes nothing; non-empty input is appended, saved and shown.
            case R.id.addWordLayout:
                QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(context);
                builder.setTitle("添加常用语")
                        .setPlaceholder("常用语")
                        .addAction("取消", (dialog, index) -> dialog.dismiss())
                        .addAction("确定", (dialog, index) -> {
                            CharSequence text = builder.getEditText().getText();
                            if (text != null && text.length() > 0) {
                                str_list.add(text.toString());
                                listDataSave.setDataList("mail_normalword",str_list);
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .create().show();
                break;
            case R.id.ivKeyBoard://切换软键盘
                // The flag is flipped first and the new value is passed on, so true means open the
                // keyboard.
                if(isShowKeyBoard){
                    isShowKeyBoard = false;
                    toggleSoftKeyboard(context,etReplyContent,isShowKeyBoard);
                }else {
                    isShowKeyBoard = true;
                    toggleSoftKeyboard(context,etReplyContent,isShowKeyBoard);
                }
                break;
            case R.id.replyAllLayout://打开回复类型Dialog
                ReplyAllLayoutClickDialog();
                break;
            case R.id.tvReplyAll://发送
                // The trimmed text must be non-empty, the same test MyTextWatcher uses to
                // highlight the send button; whitespace-only input shows a toast and sends
                // nothing.
                if(TextUtils.isEmpty(etReplyContent.getText().toString().trim())){
                    AppApplication.getInstance().showToast("请输入回复内容！");
                    return;
                }
                MessageSave();
                break;
        }
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        if(isShow){
            isShowKeyBoard = true;
            ivKeyBoard.setBackgroundResource(R.drawable.ic_keyboard_blue_48dp);
        }else {
            isShowKeyBoard = false;
            ivKeyBoard.setBackgroundResource(R.drawable.ic_message_blue_48dp);
        }
    }

    /**
     * Reads the signed-in user as JSON from shared preferences; if nothing is stored, userInfo
     * keeps its empty default.
     */
    private void getUserInfo(){
        String principalStr = AppSPManager.share(context,"com.zenvafen.yunplatform.hbfc.user_info")
                .getString("app_principal","");
        if (!TextUtils.isEmpty(principalStr)) {
            userInfo = new Gson().fromJson(principalStr, Principal.class);
        }
    }

    /**
     * Creates the mail service from the shared Retrofit setup; this must run before any send.
     */
    private void initService() {
        mailService = RetrofitManager.share.oaRetrofitV3(context).create(MailService.class);
    }

    /**
     * 编辑保存后直接发送消息
     */
    protected void MessageSave(){
        // Loading tip shown while the request runs; both callbacks cancel it.
        QMUITipDialog tipDialog = new QMUITipDialog.Builder(context)
                .setTipWord("正在发送.....")
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create(false);
        tipDialog.show();
        //收件人：原发件人，全部回复时再加上原收件人
        recipient = new ArrayList<>();
        // For reply-all, sender A with recipients B and C gives [A, B, C] in that order;
        // duplicates are not removed.
        if(ReplyType.equals("ReplyAll")){
            recipient.add(messageInfo.getMessage().getFromUserId());
            for (int i=0;i<messageInfo.getRecipients().size();i++){
                recipient.add(messageInfo.getRecipients().get(i).getUserId());
            }
        }else {
            recipient.add(messageInfo.getMessage().getFromUserId());
        }
        //带上原邮件的附件
        files = new ArrayList<>();
        // Each attachment id of the original mail is added in order, so the reply carries the same
        // files.
        if(messageInfo.getMessage().getFiles().size() > 0){
            for(int i=0;i<messageInfo.getMessage().getFiles().size();i++){
                files.add(messageInfo.getMessage().getFiles().get(i).getId());
            }
        }
        //将原邮件内容添加到正文
        String oldContent = "<br><br><br><div style=\"font-size: 12px;font-family: Arial Narrow;padding:2px 0 2px 0;\">------------------&nbsp;原始邮件&nbsp;------------------</div>" +
                "<div style=\"font-size: 12px;background:#efefef;padding:8px;\"><div><b>发件人:</b>&nbsp;" + messageInfo.getMessage().getFromUserName() + "</div>" +
                "<div><b>发送时间:</b>&nbsp;" + DateUtils.stampToLongDate(messageInfo.getMessage().getSendTime()) + "</div>" +
                "<div></div><div><b>主题:</b>&nbsp;" + messageInfo.getMessage().getSubject() + "</div></div><br><br><br>";
        // Body is the typed text, HTML-escaped, then the quoted header block, then the original
        // HTML content as-is.
        String content = TextUtils.htmlEncode(etReplyContent.getText().toString()) + oldContent + messageInfo.getMessage().getContent();
        // The subject is the user's real name, then "回复：", then the original subject; recipients,
        // files and body come from the steps above.
        mailService.messageSave(new MessageSaveParam(messageId, userInfo.getUserId(), userInfo.getRealname() + "回复：" + messageInfo.getMessage().getSubject(),content,recipient,files,"1"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        tipDialog.cancel();
                        // If the helper reports a failed response the method returns, and the
                        // panel stays open with the typed text.
                        if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) return;
                        dismiss();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                        tipDialog.cancel();
                        // Hands the error to the login redirect helper, then logs it; the panel
                        // stays open.
                        RetrofitManager.intentToLoginActivity(context, e);
                        Log.e(TAG, "网络请求出错", e);
                    }
                });
    }

    /**
     * Switches the send button between an active and an inactive background, depending on whether
     * the trimmed text is non-empty.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!TextUtils.isEmpty(s.toString().trim())) {
                tvReplyAll.setBackgroundResource(R.drawable.bg_round_allbluecircle);
            }else {
                tvReplyAll.setBackgroundResource(R.drawable.bg_round_easyblue);
            }
        }
    }
}
