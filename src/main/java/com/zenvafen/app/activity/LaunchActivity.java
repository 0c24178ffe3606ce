/*
 * Runs the launch screen: it fetches remote configuration, asks for storage and phone-state
 * permissions, may show an advertising image with a countdown, and then opens either the main
 * screen or the login screen. onCreate starts the fetch chain, in which the company config is
 * pulled at most once per day before the OA config and the current ad are both enqueued. The day
 * is tracked by a yyyyMMdd stamp in shared preferences. The permission check, the OA config
 * response and the ad response each set their own state and call goToMainIfReady, which acts only
 * once all three are in. startToMainFlag lets startToMain act once, whether the countdown end, the
 * skip tap, the gate or an opened ad comes first.
 */
package com.zenvafen.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zenvafen.app.BuildConfig;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.BaseActivity;
import com.zenvafen.app.activity.login.LoginActivity;
import com.zenvafen.app.activity.me.AdvertisingWebActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.company.CompanyService;
import com.zenvafen.app.network.company.result.AppCompanyConfig;
import com.zenvafen.app.network.oaserver.OaConfigService;
import com.zenvafen.app.network.oaserver.advertising.AdvertisingBackData;
import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.push.PushManager;
import com.zenvafen.app.view.CountDownProgressView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 启动页
 */
