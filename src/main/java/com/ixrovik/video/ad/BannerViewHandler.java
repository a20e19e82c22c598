/*
 * Shows and hides a banner page inside a WebView and relays play requests from its JavaScript back
 * to the app. show enables JavaScript and exposes a JsBridge under the name "banner_play". When
 * page script calls onPlay, the request is posted to a static Handler, which runs a PlayTask with
 * the URL. The static visible flag mirrors the last show or hide call.
 */
package com.ixrovik.video.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BannerViewHandler {
    static String TAG = "BannerViewHandler";
    public static boolean visible = false;
    /**
     * Created when the class is first loaded, so it binds to that thread's Looper, and PlayTask
     * runs on that thread.
     */
    private static Handler handler = new Handler();

    public static void show(WebView web, String url) {
        // A null WebView is ignored and leaves visible unchanged.
        if (web != null) {
            web.setVisibility(View.VISIBLE);
            WebSettings webSettings = web.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            web.setWebChromeClient(new BannerChromeClient());
            web.addJavascriptInterface(new JsBridge(), "banner_play");
            web.setSaveEnabled(false);
            web.loadUrl(url);
            visible = true;
        }
    }

    public static void hide(WebView web) {
        visible = false;
        web.setVisibility(View.GONE);
    }

    static class BannerChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    static class BannerWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    static class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void onPlay(String url) {
            // JavaScript interface methods are called on a WebView background thread, so the work
            // is handed to the handler.
            handler.post(new PlayTask(this, url));
        }
    }

}
