package com.app.shandianjy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;


import com.app.shandianjy.api.ApiServiceProvider;
import com.app.shandianjy.api.ResultObserver;
import com.app.shandianjy.net.HttpController;
import com.app.shandianjy.ui.MainActivity;
import com.app.shandianjy.ui.WebActivity;
import com.app.shandianjy.util.MMKVUtil;
import com.app.shandianjy.widget.LoadDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private final APP app = (APP) RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Read by the dispatcher on the server's thread; tests fill it before launching.
     */
    private final Map<String, MockResponse> responses = new HashMap<>();
    private WebActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = responses.get(request.getPath());
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
        server.start(8765);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** 从启动页进入，和应用本身一样 */
    private ActivityController<WebActivity> launch() {
        // Same start path as the app: MainActivity's outgoing intent is then built by open.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return open(shadowOf(main).getNextStartedActivity());
    }

    private ActivityController<WebActivity> open(Intent intent) {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        activity = controller.get();
        // The web view is the container's second child.
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(1);
        return controller;
    }

    /** 网页调用一个桥方法，返回给网页的回答，没有回答时为null */
    private String call(String handler, String data) {
        // Loading about:blank first resets the last loaded URL, so a handler that gives no answer
        // leaves about:blank and call returns null.
        webView.loadUrl("about:blank");
        // The handler name, callback id 7 and URL-encoded data go into the bridge URL;
        // shouldOverrideUrlLoading must return true to claim it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "jsbridge://call?handler=" + handler + "&id=7&data=" + Uri.encode(data)));
        String prefix = "javascript:WebViewJavascriptBridge._back(\"7\",\"";
        String url = shadowOf(webView).getLastLoadedUrl();
        // Removes the prefix and the closing two characters; for example, _back("7","1") gives 1.
        return url.startsWith(prefix) ? url.substring(prefix.length(), url.length() - 2) : null;
    }

    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Polls every 20 ms and drains the main looper until the condition holds or the time runs
        // out; it never fails on its own, so callers assert afterwards.
        for (long end = System.nanoTime() + millis * 1_000_000; !condition.getAsBoolean() && System.nanoTime() < end; ) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Sets the all-files-access app op for this app; the storage tests switch it to reach both the
     * granted and the denied answers.
     */
    private void allFilesAccess(int mode) {
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), mode);
    }

    private static MockResponse version(String body) {
        // A success envelope with code 200 and a data array; an empty body gives an empty array.
        return new MockResponse().setBody("{\"code\":200,\"data\":[" + body + "]}");
    }

    private static String android(int versionCode, String isForced) {
        // One android entry with version "2.0" and a link to /new.apk on the test server;
        // versionCode and isForced vary from test to test.
        return "{\"type\":\"android\",\"versionCode\":" + versionCode + ",\"version\":\"2.0\",\"description\":\"修复问题\","
                + "\"link\":\"http://127.0.0.1:8765/new.apk\",\"isForced\":\"" + isForced + "\"}";
    }

    @Test
    public void launcherOpensTheWebAppAndGivesItTheStatusBarHeight() {
        launch();
        assertEquals(app.getString(R.string.base_url), shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, app.getString(R.string.base_url));
        // When the page finishes loading, the activity must push the status bar height into
        // localStorage through a javascript: URL.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("localStorage.setItem('statusBarHeight'"));
        // Mixed content must be blocked.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void statusBarHeightGoesToThePageInDpOnLowAndFractionalDensities() {
        // Both densities must give 24: dp rather than pixels, rounded so that 420dpi (scale 2.625)
        // still gives a whole number.
        for (String density : new String[]{"ldpi", "420dpi"}) {
            RuntimeEnvironment.setQualifiers(density);
            launch();
            shadowOf(webView).getWebViewClient().onPageFinished(webView, app.getString(R.string.base_url));
            assertEquals(density, "javascript: localStorage.setItem('statusBarHeight', '{\"data\":24,\"type\":\"number\"}');", shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void withoutNeedLoginFalseTheAddressGainsTheLoginParameters() {
        // An address gains no64=true&loginInfo=, joined with ? when it has no query and with &
        // when it already has one.
        open(new Intent(app, WebActivity.class).putExtra("data", "http://127.0.0.1:8765/a"));
        assertEquals("http://127.0.0.1:8765/a?no64=true&loginInfo=", shadowOf(webView).getLastLoadedUrl());
        open(new Intent(app, WebActivity.class).putExtra("data", "http://127.0.0.1:8765/a?b=1"));
        assertEquals("http://127.0.0.1:8765/a?b=1&no64=true&loginInfo=", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void gobackGoesBackInTheHistoryElseFinishes() {
        launch();
        // With history, goback goes back once and the activity stays open; without history, the
        // activity finishes.
        shadowOf(webView).setCanGoBack(true);
        call("goback", "");
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        call("goback", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyGoesBackThroughAgentWeb() {
        launch();
        shadowOf(webView).setCanGoBack(true);
        // The back key must be consumed and turned into one goBack on the web view.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void showAdAnswersOneOnceRewarded() {
        launch();
        assertEquals("1", call("showAd", ""));
    }

    @Test
    public void adSdkIsInitialisedOnce() {
        ActivityController<WebActivity> controller = launch();
        assertTrue(MMKVUtil.decodeBoolean("initAd"));
        // Counts initAd log lines after launch; a pause and resume must add none.
        long inits = ShadowLog.getLogsForTag("ddd").stream().filter(l -> l.msg.startsWith("initAd")).count();
        controller.pause().resume();
        assertTrue(inits > 0);
        assertEquals(inits, ShadowLog.getLogsForTag("ddd").stream().filter(l -> l.msg.startsWith("initAd")).count());
    }

    @Test
    public void saveInviteImgSavesIntoPictures() {
        launch();
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG, so decoding succeeds.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // A data URL and bare base64 both save, giving two files; invalid base64 answers 0, and
        // empty data gets no answer.
        assertEquals("1", call("saveInviteImg", "data:image/png;base64," + base64));
        assertEquals("1", call("saveInviteImg", base64));
        assertEquals(2, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
        assertEquals("0", call("saveInviteImg", "a"));
        assertNull(call("saveInviteImg", ""));
    }

    @Test
    public void saveInviteImgWithoutPermissionAnswersZero() {
        launch();
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        // With the permission denied, the answer is 0 and the toast gives the reason.
        assertEquals("0", call("saveInviteImg", "aGVsbG8="));
        assertEquals("文件权限未授予，保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getStatusBarHeightAnswersTheHeight() {
        launch();
        int id = app.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The answer is the raw pixel size of the platform dimen, not the dp value pushed on page
        // finish.
        assertEquals(String.valueOf(app.getResources().getDimensionPixelSize(id)), call("getStatusBarHeight", ""));
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        launch();
        // Denied first: answer 0 and a toast. Then, with files in both caches, including folder b,
        // granted: answer 1 and both caches empty.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        assertEquals("0", call("clearCache", ""));
        assertEquals("文件权限未授予，清除失败", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(app.getCacheDir(), "a").createNewFile());
        assertTrue(new File(app.getExternalCacheDir(), "b").mkdirs());
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        assertEquals("1", call("clearCache", ""));
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, app.getExternalCacheDir().list().length);
    }

    @Test
    public void shareWxAnswersOne() {
        launch();
        // JSON data answers 1; empty data gets no answer.
        assertEquals("1", call("shareWx", "{}"));
        assertNull(call("shareWx", ""));
    }

    @Test
    public void exitAppFinishesEveryActivity() {
        launch();
        WebActivity first = activity;
        // A second WebActivity is launched; exitApp must finish both through AppManager.
        launch();
        assertEquals("1", call("exitApp", ""));
        assertTrue(first.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileChooserHandsThePickToThePage() {
        launch();
        Uri[][] picked = new Uri[1][];
        Uri image = Uri.parse("content://media/1");
        // One pick is confirmed and one cancelled; the page must get one Uri for the confirmed
        // pick and an empty array, not null, for the cancelled one.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, null));
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(chooser, result, new Intent().setData(image));
            assertEquals(result == Activity.RESULT_OK ? 1 : 0, picked[0].length);
        }
    }

    @Test
    public void pagePermissionIsGrantedToTheAppsOwnPageOnlyAndSslErrorCancels() {
        launch();
        // Only the page on port 8765, the app's own server, gets the camera permission; the other
        // origin gets an empty grant.
        for (String origin : new String[]{"http://127.0.0.1:8765/", "http://127.0.0.1:8766/"}) {
            String[][] granted = new String[1][];
            shadowOf(webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse(origin); }
                public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
                public void grant(String[] resources) { granted[0] = resources; }
                public void deny() { granted[0] = new String[0]; }
            });
            assertArrayEquals(origin.endsWith("8765/") ? new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE} : new String[0], granted[0]);
        }
        boolean[] cancelled = new boolean[1];
        // An SSL error must lead to cancel.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            public void cancel() { cancelled[0] = true; }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void pageDownloadLandsInTheDownloadsFolder() throws Exception {
        responses.put("/file.zip", new MockResponse().setBody("zipdata"));
        launch();
        // 7 is the byte length of "zipdata"; the file must land in the app's Downloads folder
        // under its URL name and then be opened with ACTION_VIEW.
        shadowOf(webView).getDownloadListener().onDownloadStart(server.url("/file.zip").toString(), "", "", "application/zip", 7);
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "file.zip");
        waitFor(() -> file.length() == 7 && shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertEquals(7, file.length());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // versionCode 2 and not forced: the dialog shows 2.0 and the description, and close
        // dismisses it.
        responses.put("/app/version", version(android(2, "0")));
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_version)).getText().toString().contains("2.0"));
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.tv_update_log)).getText().toString());
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeClosedAndDownloadsThePackage() throws Exception {
        // Forced: close is hidden, back is ignored, and tapping update downloads new.apk and opens
        // it.
        responses.put("/app/version", version(android(2, "1")));
        responses.put("/new.apk", new MockResponse().setBody("apk"));
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_close).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_update).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("new.apk", open.getData().getLastPathSegment());
    }

    @Test
    public void noUpdateForSameVersionOtherPlatformOrFailedResponse() throws Exception {
        // versionCode 1 alongside an ios entry, a 500 code inside the envelope, and an HTTP 500
        // must each show no dialog.
        MockResponse[] cases = {
                version(android(1, "0") + ",{\"type\":\"ios\",\"versionCode\":9}"),
                new MockResponse().setBody("{\"code\":500,\"data\":[" + android(9, "0") + "]}"),
                new MockResponse().setResponseCode(500)};
        for (MockResponse response : cases) {
            responses.put("/app/version", response);
            launch();
            // Confirms the version request was really made before asserting that no dialog
            // appeared.
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
            // The condition is always false, so this just pumps the looper for 500 ms to give a
            // late dialog time to show.
            waitFor(() -> false, 500);
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void resultObserverShowsLoadingDuringTheRequest() throws Exception {
        launch();
        // The one-second header delay keeps the request open long enough to see the loading
        // dialog.
        responses.put("/app/version", version("").setHeadersDelay(1, TimeUnit.SECONDS));
        HttpController.getInstance().getProvider(ApiServiceProvider.class).getAppVersion()
                .subscribe(new ResultObserver<Object>(true, false) {
                    @Override
                    protected void onRequestResult(Object o) {
                    }
                });
        // Draining runs the show that onSubscribe posted.
        shadowOf(getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadDialog && loading.isShowing());
        // The dialog must close once the response arrives and onComplete posts the dismiss.
        waitFor(() -> !loading.isShowing(), 5000);
        assertFalse(loading.isShowing());
    }
}
