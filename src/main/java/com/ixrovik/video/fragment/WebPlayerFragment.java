/*
 * Plays videos in a WebView page rather than a native player, kept as one shared fragment
 * instance. play builds the page address from a url id and a video id and loads it. noticeJS tells
 * the page to switch screen mode, and the page reports its own mode back through the web_player
 * script bridge. While the static full-screen flag is set, the back key clears it and posts a
 * ScreenChangeEvent instead of leaving.
 */
package com.ixrovik.video.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixrovik.video.R;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.util.Logger;

public class WebPlayerFragment extends Fragment implements View.OnKeyListener {
   private static WebPlayerFragment instance;
    /**
     * Returns the same fragment on every call after the first, so all callers share one fragment
     * and its state.
     */
    public static WebPlayerFragment newInstance(){
        if(instance == null){
            instance = new WebPlayerFragment();
        }
        return instance;
    }

    private WebView webView;
    public static boolean isFullScreen = false;
    public static class ScreenChangeEvent{
        public boolean fullScreen;

         public ScreenChangeEvent(){
             fullScreen = false;
         }
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Script is enabled because the player page runs on it and calls back through the bridge
        // named web_player. View state saving is off, so the page is not restored with the view.
        final View view = inflater.inflate(R.layout.web_player, container, false);
        this.webView = (WebView) view.findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.addJavascriptInterface(new WebPlayerJavaScriptInterface(), "web_player");
        webView.setWebViewClient(new WebPlayerViewClient());
        webView.setWebChromeClient(new WebPlayerChromeClient());
        webView.setSaveEnabled(false);
        webView.setOnKeyListener(this);
        return view;
    }
    private static final boolean debug=true;
    /**
     * Only logs until onCreateView has made the WebView.
     */
    public void play(final String urlId, final String videoId) {
        String url = buildUrl(urlId, videoId);
        Logger.info(logTag, "H5 play :" + url);
        if(webView != null){
            webView.loadUrl(url);
        }
    }

    private String logTag = "WebPlayerFragment";

    /**
     * Runs the page's changeScreen function with true or false.
     */
    public void noticeJS(final boolean enable){
        if(webView != null){
            if(enable){
                webView.loadUrl("javascript:changeScreen(true)");
            } else {
                webView.loadUrl("javascript:changeScreen(false)");
            }
        }
    }

    /**
     * A null or empty urlId becomes "00", while videoId is appended as given. For urlId null and
     * videoId "abc", the query reads vid=abc&urliId=00.
     */
    private String buildUrl(String urlId, String videoId){
         StringBuffer buffer = new StringBuffer();
        if(TextUtils.isEmpty(urlId)){
            urlId = "00";
        }
        buffer.append("http://api.player.example");
        buffer.append("/play.html");
        buffer.append("?vid=");
        buffer.append(videoId);
        buffer.append("&urliId=");
        buffer.append(urlId);
        Logger.debug(logTag, "webPlayer url :" + buffer.toString());
        return buffer.toString();

    }

    /**
     * CookieManager.removeAllCookie clears cookies for every WebView in the app, not just this
     * one.
     */
    public void clear(){
        if(webView != null){
            webView.loadUrl("");
            webView.clearFormData();
            webView.clearHistory();
            CookieManager.getInstance().removeAllCookie();
        }
    }

    static class WebPlayerChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(final WebView view, final String url, final String message, final android.webkit.JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    static class WebPlayerViewClient extends android.webkit.WebViewClient{
        private static final String clientTag = "WebPlayerClient";

        /**
         * Every link the page follows is loaded in this same view, and returning true keeps the
         * system from handling it elsewhere.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
        }


        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            // debug is a constant true, so every load error logs and swaps the page for the
            // bundled error image.
            if(debug) {
                Logger.error(clientTag, "----Error-->");
                view.loadUrl("file:///android_asset/web/play_error.png");
            }
        }

    }

    /**
     * Only methods marked JavascriptInterface can be called from the page's script.
     */
    public class WebPlayerJavaScriptInterface{
        @JavascriptInterface
        public void onScreenChange(boolean fullscreen) {
            // called from the page's script thread; hand over to the main thread
            handler.post(new FullScreenRunnable(this, fullscreen));
        }
    }
    /**
     * Created on the thread that first initializes this class, so that thread needs a Looper;
     * FullScreenRunnable posts run there.
     */
    private static Handler handler = new Handler();

    /**
     * onKey fires for both key down and key up. The down of a back press while full screen clears
     * the flag, posts the event and consumes it; the matching up then finds the flag off and
     * returns false.
     */
    @Override
    public boolean onKey(View v, final int keyCode, final KeyEvent event) {
        boolean ret = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(isFullScreen){
                isFullScreen = false;
                ScreenChangeEvent screenEvent = new ScreenChangeEvent();
                screenEvent.fullScreen =false;
                ServiceManager.getInstance().getEventBus().post(screenEvent);
                ret = true;
            }
        }
        return ret;
    }
}
