/*
 * Exposes native features to JavaScript running in the hosting web page: each public method is a
 * dsbridge entry point that takes a JSON string, parses it with Gson and replies through a
 * CompletionHandler with a JsBridgeData JSON string. Some calls act directly on the hosting
 * JsBridgeWebActivity (title, right-hand buttons, share flag, new windows), and some read or
 * refresh OAuth tokens and the user profile kept in SharedPreferences via AppSPManager. Others
 * launch a screen or a native step and leave the reply for later: they store the handler in the
 * activity's single completion-handler slot, and the activity answers once a result arrives.
 * uploadImage, uploadMovie, chooseContacts and scanCode test that slot first and reply "try later"
 * while it is occupied. The payment, location and face methods assign the slot without testing it.
 */
package com.zenvafen.app.jshandler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvafen.app.activity.JsBridgeWebActivity;
import com.zenvafen.app.activity.contacts.selectcontacts.SelectContactsDialog;
import com.zenvafen.app.activity.pay.AliPayActivity;
import com.zenvafen.app.activity.pay.WeChatPayActivity;
import com.zenvafen.app.activity.web.SuperFileActivityV5;
import com.zenvafen.app.activity.web.SuperWebActivity;
import com.zenvafen.app.activity.web.WebCallUploadImageActivityV5;
import com.zenvafen.app.activity.web.WebCallUploadMovieActivityV5;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.config.Settings;
import com.zenvafen.app.data.JsButtonInfo;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.contact.ContactData;
import com.zenvafen.app.network.oaserver.TokenService;
import com.zenvafen.app.network.oaserver.login.OauthTokenResult;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.video.IjkVideoActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import tv.danmaku.ijk.media.example.activities.VideoActivity;

import wendu.dsbridge.CompletionHandler;

/**
 * Handler object whose public methods are called from page script; every reply is built by
 * JsBridgeData.toJSONString, so the page receives one JSON shape for success and failure alike.
 */
public class YunZaiHandlerV6 extends AbstractApiHandler {
    /**
     * Typed hosting activity, which is needed for its title, buttons, completion-handler slot and
     * location and face fields; only the JsBridgeWebActivity constructor assigns it, so after the
     * Context constructor it stays null.
     */
    private JsBridgeWebActivity context;

    /**
     * Hands the plain Context only to the base handler; the typed activity field is left unset.
     */
    public YunZaiHandlerV6(Context context) {
        super(context);
    }

    /**
     * Stores the activity both in the base class and in the typed field that every bridge method
     * here dereferences.
     */
    public YunZaiHandlerV6(JsBridgeWebActivity context) {
        super(context);
        this.context = context;
    }

    /**
     * One parser shared by all methods; each call casts its argument to String before parsing, so
     * a non-string argument throws ClassCastException before any work is done.
     */
    private final JsonParser jsonParser = new JsonParser();

    /**
     * Reads the required keys url, shareFlag and nBack, where a missing key makes get return null
     * and the following getAs call throw; nBack is recorded on the current activity before the new
     * window starts, and "ok" is sent as soon as the start request is made, not when the page
     * loads.
     */
    @JavascriptInterface
    public void navigationOpenWindow(Object value, CompletionHandler<String> handler) {
        JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
        String url = jsonObject.get("url").getAsString();
        boolean shareFlag = jsonObject.get("shareFlag").getAsBoolean();
        boolean nBack=jsonObject.get("nBack").getAsBoolean();
        context.setNBack(nBack);
        JsBridgeWebActivity.start(context, url, shareFlag);
        handler.complete(new JsBridgeData(true, "ok").toJSONString());
    }

    @JavascriptInterface
    public void setNavigationBarTitle(Object value, CompletionHandler<String> handler) {
        JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
        String title = jsonObject.get("title").getAsString();
        // An empty title is refused with a failure reply and the current title is left unchanged;
        // any other text replaces it.
        if (TextUtils.isEmpty(title)) {
            handler.complete(new JsBridgeData(false, "设置标题失败").toJSONString());
        } else {
            context.setTitle(title);
            handler.complete(new JsBridgeData(true, "ok").toJSONString());
        }
    }

