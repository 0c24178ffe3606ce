/*
 * Hosts the main screen: a tab bar over a non-swiping pager whose tabs and pages both come from
 * the same Settings.fragmentItemInfo() array, so tab i opens page i. On creation it fetches the
 * user's profile in the background and stores it, starts the push client, opens a page or mail
 * named by a push bundle in the launch intent, wires the tabs and checks for an app update. Tab
 * clicks are posted on the default EventBus by fragment class name, and Back is first offered to
 * the visible ApplicationFragment.
 */
package com.zenvafen.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;

import butterknife.BindView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.activity.mail.MailDetailsActivity;
import com.zenvafen.app.appupdate.AppCheckUpManagers;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.data.eventbus.TabSegmentOnClick;
import com.zenvafen.app.fragment.ApplicationFragment;
import com.zenvafen.app.fragment.module.FragmentItemInfo;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.UserInfoService;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.network.oaserver.user.UserInfoResult;
import com.zenvafen.app.push.PushManager;
import com.zenvafen.app.view.NoScrollViewPager;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AbsButterKnifeActivity {

    @BindView(R.id.tabs)
    QMUITabSegment mTabSegment;

    @BindView(R.id.pager)
    NoScrollViewPager mViewPager;


    @Override
    protected int contentId() {
        return R.layout.activity_main;
    }

    /**
     * Runs from the base onCreate after the layout is set and views are bound, so mTabSegment,
     * mViewPager and context are ready here.
     */
    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        getUserInfo();
        PushManager.share().initSocketIoClient();
        PushManager.share().getToken(this);

        // The push bundle chooses what to open: type 1 opens pushUrl in the web activity, type 2
        // opens the mail with mailBoxId, and a missing type reads as 0 and, like any other value,
        // opens nothing.
        if (getIntent().getBundleExtra("pushBundle") != null) {
            int type = getIntent().getBundleExtra("pushBundle").getInt("type", 0);
            if (type == 1) {
                String pushUrl = getIntent().getBundleExtra("pushBundle").getString("pushUrl");
                JsBridgeWebActivity.start(context, pushUrl);
            } else if (type == 2) {
                Log.i(TAG, "initData: 原生应用");
                String mailBoxId = getIntent().getBundleExtra("pushBundle").getString("mailBoxId");
                // A type-2 push without mailBoxId only logs, so the main screen still shows.
                if (mailBoxId == null) {
                    Log.e(TAG, "推送: mailBoxId为空");
                } else {
                    Log.e(TAG, "推送: mailBoxId=" + mailBoxId);
                    MailDetailsActivity.start(context, mailBoxId);
                }
            }
        }
        int defaultNormalColor = QMUIResHelper.getAttrColor(this, R.attr.qmui_config_color_gray_6);
        int defaultSelectedColor = QMUIResHelper.getAttrColor(this, R.attr.app_main_color);
        mTabSegment.setDefaultNormalColor(defaultNormalColor);
        mTabSegment.setDefaultSelectedColor(defaultSelectedColor);
        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(homePagerAdapter);
        // The limit equals the page count, so no tab's page is torn down when switching; with 4
        // tabs the limit is 4.
        mViewPager.setOffscreenPageLimit(homePagerAdapter.getCount());

        for (FragmentItemInfo tabModel : Settings.getInstance().fragmentItemInfo()) {
            mTabSegment.addTab(tabModel.getTab());
        }
        // Linked after the tabs are added, so tab and page counts already match.
        mTabSegment.setupWithViewPager(mViewPager, false, true);

        mTabSegment.setOnTabClickListener(new QMUITabSegment.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // The clicked index reads the same array the pager uses; subscribers match on the
                // simple class name, so renaming a fragment class changes the event they get.
                String tabName = Settings.getInstance().fragmentItemInfo()[index].getFragmentClass().getSimpleName();
                EventBus.getDefault().post(new TabSegmentOnClick(tabName));
            }
        });

        //检查最新版本
        AppCheckUpManagers.update(this, false);

    }

    /**
     * Fetches the user's info asynchronously; on success the principal is saved as JSON under
     * app_principal in the user_info preferences, on failure the throwable goes to
     * RetrofitManager.intentToLoginActivity.
     */
    private void getUserInfo() {
        RetrofitManager.share
                .oaRetrofitV3(this)
                .create(UserInfoService.class)
                .userInfo()
                .enqueue(new retrofit2.Callback<UserInfoResult>() {
                    @Override
                    public void onResponse(Call<UserInfoResult> call, Response<UserInfoResult> response) {
                        // Returns early when the helper reports a non-success code or no body, so
                        // body() below runs only on such checked responses.
                        if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, context)) {
                            return;
                        }
                        Principal principal = response.body().getPrincipal();
                        SharedPreferences.Editor edit = AppSPManager.share(MainActivity.this, "com.zenvafen.yunplatform.hbfc.user_info").edit();
                        edit.putString("app_principal", new Gson().toJson(principal));
                        edit.apply();

                    }

                    @Override
                    public void onFailure(Call<UserInfoResult> call, Throwable t) {
                        RetrofitManager.intentToLoginActivity(MainActivity.this, t);
                        Log.e(TAG, "onFailure: ", t);
                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back in the 应用 tab's page while it shows one that can go back. Otherwise it
        // opens the launcher instead of finishing, so this activity and its task stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // FragmentPagerAdapter marks only the current page as user-visible, so only the shown
            // ApplicationFragment is asked, and a true result from it ends the handling here.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ApplicationFragment && fragment.getUserVisibleHint()
                        && ((ApplicationFragment) fragment).onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            // Returning true after starting home keeps the default handling, which would finish
            // this activity, from running.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are built by reflection from the configured class's no-argument constructor;
            // if that fails with the caught exceptions an empty Fragment fills the slot so there
            // is still one page per tab.
            FragmentItemInfo tabModel = Settings.getInstance().fragmentItemInfo()[position];
            Fragment fragment;
            try {
                fragment = tabModel.getFragmentClass().newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                fragment = new Fragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return Settings.getInstance().fragmentItemInfo().length;
        }
    }
}
