/*
 * Every bridge method answers with a JsBridgeData JSON string, either returned (the Sync ones) or
 * passed to the CompletionHandler. Most of them parse the page's argument as a JSON object first.
 * Token and user data are read from the default prefs and the user_info file. getToken can first
 * renew the session through the OA server and store the result with RetrofitManager.putToken. The
 * rest start a browser, video or reader screen from mContext with the page's values as extras.
 */
package com.zenvafen.app.jshandler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvafen.app.activity.JsBridgeWebActivity;
import com.zenvafen.app.activity.web.SuperFileActivityV5;
import com.zenvafen.app.activity.web.SuperWebActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.fragment.ApplicationFragment;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.TokenService;
import com.zenvafen.app.network.oaserver.login.OauthTokenResult;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.video.IjkVideoActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import tv.danmaku.ijk.media.example.activities.VideoActivity;

import wendu.dsbridge.CompletionHandler;

/**
 * The "JsV6" object of the applications tab. It answers as YunZaiHandlerV6 does for what the tab
 * can do: it has no top bar and receives no activity results, so those calls are not offered.
 */
public class YunZaiFragmentHandlerV6 extends AbstractApiHandler {
    /**
     * The tab that owns this bridge; navigationOpenWindow sets its nBack flag.
     */
    private final ApplicationFragment fragment;
    private final JsonParser jsonParser = new JsonParser();