    /**
     * 设置顶部右侧按钮
     *
     * @param value  value
     * @param handler handler
     */
    @JavascriptInterface
    public void setNavigationBarRightItems(Object value, CompletionHandler<String> handler) {
        // Requires showMenu, shareFlag and an items array; the activity receives the buttons in
        // the same order as the array, and an empty array yields an empty list.
        JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
        boolean showMenu = jsonObject.get("showMenu").getAsBoolean();
        boolean shareFlag = jsonObject.get("shareFlag").getAsBoolean();
        JsonArray itemsJson = jsonObject.get("items").getAsJsonArray();
        List<JsButtonInfo> jsButtonInfos = new ArrayList<>();
        JsonElement jsonElement;
        for (int i = 0; i < itemsJson.size(); i++) {
            // Each item is printed back to JSON text and parsed again, so JsButtonInfo receives a
            // JsonObject built from that text; a non-object item throws in getAsJsonObject.
            jsonElement = jsonParser.parse(String.valueOf(itemsJson.get(i)));
            JsButtonInfo jsButtonInfo = new JsButtonInfo(jsonElement.getAsJsonObject());
            jsButtonInfos.add(jsButtonInfo);
        }
        // The whole button set is replaced in one call together with the two flags, and success is
        // reported straight after.
        context.setRightButtons(showMenu, shareFlag, jsButtonInfos);
        handler.complete(new JsBridgeData(true, "设置成功").toJSONString());
    }

    /**
     * 设置该网页是否可以被分享
     *
     * @param value  value
     * @param handler handler
     */
    @JavascriptInterface
    public void setWebCanShare(Object value, CompletionHandler<String> handler) {
        JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
        boolean shareFlag = jsonObject.get("shareFlag").getAsBoolean();
        // Only the activity's share flag changes; nothing is shared at this point.
        context.setCanShareUrl(shareFlag);
        handler.complete(new JsBridgeData(true, "设置成功").toJSONString());
    }

    /**
     * 获取Token
     *
     * @param value  value
     * @param handler handler
     */
    @JavascriptInterface
    public void getToken(Object value, CompletionHandler<String> handler) {
        // With refresh false, the reply comes from cached preferences; with refresh true, a
        // blocking token refresh runs first and its result is saved before the reply is sent.
        JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
        boolean refresh = jsonObject.get("refresh").getAsBoolean();
        Map<String, Object> object = new HashMap<>();
        SharedPreferences sharedPreferences = AppSPManager.share(context);
        if (refresh) {
            //需要强制刷新
            String refreshToken = sharedPreferences.getString("app_oa_refresh_token", null);
            // No stored refresh token means no request is made and the page is told to log in
            // again.
            if (refreshToken == null) {
                handler.complete(new JsBridgeData(false, "授权信息失效，请重新登录！").toJSONString());
            } else {
                // Builds a refresh_token grant with the configured client id and secret; execute
                // runs synchronously, so the handler completes only after the server responds or
                // the call fails.
                Call<OauthTokenResult> call = RetrofitManager.share.oaRetrofitV3(context)
                        .create(TokenService.class)
                        .refreshToken("refresh_token", Settings.getInstance().clientId(), Settings.getInstance().clientSecret(), refreshToken);
                try {
                    Response<OauthTokenResult> response = call.execute();
                    // Only HTTP 200 counts as success; any other status is reported with its code
                    // in the message, for example 401 gives a failure ending in "(401)".
                    if (response.code() == 200) {
                        OauthTokenResult tokenResult = response.body();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("app_oa_access_token", tokenResult.getAccess_token());
                        editor.putString("app_oa_token_type", tokenResult.getToken_type());
                        editor.putString("app_oa_refresh_token", tokenResult.getRefresh_token());
                        editor.putString("app_oa_scope", tokenResult.getScope());
                        editor.putInt("app_oa_expires_in", tokenResult.getExpires_in());
                        // Absolute expiry in epoch milliseconds: with expires_in 7200 the deadline
                        // is now plus 7,200,000 ms; the 1000L literal makes the multiplication
                        // long, which keeps large lifetimes from overflowing int.
                        long tokenDateLine = System.currentTimeMillis() + tokenResult.getExpires_in() * 1000L;
                        editor.putLong("app_oa_token_date_line", tokenDateLine);
                        // apply writes to disk in the background, but the new values are visible
                        // to later reads from the same preferences right away, including
                        // getTokenSync.
                        editor.apply();
                        object.put("tokenType", tokenResult.getToken_type());
                        object.put("accessToken", tokenResult.getAccess_token());
                        object.put("scope", tokenResult.getScope());
                        object.put("tokenDateLine", tokenDateLine);
                        handler.complete(new JsBridgeData(true, "ok", object).toJSONString());
                    } else {
                        handler.complete(new JsBridgeData(false, "获取Token失败（" + response.code() + ")").toJSONString());
                    }
                } catch (IOException e) {
                    // An IOException whose message equals this marker gets the re-login reply;
                    // every other I/O failure gets the generic token failure reply.
                    if ("error_msg_logout".equals(e.getMessage())) {
                        handler.complete(new JsBridgeData(false, "授权信息失效，请重新登录！").toJSONString());
                    } else {
                        handler.complete(new JsBridgeData(false, "获取Token失败3！").toJSONString());
                    }
                }
            }
        } else {
            // Cached values are returned without checking the deadline; when nothing is stored,
            // the three strings are null and tokenDateLine is 0, still under a success flag.
            String tokenType = sharedPreferences.getString("app_oa_token_type", null);
            String accessToken = sharedPreferences.getString("app_oa_access_token", null);
            String scope = sharedPreferences.getString("app_oa_scope", null);
            long tokenDateLine = sharedPreferences.getLong("app_oa_token_date_line", 0L);
            object.put("tokenType", tokenType);
            object.put("accessToken", accessToken);
            object.put("scope", scope);
            object.put("tokenDateLine", tokenDateLine);
            handler.complete(new JsBridgeData(true, "ok", object).toJSONString());
        }
    }

