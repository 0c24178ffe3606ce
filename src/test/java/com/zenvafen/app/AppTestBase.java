package com.zenvafen.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.TokenService;
import com.zenvafen.app.network.oaserver.UserInfoService;
import com.zenvafen.app.network.oaserver.login.OauthTokenResult;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.stub.server.ShellApi;
import com.zenvafen.stub.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base of the Robolectric tests: one stand-in server per JVM, the app pointed at it, a
 * sign-in stored as the login screen stores it, idle() to wait for Retrofit's answers, and the
 * helpers the areas' tests share to start screens and read and tap what they show.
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
                // the 应用 tab's page, stored from the stand-in's configuration as the launch screen stores it
                .putString("app_page_url", server.api(ShellApi.class).config.get("app_page_url"))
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

    /** Idles until the condition holds (things that arrive over a socket or another thread), for at most 10 s. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A screen to start others from, as the app's own screens do. */
    protected static AppCompatActivity screen() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The screen the app asked to start last, checked for its class. */
    protected Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the app started, with the app's own intent, and waits for its answers. */
    protected <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type, started(type)).setup().get();
        idle();
        return activity;
    }

    /** A click, then the main looper runs (ButterKnife's bound clicks take one tap per loop). */
    protected void click(View view) {
        view.performClick();
        idle();
    }

    /** The window of the dialog shown last. */
    protected static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Clicks the view showing this text in the dialog shown last. */
    protected void clickInDialog(String text) {
        View view = find(dialog(), text);
        assertNotNull("no view shows " + text, view);
        click(view);
    }

    /** The first view under root (root included) that passes the test. */
    protected static View find(View root, Predicate<View> test) {
        if (test.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** The first view under root showing exactly text. */
    protected static View find(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The texts that show under a view, laid out first so lists have their rows. */
    protected static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The row the list shows at this position, laid out as on a long phone screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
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
