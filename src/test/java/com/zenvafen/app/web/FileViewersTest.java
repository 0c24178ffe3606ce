/*
 * Tests the file viewer, the timed document reader and the timed web reader against the server's
 * file center, with native graphics so that pictures decode. show and showUrl start
 * FileShowActivity through its static start from a bare host activity and then launch the intent
 * that start produced. read builds the bundle extra both readers take. Results that arrive later
 * are awaited with waitFor. Downloads land in Download/YZSchool under the app's external files
 * dir, and the tests check both what is saved there and that failed downloads leave nothing
 * behind.
 */
package com.zenvafen.app.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.FileShowActivity;
import com.zenvafen.app.activity.web.SuperFileActivityV5;
import com.zenvafen.app.activity.web.SuperWebActivity;
import com.zenvafen.app.view.PinchImageView;
import com.zenvafen.stub.server.FilesApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The file viewer, the document reader and the web reader, against the stand-in's file center. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the image viewer decodes the downloaded picture
public class FileViewersTest extends WebTestBase {

    private FileShowActivity show(String id) {
        return showUrl(server.url() + "filecenter/file/" + id);
    }

    private FileShowActivity showUrl(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileShowActivity.start(host, url);
        // The started intent is taken from the host's shadow, so the test covers the intent that
        // FileShowActivity.start builds.
        return launch(FileShowActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void fileShowDownloadsAndPicksTheViewer() throws Exception {
        final FileShowActivity text = show("f1");
        final FrameLayout container = text.findViewById(R.id.container_fl);
        // A text file must end up shown in a web view inside the container, with its file name
        // visible on the screen.
        waitFor(() -> container.getChildCount() > 0);
        assertTrue(container.getChildAt(0) instanceof WebView);
        assertTrue(find(text.getWindow().getDecorView(), "通知.txt") != null);
        // The saved name ends with "_" plus the original name, so the filter matches it whatever
        // prefix is added before it.
        File saved = new File(text.getExternalFilesDir("Download"), "YZSchool").listFiles((dir, name) -> name.endsWith("_通知.txt"))[0];
        // The saved bytes must equal the bytes the server stores for f1.
        assertArrayEquals(server.api(FilesApi.class).files.get("f1").bytes, Files.readAllBytes(saved.toPath()));

        FileShowActivity image = show("f2");
        final FrameLayout images = image.findViewById(R.id.container_fl);
        waitFor(() -> images.getChildCount() > 0);
        // A picture is shown in a PinchImageView.
        assertTrue(images.getChildAt(0) instanceof PinchImageView);

        FileShowActivity pdf = show("f3");
        final Button other = pdf.findViewById(R.id.open_file_btn);
        // A PDF gets no in-app viewer. Instead the open-with button appears, showing the file name
        // and a second line.
        waitFor(() -> other.getVisibility() == View.VISIBLE);
        assertEquals("课程表.pdf\n选择其他程序打开", other.getText().toString());
        other.performClick();
        Intent chooser = shadowOf(pdf).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The chooser wraps an ACTION_VIEW intent whose URI uses the app's FileProvider authority.
        assertEquals("com.zenvafen.yunplatform.hbfc.AppFileProvider", view.getData().getAuthority());
    }

    @Test
    public void failedDownloadsLeaveNoFileToReopen() throws Exception {
        FileShowActivity missing = show("f404"); // the server answers 404
        // A 404 answer must end in the download-failed toast.
        waitFor(() -> "文件下载失败！".equals(ShadowToast.getTextOfLatestToast()));
        File dir = new File(missing.getExternalFilesDir("Download"), "YZSchool");
        // The folder may not exist at all after the failure, so absent and empty both count as
        // zero files.
        assertEquals(0, dir.exists() ? dir.listFiles().length : 0);

        // Port 0 picks a free port, with a backlog of 1, bound to loopback only.
        ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()); // drops after 4 of 100 bytes
        new Thread(() -> {
            try (Socket s = cut.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // Request lines are read up to the blank line that ends the headers.
                while (!request.readLine().isEmpty()) {
                }
                // The reply promises 100 bytes but sends 4. The socket then closes with the try
                // block, so the client sees a cut-off body.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\npart".getBytes());
            } catch (IOException ignored) {
            }
        }).start();
        // Resetting toasts keeps the earlier 404 toast from satisfying the next wait.
        ShadowToast.reset();
        showUrl("http://127.0.0.1:" + cut.getLocalPort() + "/cut.txt");
        waitFor(() -> "文件下载失败！".equals(ShadowToast.getTextOfLatestToast()));
        cut.close();
        // The partial download must not leave a file in the folder.
        assertEquals(0, dir.listFiles().length);
    }

    private Intent read(String url, String openType) {
        Bundle bundle = new Bundle(); // as JsV6.openReadWithTimer passes it
        String[] values = {"url", url, "openType", openType, "title", "课程表", "id", "7", "type", "1"};
        // The array holds key and value pairs and i steps by 2: i=0 puts url, i=2 puts openType,
        // and so on through 5 pairs.
        for (int i = 0; i < values.length; i += 2) {
            bundle.putString(values[i], values[i + 1]);
        }
        return new Intent().putExtra("bundle", bundle);
    }

    @Test
    public void documentReaderDownloadsOnceAndReopens() throws Exception {
        Intent intent = read(server.url() + "filecenter/file/f3", "pdf").setClass(app, SuperFileActivityV5.class);
        SuperFileActivityV5 first = launch(SuperFileActivityV5.class, intent);
        assertTrue(find(first.getWindow().getDecorView(), "课程表") != null);
        final File dir = new File(first.getExternalFilesDir("Download"), "YZSchool");
        // The document reader must save f3 once, as a single file whose name ends in _f3.
        waitFor(() -> dir.listFiles((d, name) -> name.endsWith("_f3")).length == 1);
        // A second launch with the same intent must not finish right away.
        SuperFileActivityV5 again = launch(SuperFileActivityV5.class, intent);
        assertTrue(!again.isFinishing());
    }

    @Test
    public void webReaderLoadsPageAndStartsTimer() {
        String page = apps();
        SuperWebActivity activity = launch(SuperWebActivity.class, read(page, "web").setClass(app, SuperWebActivity.class));
        WebView webView = activity.findViewById(R.id.superWebView);
        // The web reader loads the given URL as it is and takes its title from the bundle.
        assertEquals(page, web(webView).getLastLoadedUrl());
        assertEquals("课程表", activity.getTitle().toString());
        // Robolectric shows no window; the timer ticks once the window is shown, as on a device
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // The timer must show once the page has finished with the window visible.
        webView.getWebViewClient().onPageFinished(webView, page);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.superWebTimer).getVisibility());
        assertEquals("cancel", onCertificateError(webView, "示例科技"));
        // A back press needs both DOWN and UP events before the reader finishes.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webReaderTakesAFileFromTheOlderInputAndClosesBeforeThePageLoads() {
        SuperWebActivity activity = launch(SuperWebActivity.class, read(apps(), "web").setClass(app, SuperWebActivity.class));
        WebView webView = activity.findViewById(R.id.superWebView);
        final Uri[] chosen = new Uri[1];
        webView.getWebChromeClient().openFileChooser(uri -> chosen[0] = uri, "*/*", "");
        Uri picked = Uri.parse("content://media/external/file/7");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, chosen[0]);
        // Back closes the reader before the page load is ever reported.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // the timer still shows MM:SS
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
