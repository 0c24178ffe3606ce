/*
 * These tests cover the about screen, the update dialog and the feedback link, all against a local
 * server whose release and config data are read and changed under synchronized(server). Screens
 * started by clicks are caught with next() and then built with Robolectric from those intents. The
 * download test acts as the system DownloadManager itself: it fetches the APK over HTTP, writes it
 * to the request's destination, marks the request successful and broadcasts completion. It then
 * checks that the dialog offers an install intent. Both update tests end by checking that no timer
 * work is left after destroy.
 */
package com.zenvafen.app.home;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenvafen.app.R;
import com.zenvafen.app.activity.me.FeedBackActivity;
import com.zenvafen.app.activity.me.InRegardToWeActivity;
import com.zenvafen.app.appupdate.AppUpDateDialogActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.stub.server.ShellApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Objects;
import java.util.stream.LongStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutAndUpdateTest extends HomeTestBase {

    @Test
    public void aboutShowsTheVersionAndFindsTheNewerRelease() {
        InRegardToWeActivity about = Robolectric.buildActivity(InRegardToWeActivity.class).setup().get();
        assertEquals("版本：5.1.173.211", text(about.getWindow().getDecorView(), R.id.textView13));
        click(about.findViewById(R.id.check_up));
        // The version check starts the update dialog as a separate activity. Its intent carries
        // the download URL and the release's version name.
        Intent dialog = next();
        assertEquals(AppUpDateDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(server.url() + "download/app.apk", dialog.getStringExtra("url"));
        // Server state is only touched while holding the server's lock, the same object the other
        // tests lock.
        synchronized (server) {
            assertEquals(server.api(ShellApi.class).release.versionName, dialog.getStringExtra("updateVersionCode"));
            // Lowering the release's versionCode to 173 makes the second check report that there
            // is no newer version. The finally block puts back 174 so later tests still see a
            // newer release.
            server.api(ShellApi.class).release.versionCode = 173;
        }
        try {
            click(about.findViewById(R.id.check_up));
            assertEquals("暂无新版本可更新", toast());
        } finally {
            synchronized (server) {
                server.api(ShellApi.class).release.versionCode = 174;
            }
        }
    }

    @Test
    public void feedbackOpensTheConfiguredPage() {
        String page;
        synchronized (server) {
            page = server.api(ShellApi.class).config.get("app_feedback_url");
        }
        // The configured page is written into shared preferences before the screen is built. The
        // final assertion checks that this page reaches the web screen's intent unchanged.
        AppSPManager.share(app).edit().putString("app_feedback_url", page).commit();
        InRegardToWeActivity about = Robolectric.buildActivity(InRegardToWeActivity.class).setup().get();
        click(about.findViewById(R.id.feedback));
        // FeedBackActivity is built from the intent the about screen started, and it in turn
        // starts the web screen whose url parameter is checked.
        Robolectric.buildActivity(FeedBackActivity.class, next()).setup();
        assertEquals(page, url(next()));
    }

    @Test
    public void updateDialogDownloadsTheApkAndOffersToInstallIt() throws Exception {
        // A connected Wi-Fi network makes the dialog download without the mobile-data prompt
        // exercised in the last test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppUpDateDialogActivity.start(screen(), server.url() + "download/app.apk", "5.1.174.212", "修复已知问题", 0);
        ActivityController<AppUpDateDialogActivity> controller = Robolectric.buildActivity(AppUpDateDialogActivity.class, next()).setup();
        AppUpDateDialogActivity dialog = controller.get();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.desc).contains("5.1.174.212"));
        click(dialog.findViewById(R.id.update));
        // asked for storage first; the grant alone starts the download
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission result is delivered by calling the callback directly. A grant result of 0
        // equals PackageManager.PERMISSION_GRANTED.
        dialog.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals("正在升级新版本", text(dialog.getWindow().getDecorView(), R.id.desc1));
        assertTrue(dialog.findViewById(R.id.progressBar3).isShown());

        // the system's download service: fetch the apk from the stand-in into the destination
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The test does not know the enqueued request's id, so it probes ids 0 to 99 and takes the
        // first one found. get() throws if nothing was enqueued in that range.
        ShadowDownloadManager.ShadowRequest download = shadowOf(LongStream.range(0, 100).mapToObj(downloads::getRequest)
                .filter(Objects::nonNull).findFirst().get());
        assertEquals(server.url() + "download/app.apk", download.getUri().toString());
        // The test fetches the bytes itself and writes them where the request says, because the
        // shadow download manager transfers nothing.
        byte[] apk = new OkHttpClient().newCall(new Request.Builder().url(download.getUri().toString()).build()).execute().body().bytes();
        File file = new File(download.getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), apk);
        // The status is set before the broadcast so that the receiver sees a successful download
        // when it handles the completion.
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Draining the main looper delivers the completion broadcast to the dialog's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件下载完成", text(dialog.getWindow().getDecorView(), R.id.desc));
        // The install intent is only started after a delay, so the clock is advanced two seconds
        // before looking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/YZSchool/YZSchool.apk"));
        assertTrue(dialog.isFinishing());
        stopsPollingWhenDestroyed(controller);
    }

    @Test
    public void overMobileDataTheDownloadWaitsForConsent() throws Exception {
        // No Wi-Fi network is set up here, so tapping update leads to a confirmation dialog
        // instead of an immediate download.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppUpDateDialogActivity.start(screen(), server.url() + "download/app.apk", "5.1.174.212", "修复已知问题", 0);
        ActivityController<AppUpDateDialogActivity> controller = Robolectric.buildActivity(AppUpDateDialogActivity.class, next()).setup();
        click(controller.get().findViewById(R.id.update));
        clickInDialog("继续下载");
        assertEquals("正在下载，请等待下载完成", text(controller.get(), R.id.desc));
        stopsPollingWhenDestroyed(controller);
    }

    /** After destroy, the progress timer posts nothing more to the main thread. */
    private static void stopsPollingWhenDestroyed(ActivityController<AppUpDateDialogActivity> controller) throws InterruptedException {
        // The lifecycle is run in order down to destroy, which is when the dialog's timer is
        // expected to stop.
        controller.pause().stop().destroy();
        // The first sleep gives a still-running timer thread time to post, idle() runs whatever
        // was posted, and the longer second sleep checks that nothing new arrives afterwards.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
