/*
 * Shows one user's mail as a paged list with pull-down refresh and pull-up load-more. A left slide
 * menu switches between system folders, personal folders and tags, a popup offers a quick filter,
 * and a multi-select mode has a bottom bar that marks messages read or unread, follows them, moves
 * them, trashes them or deletes them. Shared fields decide which request runs: selectType, type,
 * folderId, tagId, isFollow and status pick the service call in refreshMailList, while page and
 * size pick the slice. Every list request answers into refreshData, which uses the isRefresh and
 * isLoad flags to replace or append rows in mailListDataList, and hasMailData ends the progress
 * and refresh animations. Each change sent to the server is followed, on success, by a reload from
 * page 0, and mOnCreate must read the saved user and build mailService before the first request.
 */
package com.zenvafen.app.activity.mail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.yunzai.commonview.popupwindow.Solve7PopupWindow;
import com.zenvafen.app.AppApplication;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.mail.FileMenuRecyclerViewAdapter;
import com.zenvafen.app.adapter.mail.MailRecyclerViewAdapter;
import com.zenvafen.app.adapter.mail.MailTopScreenRecyclerViewAdapter;
import com.zenvafen.app.adapter.mail.MineFileRecyclerViewAdapter;
import com.zenvafen.app.adapter.mail.TagRecyclerViewAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MailService;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.mail.EmailboxSortParam;
import com.zenvafen.app.network.oaserver.mail.FavoriteListParam;
import com.zenvafen.app.network.oaserver.mail.MailListData;
import com.zenvafen.app.network.oaserver.mail.MailboxListParam;
import com.zenvafen.app.network.oaserver.mail.MessageFavoriteParam;
import com.zenvafen.app.network.oaserver.mail.MessageMoveParam;
import com.zenvafen.app.network.oaserver.mail.MessageReadAllParam;
import com.zenvafen.app.network.oaserver.mail.MessageReadParam;
import com.zenvafen.app.network.oaserver.mail.MessageRemoveParam;
import com.zenvafen.app.network.oaserver.mail.MessageTagListParam;
import com.zenvafen.app.network.oaserver.mail.PersonalData;
import com.zenvafen.app.network.oaserver.mail.PersonalParam;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.utils.DateUtils;
import com.zenvafen.app.view.SlideMenuLayout.OnSlideChangedListener;
import com.zenvafen.app.view.SlideMenuLayout.SlideMenuLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives callbacks from five adapters: row taps and long presses from the mail list, the chosen
 * row of the filter popup, and taps on system folders, personal folders and tags in the slide
 * menu.
 */
