/*
 * Signs the user in by account and password or by account and a captured face image; both requests
 * go to the token service with the client id, the client secret and the "server" scope, and both
 * are answered by TokenCallback. On success the token and account, plus the password for a
 * password sign-in, are saved in one edit; then the user-info request stores the principal, sets
 * the login flag and opens MainActivity in a new task. A refused sign-in shows the server's
 * message, as picked by refusal().
 */
package com.zenvafen.app.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.MainActivity;
import com.zenvafen.app.activity.base.BaseActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.TokenService;
import com.zenvafen.app.network.oaserver.UserInfoService;
import com.zenvafen.app.network.oaserver.login.OauthTokenResult;
import com.zenvafen.app.network.oaserver.user.UserInfoResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录：账号密码（或刷脸）换取 token，保存 token、账号、密码和用户信息后进入主画面。
 */
public class LoginActivity extends BaseActivity {

    private static final String SCOPE = "server";
    private static final String AUTH_TYPE_FACE = "face";

    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEdit = findViewById(R.id.login_account);
        passwordEdit = findViewById(R.id.login_password);
        // Prefilled with the last saved account, so a face sign-in can start without typing.
        accountEdit.setText(AppSPManager.share(this).getString("app_account", ""));
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
        findViewById(R.id.login_face).setOnClickListener(v -> faceLogin());
    }

    /**
     * 刷脸登录：先采集人脸，再以账号和人脸图片换取 token。
     */
    private void faceLogin() {
        // A face sign-in needs only the account, and the check comes before SDK setup so no
        // capture starts without one.
        if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The SDK is initialized with the license values from Settings each time, before the
        // capture screen is launched.
        FaceSDKManager.getInstance().initialize(this, Settings.getInstance().licenseId(),
                Settings.getInstance().licenseFileName());
        startActivityForResult(new Intent(this, FaceLoginActivity.class), FaceLoginActivity.REQ_FACE_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, cancelled or timed-out captures and results without
        // data are ignored.
        if (requestCode != FaceLoginActivity.REQ_FACE_LOGIN || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The account is read again from the field when the image arrives.
        String account = accountEdit.getText().toString().trim();
        Settings settings = Settings.getInstance();
        // Uses the same password grant type as login(), adds the "face" auth type, and passes a
        // null password to the callback so the stored one is kept.
        RetrofitManager.share.oaRetrofit(this).create(TokenService.class)
                .loginByFace(account, data.getStringExtra("image"), TokenService.GRANT_TYPE_PASSWORD,
                        settings.clientId(), SCOPE, settings.clientSecret(), AUTH_TYPE_FACE)
                .enqueue(new TokenCallback(account, null));
    }

    private void login() {
        String account = accountEdit.getText().toString().trim();
        // Unlike the account, the password is not trimmed, so leading or trailing spaces are sent
        // as typed.
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        Settings settings = Settings.getInstance();
        RetrofitManager.share.oaRetrofit(this).create(TokenService.class)
                .login(account, password, TokenService.GRANT_TYPE_PASSWORD, settings.clientId(), SCOPE, settings.clientSecret())
                .enqueue(new TokenCallback(account, password));
    }

    /**
     * Stores the new session; a face sign-in (password null) keeps the stored password.
     */
    private class TokenCallback implements Callback<OauthTokenResult> {
        private final String account;
        private final String password;

        TokenCallback(String account, String password) {
            this.account = account;
            this.password = password;
        }

        @Override
        public void onResponse(Call<OauthTokenResult> call, Response<OauthTokenResult> response) {
            // A refused or bodyless token answer saves nothing and leaves the user on this screen.
            if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response)) {
                Toast.makeText(LoginActivity.this, refusal(response), Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences.Editor edit = AppSPManager.share(LoginActivity.this).edit();
            if (password != null) {
                edit.putString("app_password", password);
            }
            // The token goes into the same editor, so token, account and password are applied
            // together in one apply().
            RetrofitManager.putToken(edit, response.body()).putString("app_account", account).apply();
            // The main screen is opened only from fetchPrincipal's success path, so the sign-in
            // finishes only once the principal is stored.
            fetchPrincipal();
        }

        @Override
        public void onFailure(Call<OauthTokenResult> call, Throwable t) {
            Log.e(TAG, "login", t);
            Toast.makeText(LoginActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The tabs read the principal as soon as the main screen opens, so it is stored first.
     */
    private void fetchPrincipal() {
        RetrofitManager.share.oaRetrofitV3(this).create(UserInfoService.class).userInfo()
                .enqueue(new Callback<UserInfoResult>() {
                    @Override
                    public void onResponse(Call<UserInfoResult> call, Response<UserInfoResult> response) {
                        // The token stays saved here, but the login flag is not set and the user
                        // stays on this screen.
                        if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response)) {
                            Toast.makeText(LoginActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Stored as JSON in the user-info preferences file, where the search and
                        // blacklist screens read it back.
                        AppSPManager.share(LoginActivity.this, "com.zenvafen.yunplatform.hbfc.user_info").edit()
                                .putString("app_principal", new Gson().toJson(response.body().getPrincipal()))
                                .apply();
                        // The flag is set only after the principal has been written.
                        AppSPManager.share(LoginActivity.this).edit().putBoolean("app_login_flag", true).apply();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // Clearing the task means Back from the main screen does not come back to
                        // the login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<UserInfoResult> call, Throwable t) {
                        Log.e(TAG, "userInfo", t);
                        Toast.makeText(LoginActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The server's own words for a refused sign-in (error_description or msg), when it gives any.
     */
    private static String refusal(Response<?> response) {
        try {
            // A missing error body, a body that is not a JSON object, or any other parse failure
            // throws and falls through to the default text.
            JsonObject body = new JsonParser().parse(response.errorBody().string()).getAsJsonObject();
            // error_description is preferred over msg; for example {"msg":"x"} gives "x".
            for (String key : new String[]{"error_description", "msg"}) {
                if (body.has(key) && !body.get(key).isJsonNull()) {
                    // A value that is not a JSON primitive makes getAsString throw, which is
                    // caught below.
                    return body.get(key).getAsString();
                }
            }
        } catch (Exception e) {
            Log.e("LoginActivity", "refusal", e);
        }
        return "登录失败";
    }
}