    public YunZaiFragmentHandlerV6(Context context, ApplicationFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * The argument must be a JSON object string; any other value fails here and the call throws
     * before answering.
     */
    private JsonObject parse(Object value) {
        return jsonParser.parse((String) value).getAsJsonObject();
    }

    /**
     * Null for an absent key, so optional values reach the extras as null.
     */
    private static String string(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : null;
    }

    @JavascriptInterface
    public void navigationOpenWindow(Object value, CompletionHandler<String> handler) {
        // url, shareFlag and nBack are all required; a missing one makes get return null and the
        // call throws. nBack is stored on the fragment before the new screen starts.
        JsonObject json = parse(value);
        fragment.nBack = json.get("nBack").getAsBoolean();
        JsBridgeWebActivity.start(mContext, json.get("url").getAsString(), json.get("shareFlag").getAsBoolean());
        handler.complete(new JsBridgeData(true, "ok").toJSONString());
    }

    @JavascriptInterface
    public void getToken(Object value, CompletionHandler<String> handler) {
        SharedPreferences sp = AppSPManager.share(mContext);
        // With refresh false the stored token is returned as it is, whatever its date line.
        if (parse(value).get("refresh").getAsBoolean()) {
            String refreshToken = sp.getString("app_oa_refresh_token", null);
            if (refreshToken == null) {
                handler.complete(new JsBridgeData(false, "授权信息失效，请重新登录！").toJSONString());
                return;
            }
            try {
                // execute() runs the refresh on the calling thread and waits for it.
                Response<OauthTokenResult> response = RetrofitManager.share.oaRetrofitV3(mContext)
                        .create(TokenService.class)
                        .refreshToken(TokenService.GRANT_TYPE_REFRESH_TOKEN, Settings.getInstance().clientId(),
                                Settings.getInstance().clientSecret(), refreshToken)
                        .execute();
                // The code is put into the message, e.g. 401 gives "获取Token失败（401)".
                if (response.code() != 200) {
                    handler.complete(new JsBridgeData(false, "获取Token失败（" + response.code() + ")").toJSONString());
                    return;
                }
                // putToken sets the date line to now plus expires_in seconds, e.g. 7200 gives two
                // hours ahead.
                RetrofitManager.putToken(sp.edit(), response.body()).commit();
            } catch (IOException e) {
                // RetrofitManager marks a session that can't be renewed with this message, which
                // becomes the re-login text; any other IO failure gets the generic one.
                handler.complete(new JsBridgeData(false, "error_msg_logout".equals(e.getMessage())
                        ? "授权信息失效，请重新登录！" : "获取Token失败3！").toJSONString());
                return;
            }
        }
        handler.complete((String) getTokenSync(value));
    }

    @JavascriptInterface
    public Object getTokenSync(Object value) {
        SharedPreferences sp = AppSPManager.share(mContext);
        Map<String, Object> object = new HashMap<>();
        // Absent keys give null strings and a date line of 0; tokenDateLine is the expiry in
        // milliseconds since the epoch.
        object.put("tokenType", sp.getString("app_oa_token_type", null));
        object.put("accessToken", sp.getString("app_oa_access_token", null));
        object.put("scope", sp.getString("app_oa_scope", null));
        object.put("tokenDateLine", sp.getLong("app_oa_token_date_line", 0L));
        return new JsBridgeData(true, "ok", object).toJSONString();
    }

    @JavascriptInterface
    public Object getUserInfoSync(Object value) {
        // An absent or empty principal is reported as a failure rather than parsed.
        String json = AppSPManager.share(mContext, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        if (TextUtils.isEmpty(json)) {
            return new JsBridgeData(false, "无用户信息").toJSONString();
        }
        Principal principal = new Gson().fromJson(json, Principal.class);
        // The account from the default prefs overwrites whatever the parsed principal held, and is
        // null when none was stored.
        principal.setAccount(AppSPManager.share(mContext).getString("app_account", null));
        return new JsBridgeData(true, "ok", principal).toJSONString();
    }

    @JavascriptInterface
    public void getUserInfo(Object value, CompletionHandler<Object> handler) {
        handler.complete(getUserInfoSync(value));
    }

    @JavascriptInterface
    public void mediaPlayer(Object value, CompletionHandler<String> handler) {
        JsonObject json = parse(value);
        JsonObject config = json.has("config") ? json.getAsJsonObject("config") : null;
        Bundle bundle = new Bundle();
        bundle.putString("id", "1111");
        bundle.putString("url", string(json, "url"));
        // config is optional, and canForward is true only when config sets it to true; skipTime
        // defaults to 0.
        bundle.putLong("skipTime", json.has("skipTime") ? json.get("skipTime").getAsLong() : 0);
        bundle.putString("title", string(json, "title"));
        bundle.putString("content", string(json, "content"));
        bundle.putBoolean("canForward", config != null && config.has("canForward") && config.get("canForward").getAsBoolean());
        mContext.startActivity(new Intent(mContext, IjkVideoActivity.class).putExtra("message", bundle));
        handler.complete(new JsBridgeData(true, "ok").toJSONString());
    }

    @JavascriptInterface
    public void mediaPlayerRtsp(Object value, CompletionHandler<String> handler) {
        JsonObject json = parse(value);
        VideoActivity.intentTo(mContext, string(json, "url"), string(json, "title"));
        handler.complete(new JsBridgeData(true, "ok").toJSONString());
    }

    @JavascriptInterface
    public void openReadWithTimer(Object value, CompletionHandler<String> handler) {
        JsonObject json = parse(value);
        String openType = json.get("openType").getAsString();
        // openType is matched exactly: "pdf" or "web" picks the screen, and anything else, e.g.
        // "PDF", is refused.
        Class<?> screen = "pdf".equals(openType) ? SuperFileActivityV5.class : "web".equals(openType) ? SuperWebActivity.class : null;
        if (screen == null) {
            handler.complete(new JsBridgeData(false, "类型只支持PDF和WEB").toJSONString());
            return;
        }
        Bundle bundle = new Bundle();
        // All five keys are required; a missing one throws before the screen starts.
        for (String key : new String[]{"url", "openType", "title", "id", "type"}) {
            bundle.putString(key, json.get(key).getAsString());
        }
        mContext.startActivity(new Intent(mContext, screen).putExtra("bundle", bundle));
        handler.complete(new JsBridgeData(true, "ok").toJSONString());
    }
}
