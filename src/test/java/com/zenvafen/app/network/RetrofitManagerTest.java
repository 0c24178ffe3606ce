/*
 * Checks how RetrofitManager handles the stored OAuth tokens against the stub server. A login
 * stores an access token and an expiry, an expired token is refreshed before a request, and a
 * refused refresh ends the session and opens LoginActivity. Each test signs in, then adjusts the
 * tokens on the server or the stored expiry, and calls userInfo. userInfo runs one auth/user
 * request through the v3 client and returns its outcome.
 */
package com.zenvafen.app.network;

import android.content.SharedPreferences;
import android.os.Looper;

import com.zenvafen.app.AppTestBase;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.network.oaserver.UserInfoService;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.network.oaserver.user.UserInfoResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RetrofitManagerTest extends AppTestBase {

    /** Asks auth/user through oaRetrofitV3 as MainActivity does; returns the answer or the failure. */
    private Object userInfo() {
        // Collects exactly one outcome: the principal, the HTTP code when
        // isNotSuccessCodeAndNoBodyResponse reports a failed response without a body, or the
        // thrown failure.
        List<Object> result = new ArrayList<>();
        RetrofitManager.share.oaRetrofitV3(app).create(UserInfoService.class).userInfo().enqueue(new Callback<UserInfoResult>() {
            @Override
            public void onResponse(Call<UserInfoResult> call, Response<UserInfoResult> response) {
                // Callbacks must arrive on the main thread, because the app's screens act on them
                // directly.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result.add(RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, app) ? response.code() : response.body().getPrincipal());
            }

            @Override
            public void onFailure(Call<UserInfoResult> call, Throwable t) {
                result.add(t);
                // Passing the failure on is what logs the user out and starts LoginActivity in
                // aRefusedRefreshEndsTheSession.
                RetrofitManager.intentToLoginActivity(app, t);
            }
        });
        idle();
        // Idling must deliver the callback; exactly one result rules out both a lost request and a
        // double delivery.
        assertEquals(1, result.size());
        return result.get(0);
    }

    @Test
    public void loginStoresTheTokenThatReachesTheUser() throws Exception {
        signIn("zhangsan", "123456");
        SharedPreferences sp = AppSPManager.share(app);
        // The stored access token must be one the server maps back to the signed-in user.
        assertEquals("u1", server.db.userByToken(sp.getString("app_oa_access_token", null)).userId);
        assertTrue(sp.getLong("app_oa_token_date_line", 0) > System.currentTimeMillis());

        Principal principal = (Principal) userInfo();
        assertEquals("u1", principal.getUserId());
        assertEquals("张三", principal.getRealname());
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeTheRequest() throws Exception {
        signIn("lisi", "123456");
        SharedPreferences sp = AppSPManager.share(app);
        String oldRefresh = sp.getString("app_oa_refresh_token", null);
        // The server drops the current access tokens, and the stored expiry is moved 1 ms into the
        // past. The client must therefore refresh first, or the request would fail with the old
        // token.
        server.db.expireTokens();
        sp.edit().putLong("app_oa_token_date_line", System.currentTimeMillis() - 1).commit();

        assertEquals("u2", ((Principal) userInfo()).getUserId());
        // The refresh replaces the stored refresh token, pushes the expiry into the future and
        // keeps the login flag set.
        assertNotEquals(oldRefresh, sp.getString("app_oa_refresh_token", null));
        assertTrue(sp.getLong("app_oa_token_date_line", 0) > System.currentTimeMillis());
        assertTrue(sp.getBoolean("app_login_flag", false));
    }

    @Test
    public void aRefusedRefreshEndsTheSession() throws Exception {
        signIn("wangwu", "123456");
        // With u3's tokens revoked and an expiry of 0, the refresh is refused. The request fails
        // with error_msg_logout, the login flag is cleared and LoginActivity is started.
        server.db.revokeTokens("u3");
        AppSPManager.share(app).edit().putLong("app_oa_token_date_line", 0).commit();

        Throwable failure = (Throwable) userInfo();
        assertEquals("error_msg_logout", failure.getMessage());
        assertFalse(AppSPManager.share(app).getBoolean("app_login_flag", true));
        assertEquals("com.zenvafen.app.activity.login.LoginActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
