/*
 * Builds the web content of a popup dialog: it inflates a layout, puts a WebView created in code
 * into its container, and wires close, back and refresh buttons. Each load method records one
 * source and the IMSDKJSCall callback, then load() shows that source; the refresh button runs
 * load() again with the stored source. Page events reach the callback through the buttons, through
 * JSON passed to a JavaScript prompt, and through the methods exposed to page script as
 * __wxOpenSdk. A main-frame load error or an SSL error blanks the page and shows refresh. The host
 * passes onResume, onPause and onDestroy through from its lifecycle.
 */
package com.syrotro.gcloud.msdk.popup.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrotro.gcloud.msdk.popup.IMSDKPopupWindowCallback;
import com.syrotro.gcloud.msdk.popup.base.IMSDKDialogLayout;
import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;
import com.syrotro.gcloud.msdk.popup.utils.CommonUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;
import com.syrotro.gcloud.msdk.popup.utils.ResUtils;

import java.io.File;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKWebLayout implements IMSDKDialogLayout {
    private static final String TAG = "MSDKWebDialog";

    /**
     * load() reads only the source field that matches loadType; the other fields keep whatever was
     * stored earlier.
     */
    enum LoadType{
        HTML_FILE,
        HTML_CONTENT,
        HTML_ASSET,
        HTML_URL
    }

    private WebView webView;
    private View contentView;
    private ImageView backBt,closeBt,refreshBt;

    private File htmlFile;
    private String htmlContent;
    private String htmlAsset;
    private String htmlUrl;
    /**
     * Null until a load method runs; load() switches on it, so a load method must come before any
     * refresh.
     */
    private LoadType loadType;

    /**
     * When null, button and page events are dropped.
     */
    private IMSDKJSCall msdkJsCall;

    public MSDKWebLayout(Activity activity){
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        contentView = layoutInflater.inflate(ResUtils.getLayoutId(activity, "msdkpopup_dialog_webview_layout"), null);
        // The WebView gets the application context, not the activity. That is why each
        // startActivity in this class adds FLAG_ACTIVITY_NEW_TASK.
        initWebView(activity.getApplicationContext());

        RelativeLayout floatLayout = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_webview_dialog_container"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        floatLayout.addView(webView,layoutParams);
        closeBt = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_webview_dialog_close"));
        // Close reports SKIP and back reports CANCEL, both with an empty message.
        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(msdkJsCall != null){
                    msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.SKIP, "");
                }
            }
        });
        backBt = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_webview_dialog_back"));
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(msdkJsCall != null){
                    msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.CANCEL, "");
                }
            }
        });
        refreshBt = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_webview_dialog_refresh"));
        refreshBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh hides itself before reloading; if the load fails again, dealWithWebError
                // shows it again.
                refreshBt.setVisibility(View.GONE);
                load();
            }
        });

        // All three buttons stay hidden until setWindowType chooses one.
        resetButtonsVisibility();
    }

    @Override
    public View getLayout() {
        return contentView;
    }

    private void resetButtonsVisibility(){
        closeBt.setVisibility(View.GONE);
        backBt.setVisibility(View.GONE);
        refreshBt.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        if(webView != null){
            webView.onResume();
            // Turns JavaScript back on after onPause turned it off.
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    public void onPause() {
        if(webView != null){
            webView.onPause();
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    public void onDestroy(){
        // webView is null after the first call, so later calls do nothing.
        destroyWebView();
    }

    @Override
    public void removeFromParent() {
        if(contentView != null){
            ViewGroup parent = (ViewGroup)contentView.getParent();
            if(parent != null && parent instanceof ViewGroup){
                parent.removeView(contentView);
            }
        }
    }

    /**
     * CAN_SKIP shows only close and NO_SKIP shows only back; any other type leaves every button
     * hidden.
     */
    public void setWindowType(MSDKPopupConfig.WindowType windowType) {
        resetButtonsVisibility();
        switch (windowType){
            case CAN_SKIP:
                closeBt.setVisibility(View.VISIBLE);
                break;
            case NO_SKIP:
                backBt.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    /**
     * Each load method replaces the callback with the one it is given.
     */
    public void loadUrl(String url, IMSDKJSCall iCall) {
        msdkJsCall = iCall;
        htmlUrl = url;
        loadType = LoadType.HTML_URL;
        load();
    }

    public void loadFromAssets(String name, IMSDKJSCall iCall) {
        msdkJsCall = iCall;
        htmlAsset = name;
        loadType = LoadType.HTML_ASSET;
        load();
    }

    public void loadHtml(File htmlFile, IMSDKJSCall iCall){
        msdkJsCall = iCall;
        this.htmlFile = htmlFile;
        this.loadType = LoadType.HTML_FILE;
        load();
    }

    public void loadHtml(String html, IMSDKJSCall iCall){
        msdkJsCall = iCall;
        this.htmlContent = html;
        this.loadType = LoadType.HTML_CONTENT;
        load();
    }

    private void load(){
        // Clearing the cache, disk files included, on every load, together with LOAD_NO_CACHE,
        // makes each load fetch the page fresh.
        webView.clearCache(true);
        switch (loadType){
            case HTML_URL:
                // An empty source loads nothing, and the page already shown stays.
                if(!TextUtils.isEmpty(htmlUrl)) {
                    webView.loadUrl(htmlUrl);
                }
                break;
            case HTML_ASSET:
                if(!TextUtils.isEmpty(htmlAsset)) {
                    webView.loadUrl("file:///android_asset/" + htmlAsset);
                }
                break;
            case HTML_FILE:
                if(htmlFile != null && htmlFile.exists()){
                    webView.loadUrl("file://" + htmlFile.getAbsolutePath());
                }
                break;
            case HTML_CONTENT:
                if(!TextUtils.isEmpty(htmlContent)) {
                    // With a null base URL the content is treated as coming from about:blank, so
                    // relative links in it have nothing to resolve against.
                    webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
                }
                break;
            default:
                break;
        }

    }

    private void initWebView(Context context){
        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);

        initViewSetting();

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(CommonUtils.isSystemScheme(url)){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        webView.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        MSDKPopupLog.e(TAG, "shouldOverrideUrlLoading, error: " + e.toString());
                    }
                }else{
                    try {
                        // Parses the link as an intent: URI, then clears component and selector
                        // and adds BROWSABLE. Only activities that declare the browsable category
                        // can receive it.
                        final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        webView.getContext().startActivity(intent);
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        MSDKPopupLog.e(TAG, "shouldOverrideUrlLoading, error: " + e.toString());
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                String requestUrl = request.getUrl().toString();
                int code = error.getErrorCode();
                String desc = error.getDescription().toString();
                MSDKPopupLog.e(String.format("onReceivedError, requestUrl = %s, error = [code: %d, desc: %s]", requestUrl, code, desc));
                // A failed image or script leaves the page as it is.
                if (request.isForMainFrame()) {
                    dealWithWebError(view);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A certificate error is handled like a main-frame failure: about:blank is loaded
                // and refresh is shown.
                dealWithWebError(view);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if(!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject json = new JSONObject(message);
                        Object action = json.opt("action");
                        if (action != null && action instanceof String && msdkJsCall != null) {
                            msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.valueOfString((String) action), json.optString("msg"));
                        }
                    }catch (JSONException e){
                        MSDKPopupLog.e("onJsPrompt, e = " + e.toString());
                    }
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Download links are not saved here; they are passed as ACTION_VIEW intents to
                // whatever app handles the URL.
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });

        // The object's @JavascriptInterface methods become callable from page script as
        // window.__wxOpenSdk.
        webView.addJavascriptInterface(this, "__wxOpenSdk");

    }

    /**
     * The parameter is the view passed in by the client callback, which is the same WebView. Each
     * step is wrapped on its own, so a failing stopLoading still lets the later steps run.
     */
    private void dealWithWebError(WebView webView){
        try {
            webView.stopLoading();
        } catch (Exception e) {
            MSDKPopupLog.e(TAG, e.toString());
        }
        try {
            webView.clearView();
        } catch (Exception e) {
            MSDKPopupLog.e(TAG, e.toString());
        }
        webView.loadUrl("about:blank");
        // Refresh reloads the stored source through load().
        refreshBt.setVisibility(View.VISIBLE);
    }


    private void initViewSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); //支持执行javascript
        settings.setPluginState(WebSettings.PluginState.ON);
        //窗口合适大小
        settings.setUseWideViewPort(true);//调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        settings.setSupportZoom(false); //支持缩放，默认为true。是下面那个的前提。
        settings.setBuiltInZoomControls(false); //设置内置的缩放控件。若为false，则该WebView不可缩放
        // Has no visible effect here, because built-in zoom controls are disabled above.
        settings.setDisplayZoomControls(true);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview中缓存
        settings.setAllowFileAccess(true);  //设置可以访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // Lets a secure page load some insecure resources, such as images, instead of blocking all
        // of them.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setSavePassword(false);

        //设置字号
        settings.setDefaultFontSize(25);
    }

    private void destroyWebView() {
        if (webView != null) {
            // The page is emptied and history cleared before the view is removed and destroyed.
            // The parent is cast directly, so the WebView must still be inside its container.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Null makes onResume, onPause and destroyWebView skip the view from now on.
            webView = null;
        }
    }

    @JavascriptInterface
    public String onGetWording() {
        // Page script always receives an empty string.
        return "";
    }

    @JavascriptInterface
    public void onConfirm(String wording) {
        if(msdkJsCall != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("action", "confirm");
                data.put("msg", wording);
                msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.COMMIT, data.toString());
            }catch (JSONException e){
                MSDKPopupLog.e(e.toString());
            }
        }
    }

    @JavascriptInterface
    public void onReject(String wording) {
        if(msdkJsCall != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("action", "reject");
                data.put("msg", wording);
                msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.COMMIT, data.toString());
            }catch (JSONException e){
                MSDKPopupLog.e(e.toString());
            }
        }
    }

    @JavascriptInterface
    public void onCancel(String wording) {
        if(msdkJsCall != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("action", "cancel");
                data.put("msg", wording);
                msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.COMMIT, data.toString());
            }catch (JSONException e){
                MSDKPopupLog.e(e.toString());
            }
        }
    }
}