public class LaunchActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

  /**
   * Static, so goToMainIfReady's check-and-navigate is serialised across threads and across
   * instances of this activity.
   */
  private static final Object LOCK = new Object();
  private static final String PERMISSION_TIP = "为了您有更好的体验，请App允许使用存储权限和电话识别码等权限！";
  // 请求码，自己定义的权限请求，整型
  private static final int PERMISSION_REQUEST_CODE = 0x400;
  @BindView(R.id.launch_layout)
  ConstraintLayout launchLayout;
  @BindView(R.id.skipImg)
  CountDownProgressView countDownProgressView;
  // 请求的权限列表，要保证放入的权限都是已经注册过的
  private String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_PHONE_STATE};
  // 是否已经获得程序运行的必要权限
  private boolean hasPermission = false;
  // 是否已经初始化了配置参数
  private boolean hasOaConfig = false;
  // 广告配置状态：0 未返回，1 获取成功，2 获取失败
  private int adConfigState = 0;
  /**
   * Set only from a successful ad response, and read only when adConfigState is 1, which the
   * handler sets only for non-null data.
   */
  private AdvertisingBackData advertisingBackData;
  /**
   * Counts getAllConfig calls, retries included; fetchOaError uses it to stop offering a retry
   * after the third attempt.
   */
  private int oaConfigAttempts = 0;
  /**
   * Cleared once navigation starts or the ad opens. Both startToMain and the progress listener
   * check it, so the next screen starts at most once.
   */
  private boolean startToMainFlag = true;
  private String dateString;
  /**
   * Set in onCreate when the launch intent carries a pushBundle; it skips the ad and forwards the
   * bundle to MainActivity.
   */
  private boolean hasPushData = false;

  /**
   * ButterKnife attaches this to both views during bind, but onCreate then sets new listeners on
   * both views, which replace these handlers.
   */
  @OnClick({R.id.skipImg, R.id.launch_layout})
  void onClick(View v) {
    switch (v.getId()) {
      case R.id.launch_layout:
        break;
      case R.id.skipImg:
        goToMainIfReady();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_launch);
    ButterKnife.bind(this);
    // Started before onStart checks permissions, so the network requests run while the permission
    // prompt may be showing.
    initFetchData();
    if (getIntent().getBundleExtra("pushBundle") != null) {// 有推送数据，直接进入主画面
      hasPushData = true;
    }
    countDownProgressView.setProgressType(CountDownProgressView.ProgressType.COUNT);
    // Tapping the background opens the ad's URL only while the countdown is below 80. It then
    // stops the countdown and clears startToMainFlag, so the progress listener cannot also start
    // the main screen.
    launchLayout.setOnClickListener(view -> {
          Log.i(TAG, "onClick: ");
          if (adConfigState == 1 && advertisingBackData.getUrl() != null) {
            if (countDownProgressView.getProgress() < 80) {
              AdvertisingWebActivity.start(this, advertisingBackData.getUrl());
              countDownProgressView.stop();
              startToMainFlag = false;
              this.finish();
            }
          }
        }
    );
    // Skip goes straight to startToMain; the flag there keeps a later progress tick from
    // navigating a second time.
    countDownProgressView.setOnClickListener(view -> {
      startToMain();
    });
    countDownProgressView.setProgressListener(progress -> {
      // 100 marks the end of the countdown; the flag check avoids navigating after the ad has been
      // opened.
      if (progress == 100 && startToMainFlag) {
        startToMain();
      }
    });
  }

  @Override
  protected void onStart() {
    // 判断要申请的所有权限是否已经得到授权
    if (EasyPermissions.hasPermissions(this, perm)) {
      hasPermission = true;
      // When permissions are already held this may be the last of the three conditions to arrive;
      // if any other is still missing, the call returns without acting.
      goToMainIfReady();
    } else { // 没有获得授权
      // 请求权限，参数是上下文、提示信息、请求码、权限列表
      EasyPermissions.requestPermissions(this, PERMISSION_TIP, PERMISSION_REQUEST_CODE, perm);
    }
    super.onStart();
  }

  private void initFetchData() {
    Calendar ca = GregorianCalendar.getInstance();
    int year = ca.get(Calendar.YEAR);// 获取年份
    int month = ca.get(Calendar.MONTH);// 获取月份
    int day = ca.get(Calendar.DATE);// 获取日
    // yyyyMMdd (Calendar.MONTH is zero-based), so no two days share a stamp.
    dateString = String.valueOf(year * 10000 + (month + 1) * 100 + day);
    // Holds the stamp written after the last successful company config fetch, so a match means
    // that fetch already succeeded today.
    String fetchDateString = AppSPManager.share(this)
        .getString("setting_update_config_online", "");
    // 当天已拉取过公司配置则只拉取OA配置
    if (dateString.equals(fetchDateString)) {
      fetchOaAppConfig();
    } else {
      fetchAppCompanyConfig();
    }
  }

  private void fetchOaAppConfig() {
    getAllConfig();
    getAdvertising();
  }

  private void getAllConfig() {
    // Incremented before the request, so fetchOaError sees how many attempts have been made,
    // retries included.
    oaConfigAttempts = oaConfigAttempts + 1;
    OaConfigService retrofitService = RetrofitManager.share.oaRetrofit(this).create(
        OaConfigService.class);
    retrofitService.getAllConfig()
        .enqueue(new Callback<BasicConfigBackData<List<Map<String, Object>>>>() {
          @Override
          public void onResponse(
              Call<BasicConfigBackData<List<Map<String, Object>>>> call,
              Response<BasicConfigBackData<List<Map<String, Object>>>> response) {
            // An error code or a missing body leads to the retry dialog instead of leaving
            // hasOaConfig false with nothing shown.
            if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response)) {
              fetchOaError();
              return;
            }
            List<Map<String, Object>> list = response.body().getData();
            SharedPreferences.Editor edit = AppSPManager.share(LaunchActivity.this).edit();
            // Each map's "key" and "value" entries become a shared-preference string; the casts
            // assume both are strings.
            for (Map<String, Object> map : list) {// 把oa get的数据转成map存入sp
              edit.putString((String) map.get("key"), (String) map.get("value"));
            }
            edit.apply();
            Log.i(TAG, "onResponse: 配置信息保存完成");
            // Set only after the values are put into the editor, so the gate opens once the config
            // is in preferences.
            hasOaConfig = true;
            goToMainIfReady();
          }

          @Override
          public void onFailure(
              Call<BasicConfigBackData<List<Map<String, Object>>>> call, Throwable t) {
            fetchOaError();
          }
        });
  }

  private void fetchOaError() {
    // Attempts 1 and 2 offer a retry that calls getAllConfig again; a failed third attempt offers
    // only closing the app. Example: attempt 2 fails, the retry dialog sets attempts to 3 through
    // getAllConfig, and if that fails too the close-only dialog appears.
    if (oaConfigAttempts < 3) {
      runOnUiThread(() -> new QMUIDialog.MessageDialogBuilder(LaunchActivity.this)
          .setTitle("提示").setMessage("获取系统配置信息失败")
          .addAction("重新获取", (dialog, index) -> {
            dialog.dismiss();
            getAllConfig();
          })
          .addAction("关闭应用", (dialog, index) -> {
            dialog.dismiss();
            // System.exit ends the whole process rather than just finishing this activity.
            System.exit(0);
          }).setCanceledOnTouchOutside(false).create().show());

    } else {
      runOnUiThread(() ->
          new QMUIDialog.MessageDialogBuilder(LaunchActivity.this)
              .setTitle("提示").setMessage("获取系统配置信息失败,请稍后重新进入APP")
              .addAction("关闭应用", (dialog, index) -> System.exit(0))
              .setCanceledOnTouchOutside(false).create().show());
    }
  }

  private void goToMainIfReady() {
    synchronized (LOCK) {
      // Both the OA config and the permissions are required; if either is missing, the caller that
      // supplies it later reaches this check again.
      if (hasOaConfig && hasPermission) {
        // adConfigState 0 means the ad request has not returned yet; its callbacks call back into
        // this method once it does.
        if (adConfigState != 0) {// 广告配置请求已获取
          // Device info is posted only once the gate opens, after permissions and config are both
          // in place.
          PushManager.share().postDeviceInfo();
          if (hasPushData) {// 有推送数据，直接进入主画面
            startToMain();
            return;
          }
          if (adConfigState == 1) {//广告配置请求返回成功
            if (advertisingBackData.getImagesUrl() == null) {//图片地址为空
              startToMain();
              return;
            }
            // Glide loading and view changes belong on the main thread; runOnUiThread runs the
            // block at once there, or posts it from any other thread.
            runOnUiThread(() -> {
              Glide.with(LaunchActivity.this).load(advertisingBackData.getImagesUrl())
                  .into(
                      new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource,
                            @Nullable Transition<? super Drawable> transition) {
                          // 将广告图片设置为启动页背景
                          launchLayout.setBackground(resource);
                        }
                      });
              countDownProgressView.setVisibility(View.VISIBLE);
              // The ad's duration becomes the countdown length; when the countdown reports 100,
              // the progress listener calls startToMain.
              countDownProgressView
                  .setTimeMillis(advertisingBackData.getDuration().intValue());
              countDownProgressView.start();
            });
          } else {// 不显示广告
            startToMain();
          }
        }
      }

    }
  }

  private void startToMain() {
    // Any later call, whether from the gate, skip, countdown end or after the ad opened, returns
    // here without starting anything.
    if (!startToMainFlag) {
      return;
    }
    startToMainFlag = false;
    // The stored login flag selects MainActivity when true, and LoginActivity when it is false or
    // missing.
    if (AppSPManager.share(this).getBoolean("app_login_flag", false)) {
      Intent intent = new Intent(this, MainActivity.class);
      if (hasPushData) {
        intent.putExtra("pushBundle", getIntent().getBundleExtra("pushBundle"));
      }
      // CLEAR_TASK with NEW_TASK removes this activity and the rest of its task, so pressing back
      // on the next screen does not return here.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    } else {
      Intent intent = new Intent(this, LoginActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
  }

  private void getAdvertising() {
    OaConfigService retrofitService = RetrofitManager.share.oaRetrofit(this).create(
        OaConfigService.class);
    retrofitService.getCurrentAd()
        .enqueue(new Callback<BasicConfigBackData<AdvertisingBackData>>() {
          @Override
          public void onResponse(
              Call<BasicConfigBackData<AdvertisingBackData>> call,
              Response<BasicConfigBackData<AdvertisingBackData>> response) {
            if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response)) {
              // A failure is recorded as 2, so the gate in goToMainIfReady still opens and the app
              // proceeds without an ad.
              adConfigState = 2;
              goToMainIfReady();
              return;
            }
            advertisingBackData = response.body().getData();
            // No current ad (data null) counts as no ad, as a failure does.
            adConfigState = advertisingBackData != null ? 1 : 2;
            goToMainIfReady();
          }

          @Override
          public void onFailure(
              Call<BasicConfigBackData<AdvertisingBackData>> call, Throwable t) {
            // A network failure is treated like a failed response: state 2 and no ad.
            adConfigState = 2;
            goToMainIfReady();
          }
        });
  }

  private void fetchAppCompanyConfig() {
    CompanyService companyService =
        RetrofitManager.share.companyRetrofit().create(CompanyService.class);
    companyService.listAppCompanyConfig().enqueue(new Callback<List<AppCompanyConfig>>() {
      @Override
      public void onResponse(@NonNull Call<List<AppCompanyConfig>> call,
          @NonNull Response<List<AppCompanyConfig>> response) {
        // A failed response still moves on to the OA config, but no date is stored, so the next
        // launch tries the company config again.
        if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response)) {
          fetchOaAppConfig();
          return;
        }
        List<AppCompanyConfig> appCompanyConfigs = response.body();
        SharedPreferences.Editor edit = AppSPManager.share(LaunchActivity.this).edit();
        for (AppCompanyConfig appCompanyConfig : appCompanyConfigs) {
          // Stored under company_ plus the config name, in the same preferences the OA keys are
          // written to.
          edit.putString("company_" + appCompanyConfig.getName(),
              appCompanyConfig.getValue());
        }
        // Written in the same batch as the values, so the date is recorded only together with a
        // stored config set.
        edit.putString("setting_update_config_online", dateString).apply();
        fetchOaAppConfig();
      }

      @Override
      public void onFailure(@NonNull Call<List<AppCompanyConfig>> call, @NonNull Throwable t) {
        Log.e(TAG, "网络请求错误", t);
        // The failure is logged and the launch carries on with the OA config; the stored date
        // stays unchanged.
        fetchOaAppConfig();
      }
    });
  }

  /**
   * EasyPermissions calls this for a request with PERMISSION_REQUEST_CODE once every permission in
   * perm has been granted.
   */
  @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
  private void allPermissionGranted() {
    hasPermission = true;
    goToMainIfReady();
  }

  /**
   * Left empty because allPermissionGranted handles the all-granted case.
   */
  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
  }

  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    // The dialog cannot be closed by an outside tap, so the user either opens the app settings or
    // exits; coming back to this screen runs onStart, which checks the permissions again.
    new QMUIDialog.MessageDialogBuilder(LaunchActivity.this)
        .setTitle("提示")
        .setMessage("信任是美好的开始，请授权相关权限，让我们更好的为你服务！")
        .addAction("去授权", (dialog, index) -> {
          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
          Uri uri = Uri.fromParts("package", BuildConfig.APPLICATION_ID, null);
          intent.setData(uri);
          startActivity(intent);
          dialog.dismiss();
        })
        .addAction("关闭应用", (dialog, index) -> System.exit(0))
        .setCanceledOnTouchOutside(false).create().show();
  }

  @Override
  protected void onDestroy() {
    // Stopping the countdown keeps its listener from calling startToMain after the activity is
    // destroyed.
    if (countDownProgressView != null) {
      countDownProgressView.stop();

    }
    super.onDestroy();
  }
}
