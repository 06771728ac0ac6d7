// Stand-in for the Crosswalk runtime's XWalkView (a renderer, not rebuilt here): a View that hands
// what it loads, its JavaScript bridges and a page's alerts on to an android.webkit.WebView.
package org.xwalk.core;

import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    private final WebView mWebView;

    public XWalkView(Context context) {
        super(context);
        // Crosswalk renders with its own Chromium; this stub uses the system WebView.
        mWebView = new WebView(context);
        addView(mWebView);
    }

    public XWalkSettings getSettings() {
        return new XWalkSettings(mWebView.getSettings());
    }

    public void setUIClient(final XWalkUIClient client) {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return client.onJsAlert(XWalkView.this, url, message, new XWalkJavascriptResult() {
                    @Override
                    public void confirm() {
                        result.confirm();
                    }
                });
            }
        });
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    /** Loads url; content, the page's text when given, is not used by this stand-in. */
    public void load(String url, String content) {
        // Crosswalk shows non-null content under url; this stub always fetches url.
        mWebView.loadUrl(url);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
}
