/*
 * Singleton that reports this device and its push token to two servers and keeps a socket.io
 * channel that signals when this account is logged out elsewhere. init stores the Application,
 * clears the listeners and drops any open socket. getToken registers with the push service and, on
 * success, posts the token to the company server and to the OA server, together with the user id
 * read from stored principal JSON. initSocketIoClient reads the socket URL and the access token
 * from preferences at call time. A logout event closes that socket and, if the login flag is still
 * set, calls the listeners on the main thread.
 */
package com.zenvafen.app.push;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.zenvafen.app.BuildConfig;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.company.DevicePushService;
import com.zenvafen.app.network.company.device.DeviceInfoParam;
import com.zenvafen.app.network.company.device.DeviceTokenParam;
import com.zenvafen.app.network.oaserver.DeviceService;
import com.zenvafen.app.network.oaserver.device.DeviceTokenOAParam;
import com.zenvafen.app.network.oaserver.user.Principal;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 推送：设备与推送 token 的上报，以及单点登录通道（socket.io，地址为 OA 配置 "app_socket_url"）。
 * 账号在其他设备登录时服务端发出 "logout" 事件，每个登记的 LogoutListener 在主线程收到 onLogout。
 */
public class PushManager {

    private static final String TAG = PushManager.class.getSimpleName();
    private static final String LOGOUT_EVENT = "logout";
    /**
     * Created eagerly, and share() returns this one instance, so the socket and the listener list
     * are shared by the whole process.
     */
    private static final PushManager INSTANCE = new PushManager();

    public interface LogoutListener {
        void onLogout(String message);
    }

    /**
     * CopyOnWriteArrayList lets the posted loop in onLogoutEvent iterate while other threads
     * register or unregister, without ConcurrentModificationException. Each loop sees the list as
     * it was when the loop began.
     */
    private final List<LogoutListener> logoutListeners = new CopyOnWriteArrayList<>();
    private Application application;
    /**
     * Written only under this object's lock: in initSocketIoClient, in closeSocket and in the
     * synchronized block of onLogoutEvent.
     */
    private Socket socket;

