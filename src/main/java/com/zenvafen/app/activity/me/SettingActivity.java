/*
 * Runs the settings screen: a face sign-in switch kept in step with the server, face recording
 * through the face-detection screen, a password dialog, a link to the cache screen and a confirmed
 * logout. mOnCreate wires every row, then asks the server for the current face setting, which
 * overrides the value passed in the intent. Server calls are sent with enqueue, so their callbacks
 * come back later on the main thread and then update the switch or show a toast. Logout always
 * clears the stored login flag and restarts the task at the login screen, whatever the server
 * answers.
 */
package com.zenvafen.app.activity.me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.ClearCacheActivity;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.activity.login.LoginActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.faceplatform.FaceDetectExpActivity;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.ChangePasswordService;
import com.zenvafen.app.network.oaserver.LoginOutService;
import com.zenvafen.app.network.oaserver.MineSettingService;
import com.zenvafen.app.network.oaserver.changepassword.ChangePasswordResult;
import com.zenvafen.app.network.oaserver.minesetting.AfrSettingResult;
import com.zenvafen.app.network.oaserver.minesetting.SaveAfrParam;
import com.zenvafen.app.network.oaserver.minesetting.SaveAfrSettingResult;
import com.zenvafen.app.network.oaserver.minesetting.SignParam;
import com.zenvafen.app.push.PushManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings: face sign-in on or off and recording the face (through the face screen), changing the
 * password, clearing the cache, and logging out.
 */
public class SettingActivity extends AbsButterKnifeActivity {

    /**
     * Intent extra key for the face switch's starting state; the server's answer replaces it once
     * loadFaceSetting returns.
     */
    private static final String IS_FACE = "isFace";
    /**
     * Request code for the camera permission prompt that recordFace shows;
     * onRequestPermissionsResult retries only for this code.
     */
    private static final int REQUEST_CAMERA = 31;

    private Switch faceSwitch;
    private MineSettingService mineSettingService;

