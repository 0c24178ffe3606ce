package com.zenvafen.app.network;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.network.oaserver.TokenService;
import com.zenvafen.app.network.oaserver.login.OauthTokenResult;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances for the OA server (host from default SP "company_oa_host_v3",
 * read on every call) and the company server (default SP "setting_company_host", else
 * Settings.defaultCompanyHost()). oaRetrofitV3 and agendaItemRetrofit send the stored OAuth token
 * and refresh it once "app_oa_token_date_line" has passed; when the session can't be renewed the
 * call fails with IOException("error_msg_logout"). Callbacks are delivered on the main looper.
 */
public class RetrofitManager {
    private static final String TAG = RetrofitManager.class.getSimpleName();
    private static final String ERROR_MSG_LOGOUT = "error_msg_logout";
    private static final String LOGIN_ACTIVITY = "com.zenvafen.app.activity.login.LoginActivity";

    public static RetrofitManager share = new RetrofitManager();

    private final OkHttpClient plainClient = new OkHttpClient();
    private final OkHttpClient tokenClient = plainClient.newBuilder().addInterceptor(this::authorize).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainExecutor = mainHandler::post;

    /**
     * The OA server without a token: configuration and ad, asked for before login.
     */
    public Retrofit oaRetrofit(Context context) {
        return build(oaHost(prefs(context)), plainClient);
    }

    public Retrofit oaRetrofitV3(Context context) {
        return build(oaHost(prefs(context)), tokenClient);
    }

    /**
     * For the agenda items' own URLs (@Url, absolute or relative to the OA host), with the token.
     */
    public Retrofit agendaItemRetrofit(Context context) {
        return oaRetrofitV3(context);
    }

    public Retrofit companyRetrofit() {
        SharedPreferences sp = prefs(null);
        String host = Settings.getInstance().defaultCompanyHost();
        return build(sp == null ? host : sp.getString("setting_company_host", host), plainClient);
    }

    public static boolean isNotSuccessCodeAndNoBodyResponse(Response<?> response) {
        return !response.isSuccessful() || response.body() == null;
    }

    /**
     * As above; a 401 (the server no longer knows the token) also ends the session.
     */
    public static boolean isNotSuccessCodeAndNoBodyResponse(Response<?> response, Context context) {
        if (!isNotSuccessCodeAndNoBodyResponse(response)) {
            return false;
        }
        Log.e(TAG, "response " + response.code() + " " + response.raw().request().url());
        if (response.code() == 401) {
            intentToLoginActivity(context, new IOException(ERROR_MSG_LOGOUT));
        }
        return true;
    }

    /**
     * A dead session (IOException "error_msg_logout") clears app_login_flag and opens the login
     * screen; any other failure is logged and shown as a toast.
     */
    public static void intentToLoginActivity(Context context, Throwable t) {
        Log.e(TAG, "request failed", t);
        Context ctx = context != null ? context.getApplicationContext() : AppSPManager.appContext();
        if (ctx == null) {
            return;
        }
        SharedPreferences sp = AppSPManager.share(ctx);
        if (t != null && ERROR_MSG_LOGOUT.equals(t.getMessage())) {
            // Parallel requests fail together: only the first one opens the login screen.
            if (!sp.getBoolean("app_login_flag", false)) {
                return;
            }
            sp.edit().putBoolean("app_login_flag", false).apply();
            Intent intent = new Intent().setClassName(ctx, LOGIN_ACTIVITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ctx.startActivity(intent);
        } else {
            Toast.makeText(ctx, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    private Retrofit build(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainExecutor)
                .build();
    }

    /**
     * The default prefs through the given context, or the application context seen last when it
     * is null or not attached yet (HeadPortraitActivity builds its service in a field initialiser,
     * before the activity has a base context); null when no context was seen yet.
     */
    private static SharedPreferences prefs(Context context) {
        boolean attached = context != null
                && (!(context instanceof ContextWrapper) || ((ContextWrapper) context).getBaseContext() != null);
        Context c = attached ? context : AppSPManager.appContext();
        return c == null ? null : AppSPManager.share(c);
    }

    private static String oaHost(SharedPreferences sp) {
        String host = Settings.getInstance().defaultOaHostV3();
        return sp == null ? host : sp.getString("company_oa_host_v3", host);
    }

    private okhttp3.Response authorize(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The token calls themselves (login, refresh) carry no token and are not refreshed.
        if (request.url().encodedPath().endsWith("auth/oauth/token")) {
            return chain.proceed(request);
        }
        SharedPreferences sp = prefs(null);
        if (sp == null) {
            throw new IOException(ERROR_MSG_LOGOUT);
        }
        if (sp.getLong("app_oa_token_date_line", 0L) < System.currentTimeMillis()) {
            refreshToken(sp);
        }
        String auth = sp.getString("app_oa_token_type", "") + " " + sp.getString("app_oa_access_token", "");
        return chain.proceed(request.newBuilder().header("Authorization", auth).build());
    }

    /**
     * Synchronized so that parallel requests renew the token once; a refused refresh ends the
     * session, a network failure is passed on as it is.
     */
    private synchronized void refreshToken(SharedPreferences sp) throws IOException {
        if (sp.getLong("app_oa_token_date_line", 0L) >= System.currentTimeMillis()) {
            return;
        }
        String refreshToken = sp.getString("app_oa_refresh_token", null);
        if (refreshToken == null) {
            throw new IOException(ERROR_MSG_LOGOUT);
        }
        Settings settings = Settings.getInstance();
        Response<OauthTokenResult> response = build(oaHost(sp), plainClient).create(TokenService.class)
                .refreshToken(TokenService.GRANT_TYPE_REFRESH_TOKEN, settings.clientId(), settings.clientSecret(), refreshToken)
                .execute();
        OauthTokenResult result = response.body();
        if (!response.isSuccessful() || result == null) {
            throw new IOException(ERROR_MSG_LOGOUT);
        }
        putToken(sp.edit(), result).commit();
    }

    /**
     * Puts a new session's token into the default prefs' editor, with the time it runs out
     * ("app_oa_token_date_line"); the caller applies or commits it.
     */
    public static SharedPreferences.Editor putToken(SharedPreferences.Editor edit, OauthTokenResult t) {
        return edit.putString("app_oa_access_token", t.getAccess_token())
                .putString("app_oa_token_type", t.getToken_type())
                .putString("app_oa_refresh_token", t.getRefresh_token())
                .putString("app_oa_scope", t.getScope())
                .putInt("app_oa_expires_in", t.getExpires_in())
                .putLong("app_oa_token_date_line", System.currentTimeMillis() + t.getExpires_in() * 1000L);
    }
}
