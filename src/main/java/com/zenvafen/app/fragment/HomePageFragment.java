/*
 * Builds the home screen from three sources: a row of up to four shortcut apps, a list of agenda
 * groups whose items are fetched per group, and a plus button that opens a popup while fading the
 * window. onViewCreated and onRefresh both call questCommonApp and questAgendaMain. A successful
 * agenda response builds the adapter, then loadAgenda sends one item request per group;
 * pendingAgendaRequests counts those replies down to stop the refresh spinner, and badgeCount sums
 * their badge numbers for the launcher badge. The shared queryAgendaMainResults list is changed in
 * place by item loads, paging and clicks, and the adapter is then notified. The window fade runs
 * on worker threads that post alpha steps to mHandler, which applies them on the main thread.
 */
package com.zenvafen.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hh.zxing.HCapturePermissionActivity;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.JsBridgeWebActivity;
import com.zenvafen.app.activity.homepage.HomePageSearchActivity;
import com.zenvafen.app.activity.mail.MailActivity;
import com.zenvafen.app.activity.mail.MailDetailsActivity;
import com.zenvafen.app.adapter.HomePageThingAdapter;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.data.CommonAppSizeInfo;
import com.zenvafen.app.data.TestUserId;
import com.zenvafen.app.fragment.base.BaseFragment;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.QueryAgendaService;
import com.zenvafen.app.network.oaserver.queryagenda.QueryAgendaMainResult;
import com.zenvafen.app.network.oaserver.queryagenda.QueryAgendaSubResult;
import com.zenvafen.app.network.oaserver.querycommonapp.QueryCommonAppResult;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.utils.BadgeUtils;
import com.zenvafen.app.utils.GlideRoundTransform;
import com.zenvafen.app.utils.ReplaceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.search_layout)
    RelativeLayout searchLayout;
    @BindView(R.id.plusSign)
    ImageView plusSign;
    @BindView(R.id.school_name)
    TextView schoolName;
    @BindView(R.id.common_layout)
    LinearLayout commonLayout;
    @BindView(R.id.common_app_layout1)
    RelativeLayout commonAppLayout1;
    @BindView(R.id.common_app_img1)
    ImageView commonAppImg1;
    @BindView(R.id.common_app_text1)
    TextView commonAppText1;
    @BindView(R.id.common_app_layout2)
    RelativeLayout commonAppLayout2;
    @BindView(R.id.common_app_img2)
    ImageView commonAppImg2;
    @BindView(R.id.common_app_text2)
    TextView commonAppText2;
    @BindView(R.id.common_app_layout3)
    RelativeLayout commonAppLayout3;
    @BindView(R.id.common_app_img3)
    ImageView commonAppImg3;
    @BindView(R.id.common_app_text3)
    TextView commonAppText3;
    @BindView(R.id.common_app_layout4)
    RelativeLayout commonAppLayout4;
    @BindView(R.id.common_app_img4)
    ImageView commonAppImg4;
    @BindView(R.id.common_app_text4)
    TextView commonAppText4;
    @BindView(R.id.common_no_data_layout)
    RelativeLayout commonNoDataLayout;
    @BindView(R.id.thing_layout)
    RelativeLayout thingLayout;
    @BindView(R.id.thing_list)
    RecyclerView thingList;
    @BindView(R.id.thing_no_data_layout)
    RelativeLayout thingNoDataLayout;
    @BindView(R.id.no_data_view)
    View noDataView;

    /**
     * Window alpha shared by the dimming thread in onclick and the restoring thread in
     * PopupDismissListener. Each thread moves it in 0.01 steps between 1 (opaque) and roughly 0.5.
     */
    private float alpha = 1f;
    /**
     * Filled by getUserInfo from stored JSON and stays an empty Principal when nothing is stored.
     * The URL builders below re-read the stored JSON themselves instead of using this field.
     */
    private Principal userInfo = new Principal();

    private PopupWindow popupWindow;

    /**
     * Group list from the latest questAgendaMain response. The adapter is built on this same list,
     * so in-place changes here appear after notifyDataSetChanged.
     */
    private List<QueryAgendaMainResult> queryAgendaMainResults;
    private HomePageThingAdapter homePageThingAdapter;

    /**
     * Sum of badge numbers from each group's first item page. It is reset in onRefresh, lowered by
     * one per child click, and pushed through BadgeUtils after every change.
     */
    private int badgeCount = 0;
    /**
     * Set to the group count in loadAgenda and lowered by each item reply or failure; at zero the
     * refresh spinner stops. Groups skipped for a null URL are counted but never lowered, so in
     * that case only the two-second timer in onRefresh stops the spinner.
     */
    private int pendingAgendaRequests = 0;
    /**
     * Latest shortcut response. commonAppClick indexes into its data, and only slots backed by an
     * entry are made visible, so a visible slot's index is always within the list.
     */
    private QueryCommonAppResult queryCommonAppResult;

    @Override
    protected int fragmentLayoutId() {
        return R.layout.fragment_home_page;
    }

    /**
     * Created with the fragment, so it handles messages on the main thread. A message with what ==
     * 1 carries a Float alpha, which lets the fade threads change window attributes safely from
     * off the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    backgroundAlpha((float) msg.obj);
                    break;
            }
        }
    };

    /**
     * Routes clicks by view id: search opens the search screen, the plus sign opens the popup and
     * starts dimming, and each shortcut slot passes its zero-based index (0 to 3) to
     * commonAppClick.
     */
    @OnClick({R.id.search_layout, R.id.plusSign, R.id.common_app_layout1, R.id.common_app_layout2, R.id.common_app_layout3, R.id.common_app_layout4})
    void onclick(View view) {
        switch (view.getId()) {
            case R.id.search_layout:
                startActivity(new Intent(getContext(), HomePageSearchActivity.class));
                break;

            case R.id.plusSign:
                showPopupWindow(plusSign);
                // 逐步调暗背景
                new Thread(() -> {
                    while (alpha > 0.5) {
                        try {
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        alpha -= 0.01f;
                        msg.obj = alpha;
                        mHandler.sendMessage(msg);
                    }
                }).start();
                break;

            case R.id.common_app_layout1:
                commonAppClick(0);
                break;

            case R.id.common_app_layout2:
                commonAppClick(1);
                break;

            case R.id.common_app_layout3:
                commonAppClick(2);
                break;

            case R.id.common_app_layout4:
                commonAppClick(3);
                break;

            default:break;
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pull-to-refresh listener is registered before the first loads are sent, so a pull
        // during the initial load also goes through onRefresh.
        refreshLayout.setColorSchemeResources(R.color.app_color_main_theme);
        refreshLayout.setOnRefreshListener(this);

        schoolName.setText(Settings.getInstance().schoolName());
        // Both requests are asynchronous, so getUserInfo runs before either reply arrives.
        questCommonApp();
        questAgendaMain();
        getUserInfo();
    }


    //获取常用应用列表
    private void questCommonApp() {
        // Asks for the top "4" shortcuts, which matches the four fixed slots that initCommonApp
        // can fill.
        QueryAgendaService service = RetrofitManager.share.oaRetrofitV3(getContext()).create(QueryAgendaService.class);
        CommonAppSizeInfo info = new CommonAppSizeInfo();
        info.setTop("4");
        service.getCommonApp(info).enqueue(new Callback<QueryCommonAppResult>() {
            @Override
            public void onResponse(@NonNull Call<QueryCommonAppResult> call, @NonNull Response<QueryCommonAppResult> response) {
                // Replies can arrive after the fragment has left its activity; returning here
                // avoids touching views and a context that are no longer valid.
                if (getActivity() == null) {
                    return;
                }
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, getContext())) {
                    commonLayout.setVisibility(View.GONE);
                    commonNoDataLayout.setVisibility(View.VISIBLE);
                    return;
                }
                queryCommonAppResult = response.body();
                // Only a reply whose message equals this fixed success text is shown. Any other
                // message shows the no-data layout, even if data is present.
                if ("获取常用应用列表成功！".equals(queryCommonAppResult.getMessage())) {
                    initCommonApp();
                } else {
                    commonLayout.setVisibility(View.GONE);
                    commonNoDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<QueryCommonAppResult> call, @NonNull Throwable t) {
                // The login redirect helper runs before the detach check, so it is called even
                // when the fragment is no longer attached.
                RetrofitManager.intentToLoginActivity(mContext, t);
                if (getActivity() == null) {
                    return;
                }
                commonLayout.setVisibility(View.GONE);
                commonNoDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the first min(n, 4) entries, or the no-data layout when n is 0. For example, n = 2
     * shows slots 1 and 2 with entries 0 and 1; n = 6 shows all four slots and ignores entries 4
     * and 5. Slots 2 to 4 are hidden first, so a refresh that returns fewer apps leaves no stale
     * slots. Slot 1 needs no reset because any n above 0 shows it.
     */
    private void initCommonApp() {
        int size = queryCommonAppResult.getData().size();
        if (size > 0) {
            commonLayout.setVisibility(View.VISIBLE);
            commonNoDataLayout.setVisibility(View.GONE);
            commonAppLayout2.setVisibility(View.GONE);
            commonAppLayout3.setVisibility(View.GONE);
            commonAppLayout4.setVisibility(View.GONE);
            if (size == 1) {
                commonAppLayout1.setVisibility(View.VISIBLE);//显示第一个自定义view
                loadNetImg(queryCommonAppResult.getData().get(0).getAppIconUrl(), commonAppImg1);
                commonAppText1.setText(queryCommonAppResult.getData().get(0).getText());
            } else if (size == 2) {
                commonAppLayout1.setVisibility(View.VISIBLE);
                commonAppLayout2.setVisibility(View.VISIBLE);
                loadNetImg(queryCommonAppResult.getData().get(0).getAppIconUrl(), commonAppImg1);
                commonAppText1.setText(queryCommonAppResult.getData().get(0).getText());
                loadNetImg(queryCommonAppResult.getData().get(1).getAppIconUrl(), commonAppImg2);
                commonAppText2.setText(queryCommonAppResult.getData().get(1).getText());
            } else if (size == 3) {
                commonAppLayout1.setVisibility(View.VISIBLE);
                commonAppLayout2.setVisibility(View.VISIBLE);
                commonAppLayout3.setVisibility(View.VISIBLE);
                loadNetImg(queryCommonAppResult.getData().get(0).getAppIconUrl(), commonAppImg1);
                commonAppText1.setText(queryCommonAppResult.getData().get(0).getText());
                loadNetImg(queryCommonAppResult.getData().get(1).getAppIconUrl(), commonAppImg2);
                commonAppText2.setText(queryCommonAppResult.getData().get(1).getText());
                loadNetImg(queryCommonAppResult.getData().get(2).getAppIconUrl(), commonAppImg3);
                commonAppText3.setText(queryCommonAppResult.getData().get(2).getText());
            } else {
                commonAppLayout1.setVisibility(View.VISIBLE);
                commonAppLayout2.setVisibility(View.VISIBLE);
                commonAppLayout3.setVisibility(View.VISIBLE);
                commonAppLayout4.setVisibility(View.VISIBLE);
                loadNetImg(queryCommonAppResult.getData().get(0).getAppIconUrl(), commonAppImg1);
                commonAppText1.setText(queryCommonAppResult.getData().get(0).getText());
                loadNetImg(queryCommonAppResult.getData().get(1).getAppIconUrl(), commonAppImg2);
                commonAppText2.setText(queryCommonAppResult.getData().get(1).getText());
                loadNetImg(queryCommonAppResult.getData().get(2).getAppIconUrl(), commonAppImg3);
                commonAppText3.setText(queryCommonAppResult.getData().get(2).getText());
                loadNetImg(queryCommonAppResult.getData().get(3).getAppIconUrl(), commonAppImg4);
                commonAppText4.setText(queryCommonAppResult.getData().get(3).getText());
            }
        } else {
            commonLayout.setVisibility(View.GONE);
            commonNoDataLayout.setVisibility(View.VISIBLE);
        }

    }

    private void getUserInfo() {
        // An empty string, the default when nothing is stored, leaves userInfo as the empty
        // Principal created with the field.
        String principalJson = AppSPManager.share(getContext(), "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        if( !TextUtils.isEmpty(principalJson) ) {
            userInfo = new Gson().fromJson(principalJson, Principal.class);
        }
    }

    /**
     * Dispatches on the entry's appType. Type 1 opens its URL in the web view after placeholder
     * substitution, and type 2 opens a native screen. Null or any other type shows a retry toast.
     */
    private void commonAppClick(int index) {
        if (queryCommonAppResult.getData().get(index).getAppType() != null) {
            if (queryCommonAppResult.getData().get(index).getAppType() == 1) {
                List<ReplaceUtil.replaceInfo> list = new ArrayList<>();
                String principalJson = AppSPManager.share(getContext(), "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
                // This is null when no principal JSON is stored, which is why the check below
                // guards the {userId} entry.
                Principal principal = new Gson().fromJson(principalJson, Principal.class);
                list.add(new ReplaceUtil.replaceInfo("{account}", AppSPManager.share(getContext()).getString("app_account", "")));
                list.add(new ReplaceUtil.replaceInfo("{password}", AppSPManager.share(getContext()).getString("app_password", "")));//获取口令
                if (principal != null && principal.getUserId() != null) {
                    // Here the user id is inserted with a trailing "/", while
                    // startActivity(String) inserts it without one.
                    list.add(new ReplaceUtil.replaceInfo("{userId}", principal.getUserId() + "/"));
                }
                // replaceUrl returns a String, so this calls the private startActivity(String)
                // overload. That overload runs placeholder substitution again and opens
                // JsBridgeWebActivity.
                startActivity(ReplaceUtil.replaceUrl(queryCommonAppResult.getData().get(index).getAppUrl(), list));
            } else if (queryCommonAppResult.getData().get(index).getAppType() == 2) {
                Log.e(TAG, "onclick: 跳转原生应用");
                // Only this app code has a native screen; any other type-2 entry is logged and
                // does nothing.
                if ("native_mail_v2".equals(queryCommonAppResult.getData().get(index).getAppCode())) {
                    startActivity(new Intent(getContext(), MailActivity.class));
                }
            } else {
                Toast.makeText(getActivity(), "请稍后重试", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), "请稍后重试", Toast.LENGTH_LONG).show();
        }
    }

    //获取首页消息
    private void questAgendaMain() {
        QueryAgendaService service = RetrofitManager.share.oaRetrofitV3(getContext()).create(QueryAgendaService.class);
        service.queryAgendaMain().enqueue(new Callback<List<QueryAgendaMainResult>>() {
            @Override
            public void onResponse(@NonNull Call<List<QueryAgendaMainResult>> call, @NonNull Response<List<QueryAgendaMainResult>> response) {
                if (getActivity() == null) {
                    return;
                }
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, getContext())) {
                    return;
                }
                queryAgendaMainResults = response.body();
                // An empty but non-null list takes the else branch, so the list area is shown with
                // no groups and loadAgenda sends no requests.
                if (queryAgendaMainResults == null) {
                    thingNoDataLayout.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    thingLayout.setVisibility(View.VISIBLE);
                    thingNoDataLayout.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    initHomePageThingAdapter();
                    loadAgenda();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<QueryAgendaMainResult>> call, @NonNull Throwable t) {
                RetrofitManager.intentToLoginActivity(mContext, t);
                if (getActivity() == null) {
                    return;
                }
                thingLayout.setVisibility(View.GONE);
                thingNoDataLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a new adapter on each successful fetch, bound to the current queryAgendaMainResults.
     * The listener callbacks index that same list by group or position, so its order must match
     * what the adapter shows.
     */
    private void initHomePageThingAdapter() {
        homePageThingAdapter = new HomePageThingAdapter(queryAgendaMainResults, getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setMeasurementCacheEnabled(true);
        thingList.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With nested scrolling off, the list scrolls with its enclosing container instead of on
        // its own.
        thingList.setNestedScrollingEnabled(false);
        thingList.setAdapter(homePageThingAdapter);
        thingList.setFocusable(false);

        homePageThingAdapter.setHomePageThingAdapterListener(new HomePageThingAdapter.HomePageThingAdapterListener() {
            @Override
            public void childOnClick(int group, int child) {
                Log.e(TAG, "childOnClick: " + group + "    " + child);

                // A child click uses the group's item action. When its type is null the click is
                // ignored and the badge is left unchanged.
                if (queryAgendaMainResults.get(group).getItemAction().getType() == null) {
                    return;
                }
                String type = queryAgendaMainResults.get(group).getItemAction().getType();
                if ("native".equals(type)) {
                    Log.e(TAG, "unfoldMenuClick: 跳转原生应用");
                    if ("yz_native_mail_message_v1".equals(queryAgendaMainResults.get(group).getItemAction().getBusinessId())) {
                        // Reads the "mailBoxId" value from the child's query map and opens that
                        // mail. The child is then removed from the group's data so it leaves the
                        // list.
                        String mailBoxId = (String)queryAgendaMainResults.get(group).getQueryAgendaSubResult().getData().getData().get(child).getQuerys().get("mailBoxId");
                        MailDetailsActivity.start(getContext(), mailBoxId);
                        queryAgendaMainResults.get(group).getQueryAgendaSubResult().getData().getData().remove(child);
                        homePageThingAdapter.notifyDataSetChanged();
                    }
                } else if ("web".equals(type)) {
                    String url = queryAgendaMainResults.get(group).getItemAction().getUrl();
                    // The "noticeId" from the child's query map fills the {noticeId} placeholder
                    // in the group's item URL. startActivity(String, String) does nothing if
                    // either value is null.
                    String noticeId = (String)queryAgendaMainResults.get(group).getQueryAgendaSubResult().getData().getData().get(child).getQuerys().get("noticeId");
                    startActivity(url, noticeId);
                    queryAgendaMainResults.get(group).getQueryAgendaSubResult().getData().getData().remove(child);
                    homePageThingAdapter.notifyDataSetChanged();
                }
                // The badge drops by one for any click whose type is non-null, including native
                // clicks with another business id that open nothing and remove no child.
                badgeCount--;
                BadgeUtils.setBadgeCount(getContext(), badgeCount);
            }

            @Override
            public void unfoldMenuClick(int position) {
                Log.e(TAG, "收缩跳转: " + position);
                if (queryAgendaMainResults.get(position).getAction().getType() == null) {
                    Log.e(TAG, "收缩跳转: getType =null");
                    return;
                }
                String type = queryAgendaMainResults.get(position).getAction().getType();
                Log.e(TAG, "收缩跳转: type = " + type);
                if ("native".equals(type)) {
                    Log.e(TAG, "收缩跳转: 跳转原生应用");
                    Log.e(TAG, "收缩跳转: 类型为" + queryAgendaMainResults.get(position).getAction().getBusinessId());
                    if ("yz_native_mail_v1".equals(queryAgendaMainResults.get(position).getAction().getBusinessId())) {
                        Intent intent = new Intent(getContext(), MailActivity.class);
                        startActivity(intent);
                    }
                } else if ("web".equals(type)) {
                    String url = queryAgendaMainResults.get(position).getAction().getUrl();
                    startActivity(url);
                }
            }

            @Override
            public void loadNext(int position) {
                QueryAgendaMainResult queryAgendaMainResult = queryAgendaMainResults.get(position);
                TestUserId info = new TestUserId();
                info.setPage(queryAgendaMainResults.get(position).getPage());
                info.setSize(8);
                List<ReplaceUtil.replaceInfo> list = new ArrayList<>();
                String principalJson = AppSPManager.share(getContext(), "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
                Principal principal = new Gson().fromJson(principalJson, Principal.class);
                list.add(new ReplaceUtil.replaceInfo("{account}", AppSPManager.share(getContext()).getString("app_account", "")));
                list.add(new ReplaceUtil.replaceInfo("{password}", AppSPManager.share(getContext()).getString("app_password", "")));//获取口令
                if (principal != null && principal.getUserId() != null) {
                    list.add(new ReplaceUtil.replaceInfo("{userId}", principal.getUserId() + "/"));
                }
                // The same account, password and userId substitution as loadAgenda, applied to
                // this group's item URL.
                String url = ReplaceUtil.replaceUrl(queryAgendaMainResult.getLoadItemsUrl(), list);

                QueryAgendaService service = RetrofitManager.share.agendaItemRetrofit(getContext()).create(QueryAgendaService.class);
                service.loadAgendaItem(url, info).enqueue(new Callback<QueryAgendaSubResult>() {
                    @Override
                    public void onResponse(@NonNull Call<QueryAgendaSubResult> call, @NonNull Response<QueryAgendaSubResult> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, getContext())) {
                            // On an unusable reply the group is folded and the adapter is told to
                            // redraw; the stored page is left unchanged.
                            queryAgendaMainResult.setShowFold(true);
                            homePageThingAdapter.notifyDataSetChanged();
                            return;
                        }
                        // The list mutation and the adapter notification are run together on the
                        // UI thread, where the adapter reads the list.
                        getActivity().runOnUiThread(() -> {
                            QueryAgendaSubResult queryAgendaSubResult = response.body();
                            queryAgendaMainResult.setPage(queryAgendaMainResult.getPage() + 1);
                            queryAgendaMainResult.setHasNext(queryAgendaSubResult.getData().isHasNext());
                            // New items are appended, but the badge number is overwritten with the
                            // latest page's value and is not added to badgeCount.
                            queryAgendaMainResult.getQueryAgendaSubResult().getData().getData().addAll(queryAgendaSubResult.getData().getData());
                            queryAgendaMainResult.getQueryAgendaSubResult().getData().setBadgeNumber(queryAgendaSubResult.getData().getBadgeNumber());
                            queryAgendaMainResult.getQueryAgendaSubResult().getData().setHasNext(queryAgendaSubResult.getData().isHasNext());

                            homePageThingAdapter.notifyDataSetChanged();
                        });
                    }

                    @Override
                    public void onFailure(@NonNull Call<QueryAgendaSubResult> call, @NonNull Throwable t) {
                        RetrofitManager.intentToLoginActivity(mContext, t);
                        queryAgendaMainResult.setShowFold(true);
                        homePageThingAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Sends one item request per group. All requests share the same first-page TestUserId (page 0,
     * size 8) and the same placeholder list, which is built once from stored preferences.
     */
    private void loadAgenda() {
        // 剩余未返回的请求数，全部返回后停止刷新
        pendingAgendaRequests = queryAgendaMainResults.size();
        TestUserId info = new TestUserId();
        info.setPage(0);
        info.setSize(8);
        List<ReplaceUtil.replaceInfo> list = new ArrayList<>();
        String principalJson = AppSPManager.share(getContext(), "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        Principal principal = new Gson().fromJson(principalJson, Principal.class);
        list.add(new ReplaceUtil.replaceInfo("{account}", AppSPManager.share(getContext()).getString("app_account", "")));
        list.add(new ReplaceUtil.replaceInfo("{password}", AppSPManager.share(getContext()).getString("app_password", "")));//获取口令
        if (principal != null && principal.getUserId() != null) {
            list.add(new ReplaceUtil.replaceInfo("{userId}", principal.getUserId() + "/"));
        }
        for (QueryAgendaMainResult queryAgendaMainResult : queryAgendaMainResults) {
            String url = queryAgendaMainResult.getLoadItemsUrl();
            // A group with no item URL is folded without a request, but it stays counted in
            // pendingAgendaRequests.
            if (url == null) {
                queryAgendaMainResult.setShowFold(true);
                homePageThingAdapter.notifyDataSetChanged();
                continue;
            }
            // replaceUrl is applied to the stored URL again; the null check above ensures it is
            // non-null.
            url = ReplaceUtil.replaceUrl(queryAgendaMainResult.getLoadItemsUrl(), list);

            QueryAgendaService service = RetrofitManager.share.agendaItemRetrofit(getContext()).create(QueryAgendaService.class);
            service.loadAgendaItem(url, info).enqueue(new Callback<QueryAgendaSubResult>() {
                @Override
                public void onResponse(@NonNull Call<QueryAgendaSubResult> call, @NonNull Response<QueryAgendaSubResult> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    Log.e(TAG, "onResponse: url = " + queryAgendaMainResult.getLoadItemsUrl());
                    // The counter is lowered before the response is checked, so empty and failed
                    // replies also count toward stopping the spinner.
                    pendingAgendaRequests--;
                    if (pendingAgendaRequests == 0) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, getContext())) {
                        queryAgendaMainResult.setShowFold(true);
                        homePageThingAdapter.notifyDataSetChanged();
                        Log.e(TAG, "onResponse: kong");
                        return;
                    }
                    getActivity().runOnUiThread(()->{
                        QueryAgendaSubResult queryAgendaSubResult = response.body();
                        // Null data or an empty item list both fold the group, and such a group
                        // adds nothing to badgeCount.
                        if (queryAgendaSubResult.getData() == null) {
                            queryAgendaMainResult.setShowFold(true);
                            homePageThingAdapter.notifyDataSetChanged();
                            Log.e(TAG, "onResponse: kong2");
                            return;
                        }
                        if (queryAgendaSubResult.getData().getData().size() == 0) {
                            queryAgendaMainResult.setShowFold(true);
                            homePageThingAdapter.notifyDataSetChanged();
                            Log.e(TAG, "onResponse: kong2");
                            return;
                        }
                        // Badges from all groups with items add up; for example, groups reporting
                        // 3 and 5 give 8.
                        badgeCount += queryAgendaSubResult.getData().getBadgeNumber();
                        BadgeUtils.setBadgeCount(getContext(), badgeCount);
                        // The first page replaces the group's sub-result as a whole, so loadNext
                        // later appends to this object.
                        queryAgendaMainResult.setQueryAgendaSubResult(queryAgendaSubResult);
                        queryAgendaMainResult.setHasNext(queryAgendaSubResult.getData().isHasNext());
                        queryAgendaMainResult.setPage(queryAgendaMainResult.getPage() + 1);
                        homePageThingAdapter.notifyDataSetChanged();
                    });
                }

                @Override
                public void onFailure(@NonNull Call<QueryAgendaSubResult> call, @NonNull Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    // This mirrors onResponse, so each sent request lowers the counter exactly
                    // once, unless the fragment has detached first.
                    pendingAgendaRequests--;
                    if (pendingAgendaRequests == 0) {
                        refreshLayout.setRefreshing(false);
                    }
                    RetrofitManager.intentToLoginActivity(mContext, t);
                    queryAgendaMainResult.setShowFold(true);
                    homePageThingAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Loads a rounded, centre-cropped icon, with the default image shown while loading and on
     * error. The disk cache is off, so icons are fetched again from the network after the memory
     * cache is cleared.
     */
    private void loadNetImg(String url, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.defaultimg)
                .error(R.mipmap.defaultimg)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform());
        Glide.with(getContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Fills only {noticeId} here, then passes the result to startActivity(String), which also
     * fills account, password and userId and opens the web activity.
     */
    private void startActivity(String url, String noticeId) {
        if (url == null || noticeId == null) {
            return;
        }
        List<ReplaceUtil.replaceInfo> list = new ArrayList<>();
        list.add(new ReplaceUtil.replaceInfo("{noticeId}", noticeId));
        startActivity(ReplaceUtil.replaceUrl(url, list));
    }

    /**
     * Opens the URL in JsBridgeWebActivity after filling {account}, {password} and {userId} from
     * stored preferences. A null URL is ignored.
     */
    private void startActivity(String url) {
        if (url == null) {
            return;
        }
        Log.i(TAG, "startActivity");
        List<ReplaceUtil.replaceInfo> list = new ArrayList<>();
        String principalJson = AppSPManager.share(getContext(), "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        Principal principal = new Gson().fromJson(principalJson, Principal.class);
        list.add(new ReplaceUtil.replaceInfo("{account}", AppSPManager.share(getContext()).getString("app_account", "")));
        list.add(new ReplaceUtil.replaceInfo("{password}", AppSPManager.share(getContext()).getString("app_password", "")));//获取口令
        if (principal != null && principal.getUserId() != null) {
            list.add(new ReplaceUtil.replaceInfo("{userId}", principal.getUserId()));
        }
        String replacedUrl = ReplaceUtil.replaceUrl(url, list);
        JsBridgeWebActivity.start(getContext(), replacedUrl);
    }

    private void showPopupWindow(View v) {
        // Stops a second popup from opening while one is showing, which also keeps a new
        // popupWindow from replacing the visible one.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View layout = getLayoutInflater().inflate(R.layout.popupwindow_gadget, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//创建一个PopupWindow
        // A focusable popup takes touches, so a tap outside it dismisses it and fires
        // PopupDismissListener.
        popupWindow.setFocusable(true);//设置点击其他地方弹出框消失
        int[] location = new int[2];
        v.getLocationOnScreen(location);//获取控件在屏幕坐标
        popupWindow.showAsDropDown(v);//显示弹出窗口
        //实现收起弹窗的渐变
        popupWindow.setOnDismissListener(new PopupDismissListener());

        // Sets the window fully opaque before the dimming thread started in onclick begins
        // stepping it down.
        backgroundAlpha(1f);
        layout.findViewById(R.id.gadget1).setOnClickListener(view -> {
            Toast.makeText(getContext(), "点击了第一个", Toast.LENGTH_LONG).show();
            popupWindow.dismiss();
        });

        layout.findViewById(R.id.gadget2).setOnClickListener(view -> {
            Toast.makeText(getContext(), "点击了第二个", Toast.LENGTH_LONG).show();
            popupWindow.dismiss();
        });

        layout.findViewById(R.id.gadget3).setOnClickListener(view -> {
            // Only this entry leaves the popup for another screen; it hands the activity to the
            // capture library's permission-checking starter.
            HCapturePermissionActivity.startHCaptureActivity(getActivity());
            popupWindow.dismiss();
        });

        layout.findViewById(R.id.gadget4).setOnClickListener(view -> {
            Toast.makeText(getContext(), "点击了第四个", Toast.LENGTH_LONG).show();
            popupWindow.dismiss();
        });

    }


    // 设置手机屏幕透明度
    public void backgroundAlpha(float f) {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = f;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Starts a thread that raises alpha by 0.01 every 4 ms until it reaches 1, about 50 steps from
     * 0.5. The loop tests the shared field, so it stops as soon as alpha reaches 1, whichever
     * thread changed it.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // 逐步恢复背景亮度
            new Thread(() -> {
                while (alpha < 1) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d("HeadPortrait", "alpha:" + alpha);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    alpha += 0.01f;
                    msg.obj = alpha;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Resets badgeCount before reloading both sections, so badge numbers are counted again from
     * zero. The two-second timer stops the spinner if it is still running, for example when the
     * agenda fetch fails or returns no groups, in which case pendingAgendaRequests never reaches
     * zero.
     */
    @Override
    public void onRefresh() {
        badgeCount = 0;
        questCommonApp();
        questAgendaMain();
        new Handler().postDelayed(() -> {
            if (getActivity() != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }
}
