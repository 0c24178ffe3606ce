package com.zenvafen.app.home;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenvafen.app.R;
import com.zenvafen.app.appupdate.AppUpDateDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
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
    public void updateDialogDownloadsTheApkAndOffersToInstallIt() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppUpDateDialogActivity.start(screen(), server.url() + "download/app.apk", "5.1.174.212", "修复已知问题", 0);
        AppUpDateDialogActivity dialog = Robolectric.buildActivity(AppUpDateDialogActivity.class, next()).setup().get();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.desc).contains("5.1.174.212"));
        tap(dialog.findViewById(R.id.update));
        assertEquals("正在升级新版本", text(dialog.getWindow().getDecorView(), R.id.desc1));
        assertTrue(dialog.findViewById(R.id.progressBar3).isShown());

        // the system's download service: fetch the apk from the stand-in into the destination
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest download = shadowOf(LongStream.range(0, 100).mapToObj(downloads::getRequest)
                .filter(Objects::nonNull).findFirst().get());
        assertEquals(server.url() + "download/app.apk", download.getUri().toString());
        byte[] apk = new OkHttpClient().newCall(new Request.Builder().url(download.getUri().toString()).build()).execute().body().bytes();
        File file = new File(download.getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), apk);
        download.setTotalSize(apk.length);
        download.setBytesSoFar(apk.length);
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件下载完成", text(dialog.getWindow().getDecorView(), R.id.desc));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/YZSchool/YZSchool.apk"));
        assertTrue(dialog.isFinishing());
    }
}
