package com.zenvafen.app.web;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.zenvafen.app.AppTestBase;
import com.zenvafen.app.activity.JsBridgeWebActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import wendu.dsbridge.CompletionHandler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the web tests share: the bridge browser opened as the app opens it, and bridge calls. */
public abstract class WebTestBase extends AppTestBase {

    /** Records a bridge method's answer, as the page's callback would get it. */
    static class Answer implements CompletionHandler<Object> {
        Object value;

        Answer() {
        }

        Answer(Object value) {
            this.value = value;
        }

        @Override
        public void complete(Object retValue) {
            value = retValue;
        }

        @Override
        public void complete() {
        }

        @Override
        public void setProgressData(Object value) {
        }

        JsonObject json() {
            assertNotNull("no answer", value);
            return new JsonParser().parse((String) value).getAsJsonObject();
        }

        JsonObject data() {
            return json().getAsJsonObject("data");
        }
    }

    /** Calls an asynchronous bridge method as DSBridge does: found by name, JSON text argument. */
    protected Answer call(Object handler, String method, String arg) throws Exception {
        Method m = handler.getClass().getMethod(method, Object.class, CompletionHandler.class);
        assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
        Answer answer = new Answer();
        m.invoke(handler, arg, answer);
        idle();
        return answer;
    }

    protected String apps() {
        return server.url() + "pages/apps.html";
    }

    /** Opens the bridge browser from a screen through JsBridgeWebActivity.start. */
    protected JsBridgeWebActivity open(String url, boolean share) {
        android.app.Activity host = screen();
        JsBridgeWebActivity.start(host, url, share);
        return launch(JsBridgeWebActivity.class, shadowOf(host).getNextStartedActivity());
    }

    protected <T extends android.app.Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the page's client tells the handler (proceed or cancel) on a certificate error with this text. */
    protected static String onCertificateError(WebView view, String errorText) {
        String[] told = new String[1];
        SslErrorHandler handler = (SslErrorHandler) Proxy.newProxyInstance(SslErrorHandler.class.getClassLoader(),
                new Class<?>[]{SslErrorHandler.class}, (proxy, method, args) -> told[0] = method.getName());
        SslError error = (SslError) Proxy.newProxyInstance(SslError.class.getClassLoader(),
                new Class<?>[]{SslError.class}, (proxy, method, args) -> errorText);
        view.getWebViewClient().onReceivedSslError(view, handler, error);
        return told[0];
    }

    /** The system WebView an X5 WebView falls back to here. */
    protected static ShadowWebView web(WebView view) {
        return shadowOf((android.webkit.WebView) view.getView());
    }
}
