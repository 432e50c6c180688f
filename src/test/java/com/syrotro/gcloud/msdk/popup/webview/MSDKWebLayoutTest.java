/*
 * Drives MSDKWebLayout under Robolectric on a real activity, finds its child views by resource
 * name, and fires WebView events through the clients, download listener and JavaScript interface
 * that the shadow WebView captured. Every callback goes through the shared `call` lambda into
 * `calls` as "ACTION msg", so each test checks the ordered list of callbacks. Most tests call
 * loadUrl first so that `call` is attached before any event or click.
 */
package com.syrotro.gcloud.msdk.popup.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MSDKWebLayoutTest {
    private Activity activity;
    private MSDKWebLayout layout;
    private WebView webView;
    private final List<String> calls = new ArrayList<>();
    /**
     * Action and message are joined by one space, so an empty message leaves a trailing space;
     * that is why expected entries read "SKIP " and "CANCEL ".
     */
    private final IMSDKJSCall call = (action, msg) -> calls.add(action + " " + msg);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new MSDKWebLayout(activity);
        // The tests rely on the WebView being child 0 of the "container" view; any other child
        // order breaks the cast.
        webView = (WebView) ((ViewGroup) view("container")).getChildAt(0);
    }

    /**
     * Builds the id name from the fixed prefix: "close" looks up msdkpopup_webview_dialog_close in
     * the app package. getIdentifier returns 0 for a name that does not exist.
     */
    private View view(String name) {
        return layout.getLayout().findViewById(activity.getResources()
                .getIdentifier("msdkpopup_webview_dialog_" + name, "id", activity.getPackageName()));
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    @Test
    public void buttonsFollowWindowTypeAndReportClicks() {
        // With no window type set, all three buttons start hidden.
        assertEquals(View.GONE, view("close").getVisibility());
        assertEquals(View.GONE, view("back").getVisibility());
        assertEquals(View.GONE, view("refresh").getVisibility());

        // CAN_SKIP shows close and not back; NO_SKIP swaps them, so only one of the two is visible
        // at a time.
        layout.setWindowType(MSDKPopupConfig.WindowType.CAN_SKIP);
        assertEquals(View.VISIBLE, view("close").getVisibility());
        assertEquals(View.GONE, view("back").getVisibility());
        layout.setWindowType(MSDKPopupConfig.WindowType.NO_SKIP);
        assertEquals(View.GONE, view("close").getVisibility());
        assertEquals(View.VISIBLE, view("back").getVisibility());

        // The load registers `call`, so the clicks are reported: close gives SKIP and back gives
        // CANCEL, both with an empty message.
        layout.loadUrl("https://example.org/a", call);
        view("close").performClick();
        view("back").performClick();
        assertEquals(List.of("SKIP ", "CANCEL "), calls);
    }

    @Test
    public void loadsEachSource() throws Exception {
        layout.loadUrl("https://example.org/a", call);
        assertEquals("https://example.org/a", web().getLastLoadedUrl());
        // A URL load also clears the WebView cache.
        assertTrue(web().wasClearCacheCalled());

        layout.loadFromAssets("popup.html", call);
        assertEquals("file:///android_asset/popup.html", web().getLastLoadedUrl());

        File html = File.createTempFile("popup", ".html");
        layout.loadHtml(html, call);
        assertEquals("file://" + html.getAbsolutePath(), web().getLastLoadedUrl());
        html.delete();
        // Once the file is deleted, loading it again and loading an empty asset name both leave
        // the last loaded URL unchanged, so neither starts a load.
        layout.loadHtml(html, call);
        layout.loadFromAssets("", call);
        assertEquals("file://" + html.getAbsolutePath(), web().getLastLoadedUrl());

        // The String overload goes through loadDataWithBaseURL as text/html, not through loadUrl.
        layout.loadHtml("<p>hi</p>", call);
        assertEquals("<p>hi</p>", web().getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", web().getLastLoadDataWithBaseURL().mimeType);
    }

    /**
     * Only the main-frame flag varies; the other getters return fixed values that the layout's
     * error handling does not change.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://example.org/a"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void pageErrorShowsRefreshWhichReloads() {
        layout.loadUrl("https://example.org/a", call);
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "host lookup"; }
        };
        // an image or script of the page fails: the page stays
        web().getWebViewClient().onReceivedError(webView, request(false), error);
        assertEquals("https://example.org/a", web().getLastLoadedUrl());
        assertEquals(View.GONE, view("refresh").getVisibility());

        // A main-frame error replaces the page with about:blank, clears the view and shows
        // refresh.
        web().getWebViewClient().onReceivedError(webView, request(true), error);
        assertEquals("about:blank", web().getLastLoadedUrl());
        assertTrue(web().wasClearViewCalled());
        assertEquals(View.VISIBLE, view("refresh").getVisibility());

        // Refresh hides itself and reloads the URL from the last loadUrl call.
        view("refresh").performClick();
        assertEquals(View.GONE, view("refresh").getVisibility());
        assertEquals("https://example.org/a", web().getLastLoadedUrl());

        // An SSL error, even with a null handler and null error, ends the same way as a main-frame
        // failure: blank page and visible refresh.
        web().getWebViewClient().onReceivedSslError(webView, null, null);
        assertEquals("about:blank", web().getLastLoadedUrl());
        assertEquals(View.VISIBLE, view("refresh").getVisibility());
    }

    @Test
    public void jsPromptMessageReachesCall() {
        layout.loadUrl("https://example.org/a", call);
        // The prompt message is JSON with "action" and "msg"; the action is upper-cased ("commit"
        // to COMMIT, "Skip" to SKIP) and a missing msg becomes "". A number as the action, text
        // that is not JSON, and an empty message produce no callback.
        web().getWebChromeClient().onJsPrompt(webView, "", "{\"action\":\"commit\",\"msg\":\"ok\"}", "", null);
        web().getWebChromeClient().onJsPrompt(webView, "", "{\"action\":\"Skip\"}", "", null);
        web().getWebChromeClient().onJsPrompt(webView, "", "{\"action\":3,\"msg\":\"no\"}", "", null);
        web().getWebChromeClient().onJsPrompt(webView, "", "not json", "", null);
        web().getWebChromeClient().onJsPrompt(webView, "", "", "", null);
        assertEquals(List.of("COMMIT ok", "SKIP "), calls);
    }

    @Test
    public void javascriptBridgeCommitsWithJson() {
        layout.loadUrl("https://example.org/a", call);
        // The layout registers itself as the JavaScript interface under this name, so the bridge
        // methods are called on the same object.
        MSDKWebLayout bridge = (MSDKWebLayout) web().getJavascriptInterface("__wxOpenSdk");
        assertSame(layout, bridge);
        // Each bridge method reports COMMIT with a JSON string made of its own action name and the
        // given message.
        bridge.onConfirm("yes");
        bridge.onReject("no");
        bridge.onCancel("later");
        assertEquals(List.of("COMMIT {\"action\":\"confirm\",\"msg\":\"yes\"}",
                "COMMIT {\"action\":\"reject\",\"msg\":\"no\"}",
                "COMMIT {\"action\":\"cancel\",\"msg\":\"later\"}"), calls);
    }

    @Test
    public void linksAndDownloadsOpenOutsideInNewTask() {
        layout.loadUrl("https://example.org/a", call);
        // A tel: link is taken over (true) and started as ACTION_VIEW with the new-task flag.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123"));
        Intent tel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals(Uri.parse("tel:123"), tel.getData());
        assertTrue((tel.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        web().getWebViewClient().shouldOverrideUrlLoading(webView,
                "intent://open#Intent;scheme=game;component=a.b/.C;end");
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("game://open"), link.getData());
        assertNull(link.getComponent());
        assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An intent: URL with no scheme is still taken over but starts nothing.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, "intent:#Intent;S.x;end"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A download starts an activity for the file's URL, again in a new task.
        web().getDownloadListener().onDownloadStart("https://example.org/f.apk", "", "", "", 1);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.org/f.apk"), download.getData());
        assertTrue((download.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // no app on the device opens these links: the popup goes on
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=a.b"));
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, "game://open"));
    }

    @Test
    public void pauseResumeAndRemoveFromParent() {
        // Pause both pauses the WebView and turns JavaScript off; resume restores both.
        layout.onPause();
        assertTrue(web().wasOnPauseCalled());
        assertFalse(webView.getSettings().getJavaScriptEnabled());
        layout.onResume();
        assertTrue(web().wasOnResumeCalled());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        FrameLayout parent = new FrameLayout(activity);
        parent.addView(layout.getLayout());
        layout.removeFromParent();
        assertNull(layout.getLayout().getParent());
        assertEquals(0, parent.getChildCount());
        // A second removeFromParent, with no parent left, must not throw.
        layout.removeFromParent();
    }
}