    @JavascriptInterface
    public Object getTokenSync(Object value) {
        SharedPreferences sharedPreferences = AppSPManager.share(context);
        String tokenType = sharedPreferences.getString("app_oa_token_type", null);
        String accessToken = sharedPreferences.getString("app_oa_access_token", null);
        String scope = sharedPreferences.getString("app_oa_scope", null);
        long tokenDateLine = sharedPreferences.getLong("app_oa_token_date_line", 0L);
        Map<String, Object> object = new HashMap<>();
        object.put("tokenType", tokenType);
        object.put("accessToken", accessToken);
        object.put("scope", scope);
        object.put("tokenDateLine", tokenDateLine);
        return new JsBridgeData(true, "ok", object).toJSONString();
    }

    /**
     * 同步获取用户信息
     */
    @JavascriptInterface
    public Object getUserInfoSync(Object value) {
       // Returns the profile JSON directly to the calling script; getUserInfo delivers the same
       // string through the handler.
       return getUserInfoData();
    }
    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public void getUserInfo(Object value, CompletionHandler<Object> handler) {
        // Asynchronous form sharing getUserInfoData, so both entry points produce identical
        // replies.
        handler.complete(getUserInfoData());
    }
    /**
     * Reads the principal JSON from the named user_info preferences file; an empty or absent value
     * gives a failure reply.
     */
    private Object getUserInfoData(){
        String oaPrincipalJson = AppSPManager.share(context, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        if(TextUtils.isEmpty(oaPrincipalJson)){
            return new JsBridgeData(false,"无用户信息").toJSONString();
        }else {
            Gson gson = new Gson();
            // The stored principal is deserialized, its account is overwritten with app_account
            // from the default preferences (null when unset), and the object is serialized back
            // into the reply.
            Principal oaPrincipal = gson.fromJson(oaPrincipalJson, Principal.class);
            oaPrincipal.setAccount(AppSPManager.share(context).getString("app_account", null));
            return new JsBridgeData(true, "ok", oaPrincipal).toJSONString();
        }
    }

    @JavascriptInterface
    public void scanCode(Object value, CompletionHandler<String> handler){
        // Only one pending native request may hold the activity's handler slot; when it is
        // occupied, this call is refused instead of queued.
        if (context.getCompletionHandler() == null) {
            context.startToScanCode(handler);
        } else {
            handler.complete(new JsBridgeData(false, "请稍后再试").toJSONString());
        }
    }

    /**
     * 请求码
     */
    private final int REQUESTCODE_IMAGE = 985;
    /**
     * Request codes passed to startActivityForResult so the activity can tell image and movie
     * results apart; the payment methods use the literal codes 9901 and 9902 instead.
     */
    private final int REQUESTCODE_MOVIE = 99;
    private final int REQUESTCODE_FACE = 567;
    /**
     * 打开系统相册
     */
    @JavascriptInterface
    public void uploadImage(Object value, CompletionHandler<String> handler) {
        if (context.getCompletionHandler() == null) {
            // Requires count and a sourceType array; each source entry is copied as a string into
            // the bundle that the picker screen reads under the key "bundle".
            JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
            int count = jsonObject.get("count").getAsInt();
            JsonArray sourceTypeJson = jsonObject.get("sourceType").getAsJsonArray();
            ArrayList<String> sourceType = new ArrayList<>();
            for (int i = 0; i < sourceTypeJson.size(); i++) {
                sourceType.add(sourceTypeJson.get(i).getAsString());
            }
            Intent intent = new Intent(this.context, WebCallUploadImageActivityV5.class);
            Bundle bundle = new Bundle();
            bundle.putInt("count", count);
            bundle.putStringArrayList("sourceType", sourceType);
            intent.putExtra("bundle", bundle);
            // The handler is stored before the picker starts so that the activity's result
            // handling can find it and send the reply later; this method itself does not complete
            // it on success.
            context.setCompletionHandler(handler);
            this.context.startActivityForResult(intent, REQUESTCODE_IMAGE);
        } else {
            handler.complete(new JsBridgeData(false, "请稍后再试").toJSONString());
        }
    }

    /**
     * 打开摄像头
     */
    @JavascriptInterface
    public void uploadMovie(Object value, CompletionHandler<String> handler) {
        if (context.getCompletionHandler() == null) {
            // limitMinute is required and passed as an int; as with images, the handler waits in
            // the slot until the recording screen returns.
            JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
            int limitMinute = jsonObject.get("limitMinute").getAsInt();
            Intent intent = new Intent(this.context, WebCallUploadMovieActivityV5.class);
            Bundle bundle = new Bundle();
            bundle.putInt("limitMinute", limitMinute);
            intent.putExtra("bundle", bundle);
            context.setCompletionHandler(handler);
            this.context.startActivityForResult(intent, REQUESTCODE_MOVIE);
        } else {
            handler.complete(new JsBridgeData(false, "请稍后再试").toJSONString());
        }
    }

    /**
     * 选择联系人
     */
    @JavascriptInterface
    public void chooseContacts(Object value, CompletionHandler<String> handler) {
        if (context.getCompletionHandler()==null) {
            // Parsing and the count lookup run on the bridge thread, so a malformed argument
            // throws before any dialog work is scheduled.
            JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
            jsonObject.get("count").getAsInt();
            // The dialog is built on the UI thread because JavascriptInterface methods are called
            // on a WebView background thread, and Android views must be created on the main
            // thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The slot is filled only when this runnable runs, so there is a short window
                    // in which a second call would still find the slot empty.
                    context.setCompletionHandler(handler);
                    // 打开联系人选择框，选中的联系人交给网页；未选择关闭时回复取消
                    SelectContactsDialog dialog = new SelectContactsDialog(context);
                    dialog.setSelectFinishedInterface(new SelectContactsDialog.SelectFinishedInterface() {
                        @Override
                        public void selectFinishedReturn(List<ContactData> list) {
                            // The slot is cleared before replying so that the dismiss listener's
                            // identity check fails and the page does not also receive a cancel
                            // reply.
                            context.setCompletionHandler(null);
                            handler.complete(new JsBridgeData(true, "ok", list).toJSONString());
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            // The comparison is by reference: a cancel is sent only if this call's
                            // own handler is still waiting, which avoids replying twice or
                            // clearing a handler owned by a later request.
                            if (context.getCompletionHandler() == handler) {
                                context.setCompletionHandler(null);
                                handler.complete(new JsBridgeData(false, "用户取消").toJSONString());
                            }
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            handler.complete(new JsBridgeData(false, "请稍后再试").toJSONString());
        }
    }

    /**
     * 播放视频
     *
     * @param value  value
     * @param handler handler
     */
    @JavascriptInterface
    public void mediaPlayer(Object value, CompletionHandler<String> handler) {
        // Every key is optional: a missing url, title or content becomes null, skipTime becomes 0
        // and canForward becomes false.
        JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
        String url = jsonObject.has("url") ? jsonObject.get("url").getAsString() : null;
        long skipTime = jsonObject.has("skipTime") ? jsonObject.get("skipTime").getAsLong() : 0;
        String title = jsonObject.has("title") ? jsonObject.get("title").getAsString() : null;
        String content = jsonObject.has("content") ? jsonObject.get("content").getAsString() : null;
        boolean canForward = false;
        // canForward is read only from the nested config object; a top-level canForward key is
        // ignored.
        if (jsonObject.has("config")) {
            JsonObject configObject = jsonObject.getAsJsonObject("config");
            if (configObject != null && configObject.has("canForward")) {
                canForward = configObject.get("canForward").getAsBoolean();
            }
        }
        Intent intent = new Intent(this.context, IjkVideoActivity.class);
        Bundle bundle = new Bundle();
        // The player receives a fixed id and finds every value under the extra "message"; the page
        // is told "ok" as soon as the player starts, not when playback ends.
        bundle.putString("id", "1111");
        bundle.putString("url", url);
        bundle.putLong("skipTime", skipTime);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putBoolean("canForward", canForward);
        intent.putExtra("message", bundle);
        context.startActivity(intent);
        handler.complete(new JsBridgeData(true, "ok").toJSONString());
    }


    /**
     * 播放实时摄像头图像
     *
     * @param value  value
     * @param handler handler
     */
    @JavascriptInterface
    public void mediaPlayerRtsp(Object value, CompletionHandler<String> handler) {
        JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
        // A missing url or title is passed on as null to the RTSP player, and success is reported
        // immediately.
        String url = jsonObject.has("url") ? jsonObject.get("url").getAsString() : null;
        String title = jsonObject.has("title") ? jsonObject.get("title").getAsString() : null;
        VideoActivity.intentTo(this.context, url, title);
        handler.complete(new JsBridgeData(true, "ok").toJSONString());
    }

    /**
     * 打开文档
     *
     * @param value  value
     * @param handler handler
     */
    @JavascriptInterface
    public void openReadWithTimer(Object value, CompletionHandler<String> handler) {
        // All five keys are required; a missing one makes get return null and the getAsString call
        // throw before any screen opens.
        JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
        String url = jsonObject.get("url").getAsString(); // 待查看的url地址
        String openType = jsonObject.get("openType").getAsString(); // web/pdf
        String title = jsonObject.get("title").getAsString(); // 文档标题
        String id = jsonObject.get("id").getAsString(); // id
        String type = jsonObject.get("type").getAsString(); // 类型

        Intent intent;

        // openType chooses the viewer and must match exactly: "pdf" opens the file viewer and
        // "web" the web viewer, while "PDF" or "doc" gets a failure reply and returns before any
        // bundle is built.
        if ("pdf".equals(openType)) {
            intent = new Intent(this.context, SuperFileActivityV5.class);
        } else if ("web".equals(openType)) {
            intent = new Intent(this.context, SuperWebActivity.class);
        } else {
            handler.complete(new JsBridgeData(false, "类型只支持PDF和WEB").toJSONString());
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("openType", openType);
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putString("type", type);

        // Both viewers read the same five strings from the extra "bundle", and "ok" means the
        // viewer was started.
        intent.putExtra("bundle", bundle);
        this.context.startActivity(intent);

        handler.complete(new JsBridgeData(true, "ok").toJSONString());
    }

    /**
     * 微信支付
     *
     * @param value  value
     * @param handler handler
     */
    @JavascriptInterface
    public void wechatPay(Object value, CompletionHandler<String> handler) {
        JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
        // A missing payInfo key is refused at once; when present, payInfo must be a JSON object
        // here, unlike aliPay, where it is a string.
        if (jsonObject.has("payInfo")) {
            JsonObject payInfoJsonObject = jsonObject.getAsJsonObject("payInfo");
            String partnerid = "";
            String prepayid = "";
            String packageStr = "";
            String noncestr = "";
            String timestamp = "";
            String appid = "";
            String sign = "";
            // Each absent field becomes an empty string, so the payment screen always receives all
            // seven keys, some possibly blank.
            if (payInfoJsonObject != null) {
                appid = payInfoJsonObject.has("appid") ? payInfoJsonObject.get("appid").getAsString() : "";
                partnerid = payInfoJsonObject.has("partnerid") ? payInfoJsonObject.get("partnerid").getAsString() : "";
                prepayid = payInfoJsonObject.has("prepayid") ? payInfoJsonObject.get("prepayid").getAsString() : "";
                packageStr = payInfoJsonObject.has("package") ? payInfoJsonObject.get("package").getAsString() : "";
                noncestr = payInfoJsonObject.has("noncestr") ? payInfoJsonObject.get("noncestr").getAsString() : "";
                timestamp = payInfoJsonObject.has("timestamp") ? payInfoJsonObject.get("timestamp").getAsString() : "";
                sign = payInfoJsonObject.has("sign") ? payInfoJsonObject.get("sign").getAsString() : "";
            }
            Intent intent = new Intent(this.context, WeChatPayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("appid", appid);
            bundle.putString("partnerid", partnerid);
            bundle.putString("prepayid", prepayid);
            bundle.putString("packageStr", packageStr);
            bundle.putString("noncestr", noncestr);
            bundle.putString("timestamp", timestamp);
            bundle.putString("sign", sign);
            intent.putExtra("payInfo", bundle);
            // The handler is placed in the slot without checking for a pending one and waits for
            // the result of request 9902; the package field is renamed packageStr in the bundle.
            context.setCompletionHandler(handler);
            this.context.startActivityForResult(intent, 9902);
        } else {
            handler.complete(new JsBridgeData(false, "获取支付信息失败，请重试！").toJSONString());
        }
    }

    /**
     * 支付宝支付
     *
     * @param value  value
     * @param handler handler
     */
    @JavascriptInterface
    public void aliPay(Object value, CompletionHandler<String> handler) {
        JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
        if (jsonObject.has("payInfo")) {
            // The Alipay order is one opaque string passed through unchanged under the key
            // "payInfo", and the reply comes later from the result of request 9901.
            String payInfo = jsonObject.get("payInfo").getAsString();
            Intent intent = new Intent(this.context, AliPayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("payInfo", payInfo);
            intent.putExtra("payInfo", bundle);
            context.setCompletionHandler(handler);
            this.context.startActivityForResult(intent, 9901);
        } else {
            handler.complete(new JsBridgeData(false, "获取支付信息失败，请重试！").toJSONString());
        }
    }

    /**
     * 获取定位 type 1
     *
     * @param value  value
     * @param handler handler
     */
    @JavascriptInterface
    public void userLocation(Object value, CompletionHandler<String> handler) {
        // Parsing only confirms the argument is a JSON object; the handler and locationType 1 are
        // set first so that they are in place when myPermissionRequest runs.
        jsonParser.parse((String) value).getAsJsonObject();
        this.context.setCompletionHandler(handler);
        this.context.locationType = 1;
        this.context.myPermissionRequest();
    }

    /**
     * 获取定位 type 2
     *
     * @param value  value
     * @param handler handler
     */
    @JavascriptInterface
    public void userLocationContainAp(Object value, CompletionHandler<String> handler) {
        JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
        // bssids is required: if it is missing, getAsJsonArray returns null and the size call
        // throws; an empty array passes an empty list to the activity.
        JsonArray bssidsJsonArray = jsonObject.getAsJsonArray("bssids");
        ArrayList<String> bssids = new ArrayList<>();
        for (int i = 0; i < bssidsJsonArray.size(); i++) {
            bssids.add(bssidsJsonArray.get(i).getAsString());
        }
        this.context.setCompletionHandler(handler);
        // Type 2 together with the access-point list is stored on the activity before the
        // permission request, in the same order as userLocation.
        this.context.locationType = 2;
        this.context.bssids = bssids;
        this.context.myPermissionRequest();
    }

    /**
     * 获取Mac地址 type 3
     *
     * @param value  value
     * @param handler handler
     */
    @JavascriptInterface
    public void getMac(Object value, CompletionHandler<String> handler) {
        // Same flow as userLocation, but with locationType 3, so the activity's permission path
        // produces the MAC reply through the stored handler.
        jsonParser.parse((String) value).getAsJsonObject();
        this.context.setCompletionHandler(handler);
        this.context.locationType = 3;
        this.context.myPermissionRequest();
    }

    /**
     * 活体检测
     *
     * @param value  value
     * @param handler handler
     */
    @JavascriptInterface
    public void faceLiveCollection(Object value, CompletionHandler<String> handler) {
        JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
        // live defaults to false and userId to an empty string; setting isCompare to false marks
        // this as collection rather than comparison.
        Boolean live = jsonObject.has("live") ? jsonObject.get("live").getAsBoolean() : false;
        String userId = jsonObject.has("userId") ? jsonObject.get("userId").getAsString() : "";
        this.context.live = live;
        this.context.isCompare = false;
        this.context.compareUserId = userId;
        this.context.setCompletionHandler(handler);
        this.context.startFaceCollection();
    }

    /**
     * 人脸比对
     *
     * @param value  value
     * @param handler handler
     */
    @JavascriptInterface
    public void faceCompare(Object value, CompletionHandler<String> handler) {
        JsonObject jsonObject = jsonParser.parse((String) value).getAsJsonObject();
        String userId = jsonObject.has("userId") ? jsonObject.get("userId").getAsString() : "";
        // Comparison always forces live to true and sets isCompare, so startFaceCollection runs in
        // compare mode against userId, which is empty when absent.
        this.context.live = true;
        this.context.isCompare = true;
        this.context.compareUserId = userId;
        this.context.setCompletionHandler(handler);
        this.context.startFaceCollection();
    }
}
