/*
 * Shows the signed-in user's own screen. Name and department come from shared preferences, while
 * sign-in streak, ranking, sign-in state and avatar come from a settings service. The settings
 * request runs once per created view; the stored profile is reread on every onStart and whenever a
 * TabSegmentOnClick event names this class. The fetched MineConfigurationResult is kept and gates
 * the taps that need it, and signing in posts the device id and then refetches settings. An
 * EventBus registration spans onViewCreated to onDestroyView and also delivers avatar changes.
 */
package com.zenvafen.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yunzai.commonview.circle.CircleImageView2;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.JsBridgeWebActivity;
import com.zenvafen.app.activity.me.InRegardToWeActivity;
import com.zenvafen.app.activity.me.MeActivity;
import com.zenvafen.app.activity.me.SettingActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.data.eventbus.HeadImgEvent;
import com.zenvafen.app.data.eventbus.TabSegmentOnClick;
import com.zenvafen.app.fragment.base.BaseFragment;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.MineSettingService;
import com.zenvafen.app.network.oaserver.minesetting.MineConfigurationResult;
import com.zenvafen.app.network.oaserver.minesetting.SignParam;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.push.PushManager;
import com.zenvafen.app.utils.FileUtil;
import com.zenvafen.app.utils.ShareUtil;