    /**
     * Before the profile has loaded: the face switch waits for the server's setting.
     */
    public static void startSettingActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * Starts the screen with the face switch already showing isFace, so it looks right before the
     * server's setting arrives.
     */
    public static void startSettingActivity(Context context, boolean isFace) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra(IS_FACE, isFace);
        context.startActivity(intent);
    }

    @Override
    protected int contentId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        QMUITopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle("设置");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        mineSettingService = RetrofitManager.share.oaRetrofitV3(this).create(MineSettingService.class);

        faceSwitch = findViewById(R.id.setting_face_switch);
        // Without the extra the switch starts off.
        faceSwitch.setChecked(getIntent().getBooleanExtra(IS_FACE, false));
        // A Switch flips its checked state before the click listener runs, so isChecked here is
        // the value the user wants saved.
        faceSwitch.setOnClickListener(v -> saveFaceSetting(faceSwitch.isChecked()));
        findViewById(R.id.setting_face_record).setOnClickListener(v -> recordFace());
        findViewById(R.id.setting_password).setOnClickListener(v -> showChangePassword());
        findViewById(R.id.setting_clear_cache).setOnClickListener(v ->
                startActivity(new Intent(this, ClearCacheActivity.class)));
        // Logout needs a tap on the second action; the first only closes the dialog.
        findViewById(R.id.setting_logout).setOnClickListener(v -> new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("确定退出登录吗？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("退出", (dialog, index) -> {
                    dialog.dismiss();
                    logout();
                })
                .create().show());
        // Runs after the switch has its intent value, so a later server answer overrides it.
        loadFaceSetting();
    }

    /**
     * Reads the stored face setting for this device id and shows it on the switch. A response the
     * helper rejects, or one with no data, leaves the switch as it is.
     */
    private void loadFaceSetting() {
        mineSettingService.selectAfrSetting(new SignParam(PushManager.share().getDeviceId())).enqueue(new Callback<AfrSettingResult>() {
            @Override
            public void onResponse(@NonNull Call<AfrSettingResult> call, @NonNull Response<AfrSettingResult> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, SettingActivity.this)
                        || response.body().getData() == null) {
                    return;
                }
                faceSwitch.setChecked(response.body().getData().isIsFace());
            }

            @Override
            public void onFailure(@NonNull Call<AfrSettingResult> call, @NonNull Throwable t) {
                // A network failure is handed to RetrofitManager.intentToLoginActivity with the
                // throwable; the switch is left unchanged.
                RetrofitManager.intentToLoginActivity(SettingActivity.this, t);
            }
        });
    }

    /**
     * Sends the switch's new value for this device. On any rejection or network failure the switch
     * is flipped back to the value it had before the tap.
     */
    private void saveFaceSetting(boolean isFace) {
        mineSettingService.saveAfrSetting(new SaveAfrParam(PushManager.share().getDeviceId(), isFace)).enqueue(new Callback<SaveAfrSettingResult>() {
            @Override
            public void onResponse(@NonNull Call<SaveAfrSettingResult> call, @NonNull Response<SaveAfrSettingResult> response) {
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, SettingActivity.this)
                        || response.body().getCode() != 0) {
                    faceSwitch.setChecked(!isFace);
                    // The message comes from the body when the HTTP call succeeded and from the
                    // parsed error body otherwise; with neither, "设置失败" is shown. For example, a
                    // body with code 1 and msg "x" turns the switch back and toasts "x".
                    toast(message(response.isSuccessful() ? response.body() : error(response.errorBody(), SaveAfrSettingResult.class), "设置失败"));
                    return;
                }
                toast("设置成功");
            }

            @Override
            public void onFailure(@NonNull Call<SaveAfrSettingResult> call, @NonNull Throwable t) {
                RetrofitManager.intentToLoginActivity(SettingActivity.this, t);
                faceSwitch.setChecked(!isFace);
            }
        });
    }

    /** The face screen takes the picture and stores it (appFace/save), then answers here. */
    private void recordFace() {
        // Camera permission is checked first; without it the user is asked, and
        // onRequestPermissionsResult calls back into this method once it is granted.
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // The face SDK is initialised with the license settings on every call, before the face
            // screen is launched.
            FaceSDKManager.getInstance().initialize(this, Settings.getInstance().licenseId(),
                    Settings.getInstance().licenseFileName());
            startActivityForResult(new Intent(this, FaceDetectExpActivity.class), FaceDetectExpActivity.REQ_FACE_CODE);
        } else {
            EasyPermissions.requestPermissions(this, "录入人脸需要使用相机，请允许App使用相机权限", REQUEST_CAMERA, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since one permission is requested; a denial does
        // nothing further.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recordFace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes fall through untouched. A cancel without a "msg" extra shows
        // nothing.
        if (requestCode == FaceDetectExpActivity.REQ_FACE_CODE) {
            if (resultCode == RESULT_OK) {
                toast("人脸录入成功");
            } else if (data != null && data.getStringExtra("msg") != null) {
                toast(data.getStringExtra("msg"));
            }
        }
    }

    /**
     * Builds the password dialog from its own layout; the two fields are read only when the
     * positive button is pressed.
     */
    private void showChangePassword() {
        // A null parent is passed because the dialog attaches the view itself.
        View view = getLayoutInflater().inflate(R.layout.dialog_change_password, null);
        EditText oldPassword = view.findViewById(R.id.old_password);
        EditText newPassword = view.findViewById(R.id.new_password);
        new AlertDialog.Builder(this)
                .setTitle("修改密码")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) ->
                        changePassword(oldPassword.getText().toString(), newPassword.getText().toString()))
                .show();
    }

    private void changePassword(String oldPassword, String newPassword) {
        // Only empty strings are rejected here; input made of spaces is sent as typed.
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            toast("请输入原密码和新密码");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        RetrofitManager.share.oaRetrofitV3(this).create(ChangePasswordService.class).changePassword(map).enqueue(new Callback<ChangePasswordResult>() {
            @Override
            public void onResponse(@NonNull Call<ChangePasswordResult> call, @NonNull Response<ChangePasswordResult> response) {
                // This is the same failure test as for the face switch: the server's msg is shown,
                // or "修改密码失败" when none can be read. Only past this check is app_password
                // overwritten, so a failed attempt leaves the stored password as it was.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, SettingActivity.this)
                        || response.body().getCode() != 0) {
                    ChangePasswordResult result = response.isSuccessful() ? response.body()
                            : error(response.errorBody(), ChangePasswordResult.class);
                    toast(result == null || result.getMsg() == null ? "修改密码失败" : result.getMsg());
                    return;
                }
                // the web apps get the password through {password}
                AppSPManager.share(SettingActivity.this).edit().putString("app_password", newPassword).apply();
                toast("密码修改成功");
            }

            @Override
            public void onFailure(@NonNull Call<ChangePasswordResult> call, @NonNull Throwable t) {
                RetrofitManager.intentToLoginActivity(SettingActivity.this, t);
            }
        });
    }

    /**
     * Tells the server this device id is logging out. It then goes to the login screen whether the
     * call succeeds, fails or returns an error code.
     */
    private void logout() {
        RetrofitManager.share.oaRetrofitV3(this).create(LoginOutService.class)
                .loginOut(new SignParam(PushManager.share().getDeviceId())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                toLogin();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                toLogin();
            }
        });
    }

    /**
     * Clears app_login_flag, the flag AdvertisingWebActivity checks, and restarts the task at the
     * login screen so back cannot return here.
     */
    private void toLogin() {
        AppSPManager.share(this).edit().putBoolean("app_login_flag", false).apply();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Parses an error body into type with Gson. A missing body gives null. A malformed one is
     * caught as a RuntimeException and also gives null, so callers fall back to their default
     * text.
     */
    private static <T> T error(ResponseBody body, Class<T> type) {
        try {
            return body == null ? null : new Gson().fromJson(body.charStream(), type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Picks the server's msg, or fallback when there is no result or no msg.
     */
    private static String message(SaveAfrSettingResult result, String fallback) {
        return result == null || result.getMsg() == null ? fallback : result.getMsg();
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
