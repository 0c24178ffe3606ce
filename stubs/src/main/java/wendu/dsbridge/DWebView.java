// Stand-in for DSBridge's DWebView (the X5 variant): an X5 WebView whose page reaches the Java
// objects added under a namespace, and which calls the page's JavaScript functions.
// Page side: _dsbridge.call("namespace.method", JSON.stringify({data: ..., callback: "fnName"})).
// A method (Object, CompletionHandler) answers through window[callback](value) (kept for more
// answers after setProgressData); a method (Object) answers at once with {"code":0,"data":value}.
// Only methods marked @JavascriptInterface are reached.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    private final Map<String, Object> mJavascriptObjects = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        mJavascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    public void removeAllJavascriptObject() {
        mJavascriptObjects.clear();
    }

    /**
     * The call runs at once as a global JavaScript function named by method, and its result is
     * dropped because evaluateJavascript gets a null callback. DSBridge's callHandler instead
     * passes the call to a handler the page registered with dsBridge.register, holds calls made
     * before the page's bridge is ready, and can return the handler's value to Java.
     */
    public void callHandler(String method, Object[] args) {
        StringBuilder call = new StringBuilder(method).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            call.append(i > 0 ? "," : "").append(toJs(args[i]));
        }
        final String script = "(function(){try{return JSON.stringify(" + call + "));}catch(e){}})()";
        runOnMain(() -> evaluateJavascript(script, null));
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    private static String toJs(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof CharSequence) {
            return JSONObject.quote(value.toString());
        }
        Object wrapped = JSONObject.wrap(value);
        return wrapped == null ? JSONObject.quote(value.toString()) : wrapped.toString();
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String name, String argJson) {
            try {
                JSONObject arg = argJson == null || argJson.isEmpty() ? new JSONObject() : new JSONObject(argJson);
                Object data = arg.opt("data");
                if (data instanceof JSONObject || data instanceof JSONArray) {
                    data = data.toString();
                } else if (data == JSONObject.NULL) {
                    data = null;
                }
                int dot = name.lastIndexOf('.');
                Object target = mJavascriptObjects.get(dot < 0 ? "" : name.substring(0, dot));
                String methodName = name.substring(dot + 1);
                if (target == null) {
                    return error("no object for " + name);
                }
                Method async = find(target, methodName, Object.class, CompletionHandler.class);
                if (async != null) {
                    async.invoke(target, data, new PageCallback(arg.optString("callback", null)));
                    return answer(null);
                }
                Method sync = find(target, methodName, Object.class);
                if (sync != null) {
                    return answer(sync.invoke(target, data));
                }
                return error("no method " + name);
            } catch (Exception e) {
                return error(e.toString());
            }
        }

        private Method find(Object target, String name, Class<?>... types) {
            try {
                Method method = target.getClass().getMethod(name, types);
                return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        private String answer(Object value) throws JSONException {
            return new JSONObject().put("code", 0).put("data", value == null ? JSONObject.NULL : JSONObject.wrap(value)).toString();
        }

        private String error(String message) {
            return "{\"code\":-1,\"data\":" + JSONObject.quote(message) + "}";
        }
    }

    private class PageCallback implements CompletionHandler<Object> {
        private final String mCallback;

        PageCallback(String callback) {
            mCallback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean last) {
            if (mCallback == null) {
                return;
            }
            final String script = "(function(){var f=window[" + JSONObject.quote(mCallback) + "];if(f){f(" + toJs(value)
                    + ");}" + (last ? "delete window[" + JSONObject.quote(mCallback) + "];" : "") + "})()";
            runOnMain(() -> evaluateJavascript(script, null));
        }
    }
}
