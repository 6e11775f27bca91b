package com.zm.h5rt;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Robolectric's web view, keeping every URL and line of JavaScript that the app sends to a page, in order;
 * a page URL loads (its client hears that it started and finished), a javascript: URL does not.
 */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {
    /**
     * Static and never cleared, so it gathers the lines of every web view in the JVM.
     * Copy-on-write lets one thread read while another adds.
     */
    public static final List<String> SENT = new CopyOnWriteArrayList<>();
    /** Whether the app opened its web views to remote debugging. */
    public static boolean debugging = false;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            performNoPageLoadClientCallbacks();
        } else {
            performSuccessfulPageLoadClientCallbacks();
        }
        super.loadUrl(url);
        // This is added after the load callbacks, so a script they evaluate comes before its URL
        // in SENT.
        SENT.add(url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        SENT.add(script);
    }
}