public class MailActivity extends AbsButterKnifeActivity implements MailTopScreenRecyclerViewAdapter.MailScreenClickInterface, MailRecyclerViewAdapter.MailListItemClickInterface
        , FileMenuRecyclerViewAdapter.FileClickInterface, MineFileRecyclerViewAdapter.MineFileClickInterface, TagRecyclerViewAdapter.TagClickInterface {
    @BindView(R.id.leftTopBar)
    QMUITopBar leftTopBar;
    @BindView(R.id.mailSlideMenu)
    SlideMenuLayout mailSlideMenu;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivEdit)
    ImageView ivEdit;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.rvMail)
    RecyclerView rvMail;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvFollowTitle)
    TextView tvFollowTitle;
    @BindView(R.id.tvFreshFinish)
    TextView tvFreshFinish;
    @BindView(R.id.tvFreshTime)
    TextView tvFreshTime;
    /**
     * Top bar for normal mode; isShowSelected swaps it with selectTopLayout when select mode
     * starts or ends.
     */
    @BindView(R.id.normalTopLayout)
    RelativeLayout normalTopLayout;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.ivSelectedAll)
    ImageView ivSelectedAll;
    @BindView(R.id.tvSelectedAll)
    TextView tvSelectedAll;
    @BindView(R.id.tvMarkAll)
    TextView tvMarkAll;
    @BindView(R.id.selectTopLayout)
    RelativeLayout selectTopLayout;
    @BindView(R.id.rvMailFile)
    RecyclerView rvMailFile;
    @BindView(R.id.rvMineFile)
    RecyclerView rvMineFile;
    @BindView(R.id.rvTag)
    RecyclerView rvTag;
    @BindView(R.id.screenLayout)
    LinearLayout screenLayout;
    @BindView(R.id.topSearchLayout)
    RelativeLayout topSearchLayout;
    @BindView(R.id.ivScreen)
    ImageView ivScreen;
    @BindView(R.id.pb_email)
    ProgressBar pbEmail;
    @BindView(R.id.noDataLayout)
    RelativeLayout noDataLayout;
    @BindView(R.id.topBar)
    QMUITopBar topBar;

    @BindView(R.id.ivMenu)
    ImageView ivMenu;
    @BindView(R.id.searchLayout)
    RelativeLayout searchLayout;
    /**
     * Bottom bar of select mode, holding the read, follow, move and trash buttons; it replaces
     * normalBottomMenuLayout while rows are being chosen.
     */
    @BindView(R.id.selectedBottomMenuLayout)
    LinearLayout selectedBottomMenuLayout;
    @BindView(R.id.normalBottomMenuLayout)
    RelativeLayout normalBottomMenuLayout;
    @BindView(R.id.readLayout)
    LinearLayout readLayout;
    @BindView(R.id.followLayout)
    LinearLayout followLayout;
    @BindView(R.id.moveLayout)
    LinearLayout moveLayout;
    @BindView(R.id.trashLayout)
    LinearLayout trashLayout;
    @BindView(R.id.ivRead)
    ImageView ivRead;
    @BindView(R.id.tvRead)
    TextView tvRead;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
    @BindView(R.id.ivFollow)
    ImageView ivFollow;
    /**
     * Shows the number of selected rows, rewritten by refreshSelectedMailCount after each change
     * to the selection.
     */
    @BindView(R.id.tvSelectedCount)
    TextView tvSelectedCount;
    @BindView(R.id.selectedAllLayout)
    LinearLayout selectedAllLayout;
    /**
     * Created in initRefresh around mailListDataList, so the adapter and this activity share one
     * list.
     */
    private MailRecyclerViewAdapter mailRecyclerViewAdapter;
    /**
     * Built once in initService; every request in this class goes through it, so it must exist
     * before the first call.
     */
    private MailService mailService;
    /**
     * Replaced by a new popup each time the filter is opened; mailScreenClick dismisses the latest
     * one.
     */
    private Solve7PopupWindow popupWindow;
    /**
     * True only while a load-more request is pending; it is flipped with ! rather than assigned,
     * so it must be false before onLoadMore flips it, and refreshData or hasMailData flips it
     * back.
     */
    private Boolean isLoad = false;//加载
    /**
     * True only while a pull-down refresh request is pending, flipped the same way and cleared
     * again by refreshData or hasMailData.
     */
    private Boolean isRefresh = false;//刷新
    /**
     * Held by the row adapter, so it is cleared and refilled in place and never reassigned; the
     * row positions the adapter reports index into it.
     */
    private  List<MailListData> mailListDataList =  new ArrayList<>();
    /**
     * Stays an empty Principal when no saved user JSON is found; its user id goes into every
     * request.
     */
    private  Principal userInfo= new Principal();
    /**
     * Runs the delayed folder and tag switches posted by mineFileClick and tagClick.
     */
    private Handler handler = new Handler();
    /**
     * Quick filter sent as the status of getEmailboxSort: "" means no filter, and any other value
     * makes refreshMailList use that call; mailScreenClick sets "0", "1" or "2".
     */
    private String status="";
    /**
     * Current window alpha, moved in 0.05 steps by the fade threads in showScreenPopupWindow and
     * PopupDismissListener, which also read it as their loop bound.
     */
    private float alpha = 1.0f;//当前屏幕透明度
    /**
     * Created during field initialisation, so it belongs to the thread that builds the activity;
     * the fade threads post what=1 messages carrying a Float alpha here, so the window change runs
     * on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj holds a boxed Float from a fade thread; the cast unboxes it before
                    // the window alpha is set.
                    backgroundAlpha((float) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };
    private FileMenuRecyclerViewAdapter fileMenuRecyclerViewAdapter;

    private PersonalData personalInfo;
    private MineFileRecyclerViewAdapter mineFileRecyclerViewAdapter;
    private TagRecyclerViewAdapter tagRecyclerViewAdapter;
    private Intent intent;
    //文件夹的系统图标
    int[] fileImg = new int[]{R.drawable.ic_inbox_blue_48dp,
            R.drawable.ic_draft_blue_48dp,
            R.drawable.ic_star_blue_48dp,
            R.drawable.ic_send_blue_48dp,
            R.drawable.ic_delete_black_48dp,
            R.drawable.ic_local_drink_black_48dp,
            R.drawable.ic_black_list_black_48dp};
    //文件夹的系统名称,0收件箱，1草稿箱，2关注，3已发送，4:垃圾箱，5：广告箱，6：屏蔽箱
    int[] fileName = {
            R.string.text_inbox,
            R.string.text_draftbox,
            R.string.text_follow,
            R.string.text_sent,
            R.string.text_trash,
            R.string.text_spam,
            R.string.text_blacklist
    };
    /**
     * Names the side list that owns the current view: "mailFolder" for system folders, "Folder"
     * for personal folders, "Tag" for tags. refreshMailList picks its request by it, and the three
     * side adapters use it with isSelectIndex to mark the chosen row.
     */
    private String selectType = "mailFolder";
    /**
     * Row index inside the side list named by selectType; for system folders it is the fileClick
     * index.
     */
    private int isSelectIndex = 0;
    /**
     * Zero-based page sent with every list request, each asking for size rows; onLoadMore raises
     * it, and folder, filter and action reloads reset it to 0.
     */
    private int page = 0;
    private int size = 10;
    /**
     * True only in the "my follow" view, where refreshMailList calls getFavoriteList instead of
     * getMailboxList.
     */
    private boolean isFollow = false;
    /**
     * Empty for system folders and set to the personal folder's id in mineFileClick; it is sent
     * with the list, filter and trash requests.
     */
    private String folderId ="";
    /**
     * Id of the chosen tag, set in tagClick and used only by getMessageTagList.
     */
    private String tagId="";
    /**
     * Tracks the select-all toggle so the next tap on selectedAllLayout reverses it;
     * cancelSelected resets it.
     */
    private boolean isAllSelected = false;
    /**
     * Base of the header text; mailScreenClick appends a filter label to it, and it starts as the
     * inbox name in beforeSetContentView.
     */
    private String folderName="";
    /**
     * Folder type sent to the list and filter calls: "1" to "5" for the system folders chosen in
     * fileClick and "0" for personal folders; the follow and tag views leave it unchanged.
     */
    private String type="1";
    /**
     * Row of the filter popup chosen last, 0 to 3; the popup adapter receives it to mark that row,
     * and folder and tag changes reset it to 0.
     */
    private int isSelectScreen=0;
    /**
     * One handler for twelve clickable views; each case either changes UI state locally or starts
     * a request that reloads the list when it succeeds.
     */
    @OnClick({
            R.id.ivBack, R.id.ivEdit,R.id.ivMenu,R.id.searchLayout,
            R.id.selectedAllLayout,R.id.tvCancel,R.id.tvMarkAll,R.id.readLayout,
            R.id.followLayout,R.id.moveLayout,R.id.trashLayout,R.id.screenLayout
    })
    void onClick(View v){
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivEdit:
                MailEditActivity.newStart(this,"new");
                break;

            case R.id.ivMenu:
                mailSlideMenu.toggleLeftSlide();
                break;
            case R.id.searchLayout:
                intent=new Intent(this,MailSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tvCancel://切换普通状态
                cancelSelected();
                break;
            case R.id.tvMarkAll://标记为全部已读
                ReadAll();
                break;
            case R.id.selectedAllLayout://全选
                // Flips the select-all state and applies it to every row; with 10 rows loaded, the
                // first tap selects all 10 and the next tap clears them.
                if(isAllSelected){
                    isAllSelected =false;
                    mailSelectedAll(isAllSelected);
                }else {
                    isAllSelected =true;
                    mailSelectedAll(isAllSelected);
                }
                break;
            case R.id.readLayout://已读，未读
                messageRead();
                break;
            case R.id.followLayout://关注，取消关注
                messageFavorite();
                break;
            case R.id.moveLayout:
                // Passes true, so the selected ids go to MoveToActivity to choose a destination
                // and no request is sent from here.
                messageMoveTo(true);
                break;
            case R.id.trashLayout://移到回收站，或彻底删除
                // Inside the trash system folder, messages are removed for good after the user
                // confirms; anywhere else, including follow and tag views opened from the trash,
                // they are moved to the trash.
                if(showsSystemFolder("4")){
                    new QMUIDialog.MessageDialogBuilder(this)
                            .setTitle("提示")
                            .setMessage(R.string.hint_delete_msg)
                            .addAction("取消", (dialog, index) -> dialog.dismiss())
                            .addAction("确定", (dialog, index) -> {
                                dialog.dismiss();
                                // The dialog closes first, then messageRemove collects the rows
                                // that are still selected.
                                messageRemove();
                            })
                            .setCanceledOnTouchOutside(false)
                            .create().show();
                }else {
                    messageMoveTo(false);
                }
                break;
            case R.id.screenLayout:
                // A fresh content view is inflated for every opening, so the popup always marks
                // the current isSelectScreen.
                showScreenPopupWindow(getPopView());//筛选
                break;
        }
    }
    //布局
    @Override
    protected int contentId() {
        // Layout inflated for this screen; every @BindView and @OnClick id above must exist in it.
        return R.layout.activity_mail_main;
    }
    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        // Sets the header base before any request, matching the default inbox type "1", so a
        // filter chosen before any folder click still has a folder name to append to.
        folderName=getResources().getString(R.string.text_inbox);
    }
    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        // Order matters: the user id must be read before any request parameter is built, the
        // adapter from initRefresh must exist before a response reaches refreshData, and
        // mailService must exist before getMailboxList and the getPersonal call inside
        // initLeftView.
        getUserInfo();
        pbEmail.setVisibility(View.VISIBLE);
        initRefresh();
        initService();
        getMailboxList();//收件箱邮件列表
        initLeftView();
    }


    private void getUserInfo() {
        // When nothing is saved, the "" default keeps userInfo as the empty Principal from the
        // field.
        String userJson = AppSPManager.share(this, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal","");
        if(!TextUtils.isEmpty(userJson)){
            // Parses the saved JSON with Gson into the user object whose id every request carries.
            userInfo = new Gson().fromJson(userJson, Principal.class);
        }

    }

    private void initRefresh() {
        rvMail.setHasFixedSize(true);
        // The adapter keeps mailListDataList itself, which is why later code changes that list in
        // place and then notifies the adapter.
        mailRecyclerViewAdapter = new MailRecyclerViewAdapter(this, mailListDataList);
        mailRecyclerViewAdapter.setMailListItemClickInterface(this);
        rvMail.setLayoutManager(new LinearLayoutManager(this));
        rvMail.setAdapter(mailRecyclerViewAdapter);
        // 设置刷新完成以后，headerview固定的时间
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(false);// 是否自动加载更多
        refreshView.enableReleaseToLoadMore(true);//是否有松开加载更多
        refreshView.enableRecyclerViewPullUp(true);//是否能上拉
        refreshView.enablePullUpWhenLoadCompleted(true);//是否可以在加载完成之后上拉
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            // After a one-second delay the refresh restarts from page 0 with isRefresh set, so
            // refreshData replaces the rows and stamps the update time instead of appending.
            @Override
            public void onRefresh(boolean isPullDown) {
                // 处理刷新数据的逻辑
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        page=0;
                        isRefresh=!isRefresh;
                        tvFreshFinish.setText("正在检查邮件...");
                        refreshMailList();
                    }
                },1000);
            }

            // After 300 ms the next page is requested with isLoad set, so refreshData appends; if
            // that page is empty, hasMailData lowers page again so the same page is asked for next
            // time.
            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        page=page+1;
                        isLoad=!isLoad;
                        refreshMailList();
                    }
                },300);
            }

        });
    }

    /**
     * 初始化服务
     */
    private void initService(){
        // Each request method below enqueues a call on this service and handles its answer in a
        // Retrofit callback.
        mailService = RetrofitManager.share.oaRetrofitV3(this).create(MailService.class);
    }
    /**
     * 标记为全部已读
     */

    protected void ReadAll(){
        // Sends only the user id, so the server decides which messages are meant; on success the
        // current view reloads from page 0, and unless a refresh or load-more is pending,
        // refreshData replaces the rows.
        MessageReadAllParam param = new MessageReadAllParam(userInfo.getUserId());
        mailService.messageReadAll(param).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A failed status or an empty body ends here, so nothing is reloaded and the list
                // stays as it was.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        page = 0;
                        refreshMailList();
                    }
                });

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The throwable goes to RetrofitManager.intentToLoginActivity before it is logged;
                // the list is not touched.
                RetrofitManager.intentToLoginActivity(MailActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }
    /**
     * 获取邮件信息
     */

    protected void getMailboxList() {
        // Serves system and personal folders alike: system folders send an empty folderId with
        // their type, personal folders send their id with type "0".
        MailboxListParam param = new MailboxListParam(userInfo.getUserId(),folderId,type,page,size);
        mailService.mailboxList(param).enqueue(new Callback<BasicConfigBackData<List<MailListData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<MailListData>>> call, Response<BasicConfigBackData<List<MailListData>>> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                        // An error answer takes the no-data path, which also stops any running
                        // refresh or load-more animation.
                        hasMailData(false);
                    return;
                }
                // A null data field counts as no data; an empty list still goes to refreshData,
                // which handles it according to the flags.
                if(response.body().getData()!=null){
                    pbEmail.setVisibility(View.GONE);
                    refreshData(response.body().getData());
                }else {
                    hasMailData(false);
                }
            }
            @Override
            public void onFailure(Call<BasicConfigBackData<List<MailListData>>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
                hasMailData(false);
            }
        });
    }
    /**
     * 获取邮件信息
     */

    private void getEmailboxSort() {
        // Same as getMailboxList plus status, the quick filter chosen in mailScreenClick;
        // refreshMailList uses it whenever status is not empty.
        EmailboxSortParam param = new EmailboxSortParam(userInfo.getUserId(),folderId,type,status,page,size);
        mailService.emailboxSort(param).enqueue(new Callback<BasicConfigBackData<List<MailListData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<MailListData>>> call, Response<BasicConfigBackData<List<MailListData>>> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    hasMailData(false);
                    return;
                }
                if(response.body().getData()!=null){
                    pbEmail.setVisibility(View.GONE);
                    refreshData(response.body().getData());
                }else {
                    hasMailData(false);
                }
            }
            @Override
            public void onFailure(Call<BasicConfigBackData<List<MailListData>>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
                hasMailData(false);
            }
        });
    }

    /**
     * 获取我的关注列表信息
     */

    private void getFavoriteList() {
        // Sends no folder or type, so the follow view is the same whichever folder was open before
        // it.
        FavoriteListParam param = new FavoriteListParam(userInfo.getUserId(),page,size);
        mailService.favoriteList(param).enqueue(new Callback<BasicConfigBackData<List<MailListData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<MailListData>>> call, Response<BasicConfigBackData<List<MailListData>>> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    hasMailData(false);
                    return;
                }
                if(response.body().getData()!=null){
                    pbEmail.setVisibility(View.GONE);
                    refreshData(response.body().getData());
                }else {
                    hasMailData(false);
                }
            }
            @Override
            public void onFailure(Call<BasicConfigBackData<List<MailListData>>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
                hasMailData(false);
            }
        });
    }
    /**
     * 获取标签邮件信息
     */

    private void getMessageTagList() {
        // Pages through the messages of tagId; the progress bar is hidden inside hasMailData,
        // which refreshData reaches on both of its branches.
        MessageTagListParam param = new MessageTagListParam(userInfo.getUserId(),tagId,page,size);
        mailService.messageTagList(param).enqueue(new Callback<BasicConfigBackData<List<MailListData>>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<List<MailListData>>> call, Response<BasicConfigBackData<List<MailListData>>> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    hasMailData(false);
                    return;
                }
                if(response.body().getData()!=null){
                    refreshData(response.body().getData());
                }else {
                    hasMailData(false);
                }
            }
            @Override
            public void onFailure(Call<BasicConfigBackData<List<MailListData>>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
                hasMailData(false);
            }
        });
    }

    /**
     * 刷新数据
     * @param mailListData
     *
     */

    private void refreshData(List<MailListData> mailListData) {
        // A pull-down refresh replaces the list and stamps the update time. A load-more appends.
        // Any other request (folder switch, filter, or reload after an action) replaces the list,
        // and an empty answer to it clears the rows before hasMailData(false) shows "no data".
        if(mailListData.size()>0){
            // With 10 rows shown, a load-more answer of 10 rows is appended to make 20, while a
            // folder-switch answer of 10 replaces them with those 10.
            hasMailData(true);
            if (isRefresh) {
                // Clears the flag set in onRefresh, so later requests take the replace branch
                // again.
                isRefresh =!isRefresh;
                tvFreshFinish.setText("更新时间");
                tvFreshTime.setText(DateUtils.getCurrentDate());
                mailListDataList.clear();
                refreshView.stopRefresh();
            } else if (isLoad) {
                isLoad=!isLoad;
                refreshView.stopLoadMore();
            }else {
                mailListDataList.clear();
            }
            mailListDataList.addAll(mailListData);
            mailRecyclerViewAdapter.notifyDataSetChanged();
        }else {
            if(!isRefresh&&!isLoad){
                mailListDataList.clear();
                mailRecyclerViewAdapter.notifyDataSetChanged();
            }
            hasMailData(false);
        }
    }

    /**
     * 邮件列表是否有数据
     * @param hasData
     */
    private void hasMailData(Boolean hasData){
        // When there is no data, a pull-down refresh only stops its animation and keeps the rows
        // already shown. The "no data" view appears only for a plain load, and only when no rows
        // are held. Any answer, or a failure, ends the progress bar.
        pbEmail.setVisibility(View.GONE);
        if(hasData){
            rvMail.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }else if (isRefresh) {
            isRefresh =!isRefresh;
            refreshView.stopRefresh();
        } else if (isLoad) {
            // Undoes the increment from onLoadMore: if page 3 returns nothing, page goes back to
            // 2, so the next pull-up asks for page 3 again.
            page--;
            isLoad=!isLoad;
            refreshView.stopLoadMore();
        }
        else {
            // Coming from refreshData, the list was just cleared, so the no-data view shows; after
            // an error answer to a plain reload, rows already shown are kept.
            if(mailListDataList.size()==0){
                rvMail.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * isSelected is the row's state before the tap; in select mode it is inverted, and outside
     * select mode the tap opens the draft editor in the drafts folder or the message details
     * elsewhere.
     */
    @Override
    public void MailListItemClick(int position, MailListData mailListData,boolean isShowSelected, boolean isSelected) {
        if(isShowSelected){
            mailListDataList.get(position).setSelected(!isSelected);
            mailRecyclerViewAdapter.notifyItemChanged(position);
            refreshSelectedMailCount();//刷新信件数量
            refreshBottomSelectedMenu();//刷新底部状态按钮
        }
        else {
            // Drafts are the system folder of type "2", which fileClick sets for index 1.
            if(showsSystemFolder("2")){//草稿箱
                MailEditActivity.draftStart(this,"draft",mailListData.getMailboxId());
            }else {
                MailDetailsActivity.start(this, mailListDataList.get(position).getMailboxId());
            }
        }

    }

    /**
     * Whether the list shows that system folder itself. "My follow" and tag views keep the last
     * system folder's type, because fileClick case 2 and tagClick do not change it.
     */
    private boolean showsSystemFolder(String folderType) {
        // Opening a tag from the trash leaves type at "4" but sets selectType to "Tag", so a check
        // for "4" is false there.
        return folderType.equals(type) && !isFollow && "mailFolder".equals(selectType);
    }

    @Override
    public void MailListItemLongClick(int position, MailListData mailListData) {
        // In the drafts folder a long press does nothing; elsewhere it selects the pressed row,
        // updates the counter and buttons, and switches into select mode.
        if(showsSystemFolder("2")){
        }else {
            mailListDataList.get(position).setSelected(true);
            refreshSelectedMailCount();//刷新信件数量
            refreshBottomSelectedMenu();//刷新底部状态按钮
            isShowSelected(true);
        }

    }
    /**
     * 刷新已选邮件数量
     */
    @SuppressLint("SetTextI18n")
    private void refreshSelectedMailCount() {
        // Counts the selected rows; with 3 of 10 selected, the label reads "已选择3封邮件".
        int count =0;
        for (int i = 0; i < mailListDataList.size(); i++) {
            if(mailListDataList.get(i).isSelected()){//是否选中
                count++;
            }
        }
        tvSelectedCount.setText("已选择"+count+"封邮件");
    }


    /**
     * 刷新底部选择按钮显示
     */
    private void refreshBottomSelectedMenu(){
        // Resets to the defaults first, mark unread and follow, so the buttons reflect only the
        // current selection.
        ivRead.setBackgroundResource(R.drawable.ic_markunread_blue_48dp);//未读图标
        tvRead.setText(R.string.text_add_unread);
        ivFollow.setBackgroundResource(R.drawable.ic_star_border_blue_48dp);//未关注图标
        tvFollow.setText(R.string.text_add_follow);

        for (int i = 0; i < mailListDataList.size(); i++) {
            if(mailListDataList.get(i).isSelected()){//是否选中
                // One selected unread row ("0") is enough to offer mark read, matching the flag
                // messageRead sends.
                if("0".equals(mailListDataList.get(i).getFlagReaded())){//是否已读
                    ivRead.setBackgroundResource(R.drawable.ic_markread_blue_48dp);//已读图标
                    tvRead.setText(R.string.text_add_read);
                }
                // One selected followed row ("1") is enough to offer cancel follow, matching the
                // flag messageFavorite sends.
                if("1".equals(mailListDataList.get(i).getFlagFavorite())){//是否关注
                    ivFollow.setBackgroundResource(R.drawable.ic_star_blue_48dp);//已关注图标
                    tvFollow.setText(R.string.text_cancel_follow);
                }
            }
        }
    }

    /**
     *是否显示选择状态
     */
    private void isShowSelected(boolean isShowSelected) {
        // Select mode swaps both the top and bottom bars and disables mark-all-read; leaving it
        // also resets the select-all label and icon.
        if(isShowSelected){//切换已选择状态
            selectTopLayout.setVisibility(View.VISIBLE);
            normalTopLayout.setVisibility(View.GONE);
            selectedBottomMenuLayout.setVisibility(View.VISIBLE);
            normalBottomMenuLayout.setVisibility(View.GONE);
            tvMarkAll.setTextColor(getResources().getColor(R.color.easyCheckColor));//全部标记为已读字体颜色
            tvMarkAll.setEnabled(false);
        }else {
            selectTopLayout.setVisibility(View.GONE);
            normalTopLayout.setVisibility(View.VISIBLE);
            selectedBottomMenuLayout.setVisibility(View.GONE);
            normalBottomMenuLayout.setVisibility(View.VISIBLE);
            tvSelectedAll.setText(R.string.text_checkall);
            ivSelectedAll.setBackgroundResource(R.drawable.ic_unchecked_white_24dp);
            tvMarkAll.setTextColor(getResources().getColor(R.color.app_color_main_theme));//全部标记为已读字体颜色
            tvMarkAll.setEnabled(true);
        }
        // The row adapter is told the mode, since row taps report isShowSelected back to
        // MailListItemClick.
        mailRecyclerViewAdapter.showSelected(isShowSelected);
    }
    /**
     * 取消已选邮件

     */
    private void cancelSelected() {
        // Clears every row's flag and the select-all state before leaving select mode, so the next
        // select-all tap starts by selecting.
        isAllSelected = false;
        for (int i = 0; i < mailListDataList.size(); i++) {
            mailListDataList.get(i).setSelected(false);
        }
        isShowSelected(false);
    }
    /**
     * 全选邮件
     */
    private void mailSelectedAll(boolean selected) {
        // The label and icon show what the next tap will do; the loop then sets every row and
        // redraws the whole list.
        if(selected){
            tvSelectedAll.setText(R.string.text_cancelCheckall);
            ivSelectedAll.setBackgroundResource(R.drawable.ic_check_white_24dp);
        }else {
            tvSelectedAll.setText(R.string.text_checkall);
            ivSelectedAll.setBackgroundResource(R.drawable.ic_unchecked_white_24dp);
        }
        for (int i = 0; i < mailListDataList.size(); i++) {
            mailListDataList.get(i).setSelected(selected);
        }
        mailRecyclerViewAdapter.notifyDataSetChanged();
        refreshSelectedMailCount();//刷新信件数量
        refreshBottomSelectedMenu();//刷新底部状态按钮
    }
    /**
     * 已读，未读
     */
    private void messageRead() {
        // flagRead starts as "0", mark unread, and becomes "1" if any selected row is unread; for
        // example, two selected rows, one read and one unread, are both marked read.
        List<String> list = new ArrayList<>();
        String flagRead="0";
        for (int i = 0; i < mailListDataList.size(); i++) {
            if(mailListDataList.get(i).isSelected()){//是否选中
                if("0".equals(mailListDataList.get(i).getFlagReaded())){//是否已读
                    flagRead="1";
                }
                list.add(mailListDataList.get(i).getMailboxId());
            }
        }
        // With nothing selected, only a hint is shown and no request is sent; the follow, delete
        // and move actions use the same check.
        if(list.size()==0){
            AppApplication.getInstance().showToast(getResources ().getString(R.string.hint_choose_msg));
        }else {
            MessageReadParam param = new MessageReadParam(userInfo.getUserId(),list,flagRead);
            mailService.messageRead(param).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // On success, select mode ends and the current view reloads from page
                            // 0, so the rows show the server's new flags.
                            cancelSelected();//取消全选状态
                            page = 0;
                            refreshMailList();
                        }
                    });
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    RetrofitManager.intentToLoginActivity(MailActivity.this, t);
                    Log.e(TAG, "网络请求出错", t);
                }
            });
        }
    }

    /**
     * 关注，取消关注
     */
    protected void messageFavorite() {
        List<String> list = new ArrayList<>();
        // flagFavorite starts as "1", follow, and becomes "0" if any selected row is already
        // followed, so one followed and one unfollowed row are both unfollowed.
        String flagFavorite="1";
        for (int i = 0; i < mailListDataList.size(); i++) {
            if(mailListDataList.get(i).isSelected()){//是否选中
                if("1".equals(mailListDataList.get(i).getFlagFavorite())){//是否关注
                    flagFavorite="0";
                }
                list.add(mailListDataList.get(i).getMailboxId());
            }
        }
        if(list.size()==0){
            AppApplication.getInstance().showToast(getResources ().getString(R.string.hint_choose_msg));
        }else {
            MessageFavoriteParam param = new MessageFavoriteParam(userInfo.getUserId(),list,flagFavorite);
            mailService.messageFavorite(param).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            cancelSelected();//取消全选状态
                            page = 0;
                            refreshMailList();
                        }
                    });
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    RetrofitManager.intentToLoginActivity(MailActivity.this, t);
                    Log.e(TAG, "网络请求出错", t);
                }
            });
        }
    }
    /**
     * 彻底删除选中的邮件
     */

    protected void messageRemove(){
        // Collects the ids of the selected rows; this method is reached only from the confirmation
        // dialog shown in the trash folder.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mailListDataList.size(); i++) {
            if(mailListDataList.get(i).isSelected()){//是否选中
                list.add(mailListDataList.get(i).getMailboxId());
            }
        }
        if(list.size()==0){
            AppApplication.getInstance().showToast(getResources ().getString(R.string.hint_choose_msg));
        }else {
            MessageRemoveParam param = new MessageRemoveParam(userInfo.getUserId(),list);
            mailService.messageRemove(param).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            cancelSelected();//取消全选状态
                            page = 0;
                            refreshMailList();
                        }
                    });

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    RetrofitManager.intentToLoginActivity(MailActivity.this, t);
                    Log.e(TAG, "网络请求出错", t);
                }
            });
        }

    }
    /**
     * 移动/删除到文件夹
     * @param isMoveToFolder 移动到哪
     */
    protected void messageMoveTo(boolean isMoveToFolder) {
        // With true, the selected ids go to MoveToActivity and the method returns; with false, a
        // move request is sent and the list reloads on success.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mailListDataList.size(); i++) {
            if(mailListDataList.get(i).isSelected()){//是否选中
                list.add(mailListDataList.get(i).getMailboxId());
            }
        }
        if(list.size()==0){
            AppApplication.getInstance().showToast(getResources ().getString(R.string.hint_choose_msg));
        }else {
            if(isMoveToFolder){
                MoveToActivity.start(this,list);
                return;
            }
            // "4" is the type fileClick gives the trash; it is sent together with the current
            // folderId.
            MessageMoveParam param = new MessageMoveParam(userInfo.getUserId(),list,"4",folderId);
            mailService.messageMove(param).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            cancelSelected();//取消全选状态
                            page = 0;
                            refreshMailList();
                        }
                    });

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    RetrofitManager.intentToLoginActivity(MailActivity.this, t);
                    Log.e(TAG, "网络请求出错", t);
                }
            });
        }
    }
    /**
     * 列表刷新
     */
    private void refreshMailList() {
        // A non-empty status always uses getEmailboxSort, whatever selectType is; otherwise the
        // request follows selectType, where "mailFolder" is split by isFollow and "Folder" and
        // "Tag" map to one call each.
        if("".equals(status)){
            switch (selectType) {
                case "mailFolder":
                    if(isFollow){
                        getFavoriteList();
                    }else {
                        getMailboxList();
                    }
                    break;
                case "Folder":
                    getMailboxList();
                    break;
                case "Tag":
                    getMessageTagList();
                    break;
            }
        }else {
            getEmailboxSort();
        }
    }

    /**
     * 显示popuwindow
     * @param view
     */
    private void showScreenPopupWindow(View view) {
        // Built from the freshly inflated view, full width and as tall as its content.
        popupWindow = new Solve7PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x60000000));
        // Focusable with a background set, so a touch outside the popup or the back key dismisses
        // it and the listener below runs.
        popupWindow.setFocusable(true);
        // This popup was just built and is not yet showing, so the arrow flips up and the popup
        // opens below topBar.
        if (!popupWindow.isShowing()) {
            ivScreen.setBackgroundResource(R.mipmap.ic_back_up_white);//切换箭头方向
            popupWindow.showAsDropDown(topBar);
        }

        // The dismiss listener flips the arrow back and fades the window in again.
        popupWindow.setOnDismissListener(new PopupDismissListener());

        new Thread(() -> {
            // The fade runs on a worker thread but only posts what=1 messages, so backgroundAlpha
            // runs on the main thread. It lowers alpha from its current value in 0.05 steps until
            // it is no longer above 0.5, which is about ten steps from 1.0. alpha is shared with
            // the fade-in in PopupDismissListener.
            while (alpha > 0.5f){
                // Each message carries the new alpha, and handleMessage applies it on the main
                // thread.
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                alpha -= 0.05f;
                msg.obj =alpha;
                mHandler.sendMessage(msg);
            }
        }).start();
    }
    /**
    *获取popuwindow上的view
     */
    private View  getPopView(){
        // The filter adapter gets isSelectScreen so the current filter row is marked, and it
        // reports taps to mailScreenClick.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_mail_screen_popupwindow, null);
        RecyclerView rvScreen = view.findViewById(R.id.rvScreen);
        rvScreen.setHasFixedSize(true);
        rvScreen.setLayoutManager(new LinearLayoutManager(this));
        MailTopScreenRecyclerViewAdapter mailTopScreenRecyclerViewAdapter = new
                MailTopScreenRecyclerViewAdapter(this,isSelectScreen);
        mailTopScreenRecyclerViewAdapter.setMailScreenClickInterface(this);
        rvScreen.setAdapter(mailTopScreenRecyclerViewAdapter);
        return view;
    }
    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, where 1.0 is opaque, and adds
        // FLAG_DIM_BEHIND; the fade threads reach it through mHandler.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Runs when the filter popup closes, whether by a choice in mailScreenClick or by a touch
     * outside.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            ivScreen.setBackgroundResource(R.mipmap.ic_back_down_white);//切换箭头方向
            new Thread(() -> {
                // Raises the shared alpha in 0.05 steps while it is below 1.0; from 0.5 that is
                // about ten messages, each applied through mHandler.
                while (alpha < 1.0f){
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    alpha +=0.05f;
                    msg.obj =alpha;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }

    }
    @Override
    public void mailScreenClick(int position) {
        // Records the filter, resets the page and clears the rows, then sets status and the
        // header; row 0 returns to the plain list, and rows 1 to 3 send status "0", "1" or "2"
        // through getEmailboxSort.
        isSelectScreen=position;
        page = 0;
        popupWindow.dismiss();
        mailListDataList.clear();
        // The filter button is hidden in the drafts, follow and tag views, so folderName names a
        // system or personal folder; choosing row 1 in the inbox shows the inbox name, "·" and the
        // unread label.
        switch (position){
            case 0:
                tvTitle.setText(folderName);
                status="";
                pbEmail.setVisibility(View.VISIBLE);
                getMailboxList();
                break;
            case 1:
                tvTitle.setText(folderName+"·"+getResources().getString(R.string.text_unread));
                status="0";
                pbEmail.setVisibility(View.VISIBLE);
                getEmailboxSort();
                break;
            case 2:
                tvTitle.setText(folderName+"·"+getResources().getString(R.string.text_follow));
                status="1";
                pbEmail.setVisibility(View.VISIBLE);
                getEmailboxSort();
                break;
            case 3:
                tvTitle.setText(folderName+"·"+getResources().getString(R.string.text_attachment));
                status="2";
                pbEmail.setVisibility(View.VISIBLE);
                getEmailboxSort();
                break;
        }
    }

    //***********************************侧滑栏的控制**********************************//
    private void initLeftView() {
        // Title of the slide menu's own top bar.
        leftTopBar.setTitle("筛选");

        //设置SlideMenu的模式（左侧滑）
        mailSlideMenu.setSlideMode(SlideMenuLayout.SLIDE_MODE_LEFT);
        // The listener only logs the open state of both sides.
        mailSlideMenu.addOnSlideChangedListener(new OnSlideChangedListener() {
            @Override
            public void onSlideChanged(SlideMenuLayout mSlideMenuLayout, boolean isLeftSlideOpen, boolean isRightSlideOpen) {
                Log.d(TAG, "onSlideChanged:isLeftSlideOpen=" +
                        isLeftSlideOpen + ":isRightSlideOpen=" + isRightSlideOpen);
            }
        });

        // Layout managers are set before any adapter; initLeftMenu fills the system folder list at
        // once, while getPersonal fills the personal folder and tag lists when its answer arrives.
        initLeftRecyclerViewManager();
        initLeftMenu();
        getPersonal();
    }
    /**
     * 侧滑栏三个布局的解决显示不全问题
     */
    private void initLeftRecyclerViewManager(){
        //使内容能够全部显示
        rvMailFile.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvMailFile.setNestedScrollingEnabled(false);
        rvMailFile.setHasFixedSize(true);
        rvMailFile.setFocusable(false);

        rvMineFile.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvMineFile.setNestedScrollingEnabled(false);
        rvMineFile.setHasFixedSize(true);
        rvMineFile.setFocusable(false);

        rvTag.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvTag.setNestedScrollingEnabled(false);
        rvTag.setHasFixedSize(true);
        rvTag.setFocusable(false);
    }
    /**
     * 编写返回事件
     */
    @Override
    protected void doOnBackPressed() {
        // Back closes the open slide menu first; only when the menu is closed does it fall through
        // to the base handling.
        if(mailSlideMenu.isLeftSlideOpen()){
            mailSlideMenu.closeLeftSlide();
        }else {
            super.doOnBackPressed();
        }
    }
    /**
     * 系统文件初始化
     */
    private void initLeftMenu() {
        // The system folder adapter receives the icon and name tables in the order fileClick
        // indexes them, plus the current selection to mark.
        fileMenuRecyclerViewAdapter = new FileMenuRecyclerViewAdapter(
                this,fileImg,fileName,selectType,isSelectIndex);
        fileMenuRecyclerViewAdapter.setFileClickInterface(this);
        rvMailFile.setAdapter(fileMenuRecyclerViewAdapter);
    }
    /**
     * 系统文件点击事件
     * @param index 0收件箱，1草稿箱，2关注，3已发送，4:垃圾箱，5：广告箱，6：屏蔽箱
     */
    @Override
    public void fileClick(int index) {
        // Index 6 only opens another screen, so the current selection, folder id, page, quick
        // filter, header and follow mode are kept for this list.
        if(index != 6){
            // Every index except 6 resets the selection, filter, folder id, paging and follow mode
            // before the header and request below are set.
            selectType = "mailFolder";
            isSelectIndex = index;
            refreshLeftList();
            isSelectScreen=0;
            status="";
            folderId="";
            page=0;
            isFollow=false;
        }

        if(index ==1 || index ==2){//草稿箱和已关注不显示快速筛选
            tvFollowTitle.setVisibility(View.VISIBLE);
            screenLayout.setVisibility(View.GONE);
            // Drafts also hide the search bar, while the follow view keeps it.
            if(index==1){
                topSearchLayout.setVisibility(View.GONE);
            }else {
                topSearchLayout.setVisibility(View.VISIBLE);
            }
        }else if(index != 6){
            tvFollowTitle.setVisibility(View.GONE);
            screenLayout.setVisibility(View.VISIBLE);
            topSearchLayout.setVisibility(View.VISIBLE);
        }
        // The menu closes before the new list loads, for every index including 6.
        if(mailSlideMenu.isLeftSlideOpen()){
            mailSlideMenu.closeLeftSlide();
        }
        // Each folder case clears the rows, shows progress and requests page 0 with its type; case
        // 2 sets isFollow instead and keeps the previous type. Drafts and follow write their title
        // into tvFollowTitle, the others into tvTitle.
        switch (index) {
            case 0://收件箱（inbox）
                folderName=getResources().getString(R.string.text_inbox);
                tvTitle.setText(folderName);
                type="1";
                mailListDataList.clear();
                pbEmail.setVisibility(View.VISIBLE);
                getMailboxList();
                break;
            case 1://草稿箱（draftbox）
                folderName=getResources().getString(R.string.text_draftbox);
                tvFollowTitle.setText(folderName);
                type="2";
                mailListDataList.clear();
                pbEmail.setVisibility(View.VISIBLE);
                getMailboxList();
                break;
            case 2://我的关注
                isFollow=true;
                folderName=getResources().getString(R.string.text_follow);
                tvFollowTitle.setText(folderName);
                mailListDataList.clear();
                pbEmail.setVisibility(View.VISIBLE);
                getFavoriteList();
                break;
            case 3://已发送（sent）
                folderName=getResources().getString(R.string.text_sent);
                tvTitle.setText(folderName);
                type="3";
                mailListDataList.clear();
                pbEmail.setVisibility(View.VISIBLE);
                getMailboxList();
                break;
            case 4://垃圾箱（trash）
                folderName=getResources().getString(R.string.text_trash);
                tvTitle.setText(folderName);
                type="4";
                mailListDataList.clear();
                pbEmail.setVisibility(View.VISIBLE);
                getMailboxList();
                break;
            case 5://广告箱（spam）
                folderName=getResources().getString(R.string.text_spam);
                tvTitle.setText(folderName);
                type="5";
                mailListDataList.clear();
                pbEmail.setVisibility(View.VISIBLE);
                getMailboxList();
                break;
            case 6://屏蔽箱（blacklists）
                // Opens BlackListActivity; this screen's list and title stay as they were.
                intent=new Intent(this,BlackListActivity.class);
                startActivity(intent);
                break;
        }

    }
    /**
     * 刷新左边滑动
     */
    private void refreshLeftList(){
        // The personal-folder and tag adapters exist only once getPersonal has succeeded (see
        // showMineFileList and showTagList); until then they are skipped.
        fileMenuRecyclerViewAdapter.refreshData(selectType,isSelectIndex);
        if(mineFileRecyclerViewAdapter!=null){
            mineFileRecyclerViewAdapter.refreshData(selectType,isSelectIndex);
            // tagRecyclerViewAdapter is created right after mineFileRecyclerViewAdapter in the
            // same runnable in getPersonal, so checking one covers both.
            tagRecyclerViewAdapter.refreshData(selectType,isSelectIndex);
        }
    }
    /**
     * 获取邮箱文件内容
     */
    protected void getPersonal() {
        // On success, both side lists are built on the UI thread; on an error or null data they
        // stay without adapters, and refreshLeftList skips them.
        PersonalParam param = new PersonalParam(userInfo.getUserId());
        mailService.personal(param).enqueue(new Callback<BasicConfigBackData<PersonalData>>() {
            @Override
            public void onResponse(Call<BasicConfigBackData<PersonalData>> call, Response<BasicConfigBackData<PersonalData>> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                    return;
                }
                if(response.body().getData()!=null){
                    personalInfo=response.body().getData();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showMineFileList();
                            showTagList();
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<BasicConfigBackData<PersonalData>> call, Throwable t) {
                RetrofitManager.intentToLoginActivity(MailActivity.this, t);
                Log.e(TAG, "网络请求出错", t);
            }
        });
    }


    //我的文件夹
    private void showMineFileList() {
        // Built with the selection current when the answer arrives, so a system folder chosen
        // earlier stays marked.
        mineFileRecyclerViewAdapter = new MineFileRecyclerViewAdapter(this,
                personalInfo.getFolder(),selectType,isSelectIndex);
        mineFileRecyclerViewAdapter.setMineFileClickInterface(this);
        rvMineFile.setAdapter(mineFileRecyclerViewAdapter);
    }


    @Override
    public void mineFileClick(int index) {
        // The list switch waits 1000 ms on handler, while the menu, header views and side
        // highlight below change at once; index must be a valid position in
        // personalInfo.getFolder().
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;
                isSelectScreen = 0;
                status = "";
                mailListDataList.clear();
                // Personal folders are sent with type "0" and their own folderId.
                type = "0";
                isFollow=false;
                folderId =personalInfo.getFolder().get(index).getId();
                folderName=personalInfo.getFolder().get(index).getName();
                tvTitle.setText(folderName);
                getMailboxList();
            }
        }, 1000);

        if(mailSlideMenu.isLeftSlideOpen()){
            mailSlideMenu.closeLeftSlide();
        }
        // Personal folders show the main title and the filter button; the search bar keeps its
        // current state.
        tvFollowTitle.setVisibility(View.GONE);
        screenLayout.setVisibility(View.VISIBLE);
        selectType = "Folder";
        isSelectIndex = index;
        refreshLeftList();
    }

    /**
     * 标签
     */
    private void  showTagList() {
        tagRecyclerViewAdapter = new TagRecyclerViewAdapter(this,
                personalInfo.getTag(),selectType,isSelectIndex);
        tagRecyclerViewAdapter.setTagClickInterface(this);
        rvTag.setAdapter(tagRecyclerViewAdapter);
    }
    @Override
    public void tagClick(int index) {
        // As in mineFileClick, the switch waits 1000 ms; type and folderId are left as they were,
        // and the tag name goes to tvFollowTitle.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;
                isSelectScreen = 0;
                status = "";
                mailListDataList.clear();
                tagId =personalInfo.getTag().get(index).getId();
                folderName=personalInfo.getTag().get(index).getName();
                tvFollowTitle.setText(folderName);
                isFollow=false;
                // Loads page 0 of the tag; because the filter button is hidden below, status stays
                // "" and refreshMailList keeps using this call for refresh and load-more.
                getMessageTagList();
            }
        }, 1000);

        if(mailSlideMenu.isLeftSlideOpen()){
            mailSlideMenu.closeLeftSlide();
        }
        tvFollowTitle.setVisibility(View.VISIBLE);
        // Hiding the filter button keeps status empty for as long as a tag view is open.
        screenLayout.setVisibility(View.GONE);
        selectType = "Tag";
        isSelectIndex = index;
        refreshLeftList();
    }
}