    public static PushManager share() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        // Makes init a reset. Listeners registered before a second init are dropped and must
        // register again.
        logoutListeners.clear();
        closeSocket();
    }

    public void onDestroy() {
        closeSocket();
    }

    public void registerLogoutListener(LogoutListener listener) {
        // The contains check, which compares by equals, keeps out duplicates, so a listener
        // registered twice is still called once per logout.
        if (!logoutListeners.contains(listener)) {
            logoutListeners.add(listener);
        }
    }

    public void unRegisterLogoutListener(LogoutListener listener) {
        logoutListeners.remove(listener);
    }

    /**
     * 本机的设备号：首次生成后保存在 SP 中；还没有任何 Context 时为 null。
     */
    public String getDeviceId() {
        Context context = context();
        if (context == null) {
            return null;
        }
        SharedPreferences sp = AppSPManager.share(context);
        String deviceId = sp.getString("push_device_id", null);
        // On the first call a random UUID is saved with apply(). apply() updates the in-memory
        // preferences at once and writes to disk in the background, so later calls in this process
        // get the same id.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("push_device_id", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * 上报设备信息到公司服务器。
     */
    public void postDeviceInfo() {
        // The device id is null when no Context is known yet, and it is sent as null.
        DeviceInfoParam param = new DeviceInfoParam(getDeviceId(), Build.MODEL, Build.VERSION.RELEASE,
                BuildConfig.APPLICATION_ID, BuildConfig.VERSION_CODE);
        RetrofitManager.share.companyRetrofit().create(DevicePushService.class)
                .postDeviceInfo(param).enqueue(new LogCallback("postDeviceInfo"));
    }

    /**
     * 注册推送，拿到 token 后上报到公司服务器和 OA 服务器。
     */
    public void getToken(Context context) {
        // Only the application context is captured by the callback, so a caller such as an
        // Activity is not kept alive by a late callback.
        final Context appContext = context.getApplicationContext();
        XGPushManager.registerPush(appContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // String.valueOf turns the callback's Object into the token text; a null data
                // becomes the text "null".
                String token = String.valueOf(data);
                String deviceId = getDeviceId();
                // The two reports are independent: neither waits for the other, and LogCallback
                // only logs each result.
                RetrofitManager.share.companyRetrofit().create(DevicePushService.class)
                        .postDeviceToken(new DeviceTokenParam(deviceId, token))
                        .enqueue(new LogCallback("postDeviceToken"));
                // userId is null when no principal JSON is stored yet, and it is sent that way.
                RetrofitManager.share.oaRetrofitV3(appContext).create(DeviceService.class)
                        .deviceToken(new DeviceTokenOAParam(userId(appContext), deviceId, token, "android"))
                        .enqueue(new LogCallback("deviceToken"));
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // Failure is only logged. The token is reported again only when getToken is called
                // again.
                Log.e(TAG, "registerPush: " + errCode + " " + msg);
            }
        });
    }

    /**
     * 以当前 token 连接单点登录通道；已有的连接先关闭。
     */
    public synchronized void initSocketIoClient() {
        final Context context = context();
        if (context == null) {
            return;
        }
        String url = AppSPManager.share(context).getString("app_socket_url", null);
        // With no socket URL this returns before closeSocket, so an already open connection stays
        // open.
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "initSocketIoClient: 无 app_socket_url");
            return;
        }
        closeSocket();
        IO.Options options = new IO.Options();
        // forceNew gives this connection its own manager instead of one shared for the same URL.
        // The transports list allows only WebSocket, with no long polling.
        options.forceNew = true;
        options.transports = new String[]{WebSocket.NAME};
        // The access token is an empty string when none is stored, so the query becomes
        // "token=&deviceId=" followed by the id.
        options.query = "token=" + AppSPManager.share(context).getString("app_oa_access_token", "")
                + "&deviceId=" + getDeviceId();
        try {
            final Socket s = IO.socket(url, options);
            // The handler captures s instead of reading the field, so a late event from a replaced
            // socket still closes that socket. The event's first argument becomes the message, or
            // "" when there is none.
            s.on(LOGOUT_EVENT, args -> onLogoutEvent(s, context, args.length > 0 ? String.valueOf(args[0]) : ""));
            // connect() returns the same socket, so the field holds the instance the handler
            // captured.
            socket = s.connect();
        } catch (java.net.URISyntaxException e) {
            Log.e(TAG, "initSocketIoClient: " + url, e);
        }
    }

    /**
     * Runs on the socket's thread. A device that is no longer signed in has nothing to be logged
     * out of; otherwise the channel closes and every listener is told on the main thread.
     */
    private void onLogoutEvent(Socket s, Context context, String message) {
        synchronized (this) {
            s.close();
            // The identity check leaves a newer socket in place if initSocketIoClient replaced s
            // before this event ran.
            if (socket == s) {
                socket = null;
            }
        }
        // The login flag is checked only after closing, so the channel is shut even when no
        // listener is told.
        if (!AppSPManager.share(context).getBoolean("app_login_flag", false)) {
            return;
        }
        // The list is read when the posted task runs on the main looper, not when the event
        // arrived, so a listener removed in between is skipped.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (LogoutListener listener : logoutListeners) {
                listener.onLogout(message);
            }
        });
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private Context context() {
        // Before init, this falls back to AppSPManager.appContext(). If that is null, getDeviceId
        // returns null and initSocketIoClient returns without connecting.
        return application != null ? application : AppSPManager.appContext();
    }

    private static String userId(Context context) {
        // The principal comes from a separate, named preferences file, not the default one; with
        // no stored JSON the id is null.
        String json = AppSPManager.share(context, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", null);
        Principal principal = json == null ? null : new Gson().fromJson(json, Principal.class);
        return principal == null ? null : principal.getUserId();
    }

    private static class LogCallback implements Callback<ResponseBody> {
        private final String name;

        LogCallback(String name) {
            this.name = name;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Any HTTP status, error codes included, arrives here as a response and is only logged
            // with its code.
            Log.i(TAG, name + ": " + response.code());
            if (response.body() != null) {
                // Closing the body frees the connection it was read from.
                response.body().close();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Network errors are logged under the call's name and nothing is retried.
            Log.e(TAG, name, t);
        }
    }
}