import java.io.File;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFragment extends BaseFragment {

  @BindView(R.id.user_img)
  CircleImageView2 userImg;
  @BindView(R.id.user_name_text)
  TextView userNameText;
  @BindView(R.id.user_dept_text)
  TextView userDeptText;
  @BindView(R.id.star_level)
  TextView starLevel;
  @BindView(R.id.ranking_text)
  TextView rankingText;
  @BindView(R.id.sign_in_text)
  TextView signInText;
  @BindView(R.id.share_layout)
  ConstraintLayout shareLayout;
  @BindView(R.id.setting_layout)
  ConstraintLayout settingLayout;
  @BindView(R.id.in_regard_to_we_layout)
  ConstraintLayout inRegardToWeLayout;
  /**
   * Null until a settings response is accepted. While null, the setting item opens without the
   * face flag, and sign-in and avatar taps do nothing.
   */
  private MineConfigurationResult mineConfigurationResult;
  @BindView(R.id.user_qr_code)
  ImageView userQrCode;
  MineSettingService mineSettingService;

  /**
   * Set only by a HeadImgEvent; once set, avatar and QR taps pass this local image instead of the
   * server header URL.
   */
  private Uri headImg;
  /**
   * Reread by refreshData with an empty-string default; the name tap treats an empty value as no
   * profile page.
   */
  private String profileUrl;


  @OnClick({R.id.user_qr_code,R.id.share_layout, R.id.setting_layout, R.id.in_regard_to_we_layout, R.id.user_img, R.id.sign_in_text,R.id.name_view})
  void click(View view) {
    Intent intent;
    switch (view.getId()) {
      case R.id.share_layout:
        String updateApkUrl = Settings.getInstance().updateApkUrl();
        String shareContent = "下载「 " + getString(R.string.app_name) + " 」:" + updateApkUrl;
        ShareUtil.shareText(getContext(), shareContent);
        break;
      case R.id.setting_layout:
        if (mineConfigurationResult != null) {
          SettingActivity.startSettingActivity(getContext(), mineConfigurationResult.getData().isIsFace());
        } else {
          SettingActivity.startSettingActivity(getContext());
        }
        break;
      case R.id.in_regard_to_we_layout:
        intent = new Intent(getContext(), InRegardToWeActivity.class);
        startActivity(intent);
        break;
      case R.id.sign_in_text:
        // Signs in only when settings have loaded and show no sign-in today; after a successful
        // sign-in the refetch flips that flag, so further taps do nothing.
        if(mineConfigurationResult != null && !mineConfigurationResult.getData().getSign().isSignToday()){
          sign();
        }
        break;
      case R.id.user_qr_code:
      case R.id.user_img:
        if (mineConfigurationResult != null) {
          // The QR code and avatar share this branch. Until a HeadImgEvent arrives the server
          // avatar URL is passed; afterwards the local URI is passed with the extra true argument.
          if (headImg == null) {
            MeActivity.startMeActivity(getContext(), mineConfigurationResult.getData().getHeaderUrl(),mineConfigurationResult.getData().getQrCodeUrl());
          } else {
            MeActivity.startMeActivity(getContext(), headImg.toString(),mineConfigurationResult.getData().getQrCodeUrl() , true);
          }
        }
        break;
      case R.id.name_view:
        if(!"".equals(profileUrl)){
          JsBridgeWebActivity.start(getContext(),profileUrl);
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected int fragmentLayoutId() {
    return R.layout.fragment_mine;
  }


  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Paired with the unregister in onDestroyView, so there is one registration per view lifetime;
    // EventBus rejects registering the same subscriber twice.
    EventBus.getDefault().register(this);
    mineSettingService = RetrofitManager.share.oaRetrofitV3(getContext()).create(MineSettingService.class);
    getMySetting();
  }

  @Override
  public void onStart() {
    super.onStart();
    refreshData();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void tabSegmentOnClick(TabSegmentOnClick tabSegmentOnClick) {
    String className = tabSegmentOnClick.getClassName();
    String simpleName = getClass().getSimpleName();
    // Only an event carrying this class's simple name refreshes the screen, so taps on other tabs
    // are ignored.
    if (simpleName.equals(className)) {
      refreshData();
    }
  }

  private void refreshData(){
    profileUrl = AppSPManager.share(getContext()).getString("app_profile_url","");
    // The principal is stored as JSON in a separate preferences file. An empty string means
    // nothing is stored, and both labels are cleared.
    String principalJson = AppSPManager.share(getContext(), "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
    if(!"".equals(principalJson)){
      Principal principal = new Gson().fromJson(principalJson, Principal.class);
      if (principal.getRealname() != null) {
        userNameText.setText(principal.getRealname());
      }else {
        userNameText.setText("");
      }

      if (principal.getDeptName() != null) {
        userDeptText.setText(principal.getDeptName());
      }else {
        userDeptText.setText("");
      }
    }else {
      userNameText.setText("");
      userDeptText.setText("");
    }
  }

  private void getMySetting() {
    mineSettingService.getMySetting().enqueue(new Callback<MineConfigurationResult>() {
      @Override
      public void onResponse(Call<MineConfigurationResult> call, Response<MineConfigurationResult> response) {
        // When this helper reports a failed or bodiless response, the earlier result is kept and
        // the screen is not updated.
        if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, getContext())) {
          return;
        }
        mineConfigurationResult = response.body();
        setSettings();
      }

      @Override
      public void onFailure(Call<MineConfigurationResult> call, Throwable t) {
        RetrofitManager.intentToLoginActivity(getContext(), t);
      }
    });
  }

  private void setSettings() {
    // A view that is gone (the tab or screen left before the answer) shows nothing.
    if (mineConfigurationResult == null || getView() == null) {
      return;
    }
    // A missing streak leaves the label's prior text, while a missing rank shows 暂无排名 instead.
    if (mineConfigurationResult.getData().getSign().getSignDays() != null) {
      starLevel.setText(String.format(getResources().getString(R.string._100), mineConfigurationResult.getData().getSign().getSignDays()));
    }
    if (mineConfigurationResult.getData().getSign().getSignRank() != null) {
      rankingText.setText(String.format(getResources().getString(R.string.ranking), mineConfigurationResult.getData().getSign().getSignRank()));
    }else {
      rankingText.setText("暂无排名");
    }

    // Background and label switch together: gray with 已签到 once signed today, yellow with 签到
    // otherwise.
    if (mineConfigurationResult.getData().getSign().isSignToday()) {
      signInText.setBackground(getResources().getDrawable(R.drawable.bg_round_gray_text));
      signInText.setText("已签到");
    } else {
      signInText.setBackground(getResources().getDrawable(R.drawable.bg_round_yellow_text));
      signInText.setText("签到");
    }
     if (mineConfigurationResult.getData().getHeaderUrl() != null) {
       Glide.with(getActivity()).load(mineConfigurationResult.getData().getHeaderUrl()).into(userImg);
     }
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void userEventBus(HeadImgEvent event) {
    Uri uri = event.headImg;
    // Glide loads the file resolved from the URI, while the URI itself is kept for later avatar
    // taps.
    File file = FileUtil.getFileByUri(uri);
    headImg = uri;
    Glide.with(getActivity()).load(file).into(userImg);
  }

  private void sign(){
    mineSettingService.sign(new SignParam(PushManager.share().getDeviceId())).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          // A detached fragment has no activity, so a late response is dropped.
          if (getActivity() == null) {
              return;
          }
          // Only HTTP 200 counts as success; any other code, even another 2xx, shows the failure
          // toast.
          if (response.code() == 200) {
              getActivity().runOnUiThread(()->{
                // The refetch updates streak, ranking and sign-in state; the label is set at once
                // so it changes before that answer arrives.
                getMySetting();
                  signInText.setText("已签到");
                Toast.makeText(getContext(),"签到成功，请明天继续努力", Toast.LENGTH_SHORT).show();
              });
          } else {
              Toast.makeText(getContext(),"签到失败,请稍后重试", Toast.LENGTH_SHORT).show();
          }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        RetrofitManager.intentToLoginActivity(getContext(), t);
          Toast.makeText(getContext(),"签到失败,请稍后重试", Toast.LENGTH_SHORT).show();
      }
    });
  }


  @Override
  public void onDestroyView() {
    // Unregistering before super.onDestroyView stops events from reaching handlers that write to
    // views being torn down.
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }
}
