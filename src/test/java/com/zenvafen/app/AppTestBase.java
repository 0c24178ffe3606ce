package com.zenvafen.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.TokenService;
import com.zenvafen.app.network.oaserver.UserInfoService;
import com.zenvafen.app.network.oaserver.login.OauthTokenResult;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.stub.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Response;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base of the Robolectric tests: one stand-in server per JVM, the app pointed at it, a
 * sign-in stored as the login screen stores it, and idle() to wait for Retrofit's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    protected Application app;

    @Before
    public void pointAppAtServer() {
        synchronized (AppTestBase.class) {
            if (server == null) {
                server = StubServer.start(0);
            }
        }
        app = RuntimeEnvironment.getApplication();
        AppSPManager.share(app).edit()
                .putString("company_oa_host_v3", server.url())
                .putString("setting_company_host", server.url())
                .commit();
    }

    /**
     * Signs in through TokenService and UserInfoService and stores the token keys, account,
     * password, login flag and principal as the login screen does.
     */
    protected Principal signIn(String username, String password) throws IOException {
        Settings settings = Settings.getInstance();
        Response<OauthTokenResult> token = RetrofitManager.share.oaRetrofit(app).create(TokenService.class)
                .login(username, password, TokenService.GRANT_TYPE_PASSWORD, settings.clientId(), "server", settings.clientSecret())
                .execute();
        assertTrue("login " + token.code(), token.isSuccessful());
        OauthTokenResult t = token.body();
        AppSPManager.share(app).edit()
                .putString("app_oa_access_token", t.getAccess_token())
                .putString("app_oa_token_type", t.getToken_type())
                .putString("app_oa_refresh_token", t.getRefresh_token())
                .putString("app_oa_scope", t.getScope())
                .putInt("app_oa_expires_in", t.getExpires_in())
                .putLong("app_oa_token_date_line", System.currentTimeMillis() + t.getExpires_in() * 1000L)
                .putString("app_account", username)
                .putString("app_password", password)
                .putBoolean("app_login_flag", true)
                .commit();
        Principal principal = RetrofitManager.share.oaRetrofitV3(app).create(UserInfoService.class)
                .userInfo().execute().body().getPrincipal();
        AppSPManager.share(app, "com.zenvafen.yunplatform.hbfc.user_info").edit()
                .putString("app_principal", new Gson().toJson(principal)).commit();
        return principal;
    }

    /**
     * Runs the main looper until no request is in flight and nothing is left to run, for at
     * most 10 seconds.
     */
    protected void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Dispatcher dispatcher = okHttpDispatcher();
        long end = System.currentTimeMillis() + 10000;
        do {
            looper.idle();
            if (dispatcher.runningCallsCount() == 0 && looper.isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** RetrofitManager's clients share one dispatcher. */
    private static Dispatcher okHttpDispatcher() {
        try {
            Field field = RetrofitManager.class.getDeclaredField("plainClient");
            field.setAccessible(true);
            return ((OkHttpClient) field.get(RetrofitManager.share)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
