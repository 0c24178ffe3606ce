/*
 * Lets the user move the mail items whose ids were passed in to a system folder (inbox, trash or
 * spam) or to one of their own folders, and lets them add, rename and delete their own folders.
 * mOnCreate reads the stored user principal, sets up two lists and a Retrofit mail service, shows
 * the fixed three-entry menu, and then fetches the user's folders. Picking a target sets the
 * shared type and folderId fields and calls MoveTo, which closes the screen once the request gets
 * a good response. Add, rename and delete each fetch the folder list again and rebuild its adapter
 * on success.
 */
package com.zenvafen.app.activity.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.mail.FileMenuRecyclerViewAdapter;
import com.zenvafen.app.adapter.mail.MineFileRecyclerViewAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MailService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.mail.FolderAndTagParam;
import com.zenvafen.app.network.oaserver.mail.FolderData;
import com.zenvafen.app.network.oaserver.mail.FolderRemoveParam;
import com.zenvafen.app.network.oaserver.mail.FolderSaveParam;
import com.zenvafen.app.network.oaserver.mail.FolderUpdateParam;
import com.zenvafen.app.network.oaserver.mail.MessageMoveParam;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoveToActivity extends AbsButterKnifeActivity implements FileMenuRecyclerViewAdapter.FileClickInterface, MineFileRecyclerViewAdapter.MineFileClickInterface, MineFileRecyclerViewAdapter.DelFolderInterface {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvEditAndFinish)
    TextView tvEditAndFinish;
    @BindView(R.id.tvMailFileTitle)
    TextView tvMailFileTitle;
    @BindView(R.id.rvMailFile)
    RecyclerView rvMailFile;
    @BindView(R.id.rvMineFile)
    RecyclerView rvMineFile;
    @BindView(R.id.addFolderLayout)
    LinearLayout addFolderLayout;

    /**
     * When true, the system-folder list is hidden and taps on the user's folders open a rename
     * dialog instead of moving mail; the value is also handed to the folder adapter each time it
     * is built or toggled.
     */
    private boolean isEdit = false;//是否编辑状态

    private FileMenuRecyclerViewAdapter mailFileListAdapter;
    private MineFileRecyclerViewAdapter mineFileRecyclerViewAdapter;

    /**
     * selectType and isSelectIndex are passed unchanged to both adapters; nothing in this class
     * changes them from "" and -1.
     */
    private String selectType = "";//选择
    private int isSelectIndex = -1;//选择

    private Principal userInfo = new Principal();
    /**
     * fileImg and fileName are parallel arrays: index 0, 1 and 2 are inbox, trash and spam, the
     * same positions fileClick maps to type codes.
     */
    private int[] fileImg = {R.drawable.ic_inbox_blue_48dp, R.drawable.ic_delete_black_48dp, R.drawable.ic_local_drink_black_48dp};
    private int[] fileName = {R.string.text_inbox, R.string.text_trash, R.string.text_spam};

    private MailService mailService;

    private List<FolderData> folderDataList;

    /**
     * type and folderId are read by MoveTo, and folderId by updateFolder. mineFileClick sets both,
     * while fileClick sets only type.
     */
    private String type = "";
    private String folderId = "";

    /**
     * Ids of the messages to move, read from the launching intent in mOnCreate and sent unchanged
     * with every move request.
     */
    private ArrayList<String> mailboxIds;

    /**
     * The id list is stored as a Serializable inside a nested Bundle kept under BUNDLE_NAME, so
     * the reader has to unwrap both keys (see start and mOnCreate).
     */
    protected static final String BUNDLE_NAME = "param";
    protected static final String BUNDLE_KEY_MAILBOXIDS = "mailboxIds";

    @OnClick({R.id.addFolderLayout, R.id.ivBack, R.id.tvEditAndFinish})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                this.finish();
                break;
            case R.id.tvEditAndFinish:
                // Leaving edit mode shows the system folders again and sets the label to "编辑";
                // entering it hides them and sets it to "完成". The null checks cover a tap that
                // comes before getFolder has built the folder adapter.
                if (isEdit) {
                    isEdit = false;
                    tvEditAndFinish.setText("编辑");
                    tvMailFileTitle.setVisibility(View.VISIBLE);
                    rvMailFile.setVisibility(View.VISIBLE);
                    if (mineFileRecyclerViewAdapter != null)
                        mineFileRecyclerViewAdapter.refreshData(isEdit);
                } else {
                    isEdit = true;
                    tvEditAndFinish.setText("完成");
                    tvMailFileTitle.setVisibility(View.GONE);
                    rvMailFile.setVisibility(View.GONE);
                    if (mineFileRecyclerViewAdapter != null)
                        mineFileRecyclerViewAdapter.refreshData(isEdit);
                }
                break;
            case R.id.addFolderLayout:
                QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
                builder.setTitle(R.string.text_addfolder)
                        .setPlaceholder("文件夹名称")
                        .addAction("取消", (dialog, index) -> dialog.dismiss())
                        .addAction("确定", (dialog, index) -> {
                            String inputText = builder.getEditText().getText().toString();
                            // Empty input keeps the dialog open and sends nothing. The dialog
                            // closes as soon as the request is queued, before the server answers.
                            if (inputText != null && inputText.length() > 0) {
                                addFolder(inputText);
                                dialog.dismiss();
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .create().show();
                break;
        }
    }

    /**
     * mailboxIds is required because mOnCreate casts it straight out of the bundle with no null
     * check.
     */
    public static void start(Context context, @NonNull ArrayList<String> mailboxIds) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_MAILBOXIDS, mailboxIds);
        Intent starter = new Intent(context, MoveToActivity.class);
        starter.putExtra(BUNDLE_NAME, bundle);
        context.startActivity(starter);
    }

    @Override
    protected int contentId() {
        return R.layout.activity_moveto;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        // The order matters: mailboxIds and userInfo must be set before any request is made, and
        // initService must run before getFolder uses mailService. An intent not built by start has
        // no such bundle, and this chained call then throws.
        mailboxIds = (ArrayList<String>) getIntent().getBundleExtra(BUNDLE_NAME).getSerializable(BUNDLE_KEY_MAILBOXIDS);
        getUserInfo();
        initRecyclerView();
        initService();
        showMailFile();
        getFolder();
    }

    private void getUserInfo() {
        // Reads the JSON principal saved under "app_principal". If it is absent or empty, userInfo
        // stays the default Principal created when the field was initialised.
        String user_info = AppSPManager.share(this, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        if (!TextUtils.isEmpty(user_info)) {
            userInfo = new Gson().fromJson(user_info, Principal.class);
        }
    }

    private void initRecyclerView() {
        //邮件分组
        rvMailFile.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.gray_divider_c)));
        // Vertical scrolling is turned off both in the layout manager and for nested scrolling, so
        // this list never scrolls on its own. rvMineFile below is set up the same way.
        rvMailFile.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvMailFile.setNestedScrollingEnabled(false);
        rvMailFile.setHasFixedSize(true);
        rvMailFile.setFocusable(false);
        //我的邮件
        rvMineFile.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.gray_divider_c)));
        rvMineFile.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvMineFile.setNestedScrollingEnabled(false);
        rvMineFile.setHasFixedSize(true);
        rvMineFile.setFocusable(false);
    }

    private void initService() {
        mailService = RetrofitManager.share.oaRetrofitV3(this).create(MailService.class);
    }

    private void showMailFile() {
        mailFileListAdapter = new FileMenuRecyclerViewAdapter(this, fileImg, fileName, selectType, isSelectIndex);
        mailFileListAdapter.setFileClickInterface(this);
        rvMailFile.setAdapter(mailFileListAdapter);
    }

    /**
     * Maps the menu position to the server's type code: 0 gives "1" (inbox), 1 gives "4" (trash),
     * 2 gives "5" (spam). Any other position does nothing.
     */
    @Override
    public void fileClick(int position) {
        switch (position) {
            case 0:
                type = "1";
                MoveTo();
                break;
            case 1:
                type = "4";
                MoveTo();
                break;
            case 2:
                type = "5";
                MoveTo();
                break;
        }
    }

    /**
     * Fetches the user's folders. Failures go to intentToLoginActivity and are logged, and the
     * list on screen stays as it was.
     */
    protected void getFolder() {
        mailService.folder(
                new FolderAndTagParam(userInfo.getUserId())
        ).enqueue(new Callback<BasicConfigBackData<List<FolderData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<FolderData>>> call, Response<BasicConfigBackData<List<FolderData>>> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context))
                    return;
                // Null data leaves the previous folderDataList and adapter in place; otherwise the
                // list is replaced and the adapter is rebuilt on the UI thread.
                if (response.body().getData() != null) {
                    folderDataList = response.body().getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMineFileList();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<BasicConfigBackData<List<FolderData>>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MoveToActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }

    /**
     * A new adapter is created on every fetch instead of updating the old one, so each add, rename
     * or delete shows the freshly fetched list.
     */
    private void showMineFileList() {
        mineFileRecyclerViewAdapter = new MineFileRecyclerViewAdapter(this, folderDataList, selectType, isSelectIndex);
        mineFileRecyclerViewAdapter.setMineFileClickInterface(this);
        mineFileRecyclerViewAdapter.setDelFolderInterface(this);
        // A reload in edit mode keeps the rows' delete buttons.
        mineFileRecyclerViewAdapter.refreshData(isEdit);
        rvMineFile.setAdapter(mineFileRecyclerViewAdapter);
    }

    /**
     * position indexes folderDataList, the same list the current adapter was built from. Type "0"
     * together with the folder's id marks a user folder as the target. In edit mode the current
     * name fills the dialog, and OK calls updateFolder, which reads the folderId set here.
     */
    @Override
    public void mineFileClick(int position) {
        type = "0";
        folderId = folderDataList.get(position).getId();
        if (isEdit) {
            QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
            builder.setTitle(R.string.text_editfolder)
                    .setPlaceholder("文件夹名称")
                    .setDefaultText(folderDataList.get(position).getName())
                    .addAction("取消", (dialog, index) -> dialog.dismiss())
                    .addAction("确定", (dialog, index) -> {
                        String inputText = builder.getEditText().getText().toString();
                        // As when adding a folder, empty input keeps the dialog open, and a
                        // non-empty name closes it once the request is queued.
                        if (inputText != null && inputText.length() > 0) {
                            updateFolder(inputText);
                            dialog.dismiss();
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .create().show();
        } else {
            MoveTo();
        }
    }

    @Override
    public void DelFolder(FolderData data) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage(R.string.hint_del_folder)
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    RemoveFolder(data);
                })
                .setCanceledOnTouchOutside(false)
                .create().show();
    }


    /**
     * Sends the user id, mailboxIds, type and folderId together. If the response check reports a
     * failure, the method returns and the screen stays open; otherwise the activity finishes.
     */
    protected void MoveTo() {
        mailService.messageMove(new MessageMoveParam(userInfo.getUserId(), mailboxIds, type, folderId)
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context))
                    return;
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MoveToActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }


    /**
     * Creates a folder with the given name. On success the list is fetched again so the new folder
     * appears.
     */
    protected void addFolder(String name) {
        mailService.folderSave(new FolderSaveParam(userInfo.getUserId(), name)
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context))
                    return;
                getFolder();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MoveToActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }


    /**
     * Renames the folder whose id mineFileClick last stored in folderId, then fetches the list
     * again on success.
     */
    protected void updateFolder(String name) {
        mailService.folderUpdate(new FolderUpdateParam(userInfo.getUserId(), folderId, name)
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context))
                    return;
                getFolder();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MoveToActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }


    /**
     * Removes the given folder by its id and then fetches the list again, which drops its row.
     */
    protected void RemoveFolder(FolderData data) {
        mailService.folderRemove(new FolderRemoveParam(userInfo.getUserId(), data.getId())
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context))
                    return;
                getFolder();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MoveToActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }

}
