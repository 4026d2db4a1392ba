/*
 * Hosts a web page in an AgentWeb-managed WebView and exposes native features to its JavaScript
 * through named jsbridge handlers, several of which answer the page with "1" for success or "0"
 * for failure. onCreate creates the custom webview, stores the status bar height in localStorage,
 * registers the handlers, and only then hands the view to AgentWeb with custom settings, chrome
 * client and webview client before loading the URL taken from the "data" extra. Lifecycle and
 * back-key events are forwarded to AgentWeb. File-chooser callbacks wait in fields until
 * onActivityResult answers them. A reward video cache and a remote version check both start at the
 * end of onCreate.
 */
package com.app.shandianjy.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.app.shandianjy.APP;
import com.app.shandianjy.R;
import com.app.shandianjy.api.ApiServiceProvider;
import com.app.shandianjy.api.CommonEntity;
import com.app.shandianjy.api.ResultObserver;
import com.app.shandianjy.entity.AppUpdateEntity;
import com.app.shandianjy.net.HttpController;
import com.app.shandianjy.util.AppManager;
import com.app.shandianjy.util.AppUtils;
import com.app.shandianjy.util.BitmapUtil;
import com.app.shandianjy.util.DataCleanManager;
import com.app.shandianjy.util.MMKVUtil;
import com.app.shandianjy.util.StatusBarUtil;
import com.app.shandianjy.util.ToastUtil;
import com.app.shandianjy.util.Utils;
import com.app.shandianjy.widget.BaseDialog;
import com.app.shandianjy.widget.MyWebview;
import com.app.shandianjy.widget.UpdateAppDialog;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.OSETRewardVideoCache;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import timber.log.Timber;

public class WebActivity extends AppCompatActivity {
    public String TAG = "BaseWebActivity";
    /**
     * Assigned only in onCreate; onKeyDown and the lifecycle callbacks dereference it, so they
     * rely on onCreate having completed.
     */
    protected AgentWeb mAgentWeb;
    private LinearLayout mLinearLayout;
    /**
     * Created before AgentWeb is built so that the bridge handlers and the BridgeWebViewClient are
     * bound to the same instance AgentWeb displays through setWebView.
     */
    private MyWebview webView;
    ProgressDialog progressBar;

    /**
     * Forces needLogin to false, so getUrl returns the data string unchanged.
     * FLAG_ACTIVITY_NEW_TASK lets callers that hold a non-Activity context start it.
     */
    public static void start(Context context, String data) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("needLogin", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made translucent, so content would draw beneath it; viewBar is then
        // sized to the status bar height in pixels to push the layout below it.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_web);
        viewBar = findViewById(R.id.view_bar);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
        viewBar.setLayoutParams(layoutParams);
        mLinearLayout = this.findViewById(R.id.container);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Must exist before insertUserData and bridge run, because both call methods on this
        // instance.
        webView = new MyWebview(this);
        webView.getSettings().setDomStorageEnabled(true);
        // With mixed content never allowed, an HTTPS page cannot load HTTP subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // This first write runs before any page is loaded; onPageFinished repeats it so that every
        // loaded page's storage receives the value.
        insertUserData();

        // Handlers are registered before AgentWeb starts loading, so the page can call them as
        // soon as its scripts run.
        bridge();

        // STRICT_CHECK is AgentWeb's stricter security mode. go() starts loading the URL that
        // getUrl derives from the intent extras.
        mAgentWeb = AgentWeb.with(this)//
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//
                .useDefaultIndicator(-1, 0)//
                .setAgentWebWebSettings(getSettings())//
                .setWebChromeClient(mWebChromeClient)//
                .setWebViewClient(getWebViewClient())//
                .setWebView(webView)//
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()//
                .ready()//
                .go(getUrl());

        progressBar = new ProgressDialog(this);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Asynchronous request; any update dialog is posted back to the UI thread by showUpdate.
        getAppVersion();
        // Preloads a reward video for the device UUID so that showAd has one ready; the cache is
        // released in onDestroy.
        OSETRewardVideoCache.getInstance().setContext(this).setPosId("YOUR_AD_POS_ID").setUserId(AppUtils.getUUID(this)).startLoad();
    }

    /**
     * Each handler receives the page's data string and a CallBackFunction that carries its reply
     * back to the JavaScript caller.
     */
    private void bridge() {
        webView.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Timber.tag("ddd").e("webView.getToken() ");

            }
        });
        //返回键
        webView.registerHandler("goback", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Timber.tag("ddd").e("webView.canGoBack() " + webView.canGoBack() + "  currentUrl = " + currentUrl);

                // Steps back through the webview history when possible and otherwise closes the
                // activity, so the page's own back button behaves like the hardware back key.
                if (webView.canGoBack()) {
                    mAgentWeb.back();
                } else {
                    finish();
                }
            }
        });
        //展示广告
        webView.registerHandler("showAd", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("wxk", "webview ---showAd ");
                showAd(function);
            }
        });
        //保存邀请图片
        webView.registerHandler("saveInviteImg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Timber.tag("dddd").e("webView--- saveInviteImg--------- " + data);
                // Empty data returns without calling function, so the page's callback never fires.
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                // The permission request completes asynchronously. A partial grant (all == false)
                // and a denial both show a toast and reply "0"; only a full grant saves the image.
                if (!XXPermissions.isGranted(WebActivity.this, Permission.MANAGE_EXTERNAL_STORAGE)) {
                    XXPermissions.with(WebActivity.this)
                            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        saveImg(data, function);
                                    } else {
                                        ToastUtil.showShort("文件权限未授予，保存失败");
                                        function.onCallBack("0");
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean all) {
                                    OnPermissionCallback.super.onDenied(permissions, all);
                                    ToastUtil.showShort("文件权限未授予，保存失败");
                                    function.onCallBack("0");
                                }
                            });
                } else {
                    saveImg(data, function);
                }

            }
        });
        //设置状态栏
        webView.registerHandler("setStatusBar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w("wxk", "webView setStatusBar = " + data);
            }
        });
        //获取状态栏高度
        webView.registerHandler("getStatusBarHeight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the height in pixels as a decimal string, whereas insertUserData
                // stores the same height converted to dp.
                function.onCallBack(StatusBarUtil.getStatusBarHeight(Utils.getContext()) + "");
            }
        });
        //退出登录
        webView.registerHandler("logout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Timber.tag("dddd").e("webView logout----------");
            }
        });
        //清除缓存
        webView.registerHandler("clearCache", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Timber.tag("ddd").e("clearCache ----------");
                // Same permission flow as saveInviteImg: the cache is cleared and "1" returned
                // only when access is held or fully granted, otherwise "0".
                if (!XXPermissions.isGranted(WebActivity.this, Permission.MANAGE_EXTERNAL_STORAGE)) {
                    XXPermissions.with(WebActivity.this)
                            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        DataCleanManager.clearAllCache(Utils.getContext());
                                        function.onCallBack("1");
                                    } else {
                                        ToastUtil.showShort("文件权限未授予，清除失败");
                                        function.onCallBack("0");
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean all) {
                                    OnPermissionCallback.super.onDenied(permissions, all);
                                    ToastUtil.showShort("文件权限未授予，清除失败");
                                    function.onCallBack("0");
                                }
                            });
                } else {
                    DataCleanManager.clearAllCache(Utils.getContext());
                    function.onCallBack("1");
                }
            }
        });
        //微信分享
        webView.registerHandler("shareWx", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Timber.tag("ddd").e("shareWx ---- " + data);
                // Empty data ends without a reply; any non-empty data is answered with "1"
                // straight away.
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                function.onCallBack("1");
            }
        });
        //退出应用
        webView.registerHandler("exitApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Timber.tag("ddd").e("exitApp ---- " + data);
                // The app-wide exit runs first and the "1" reply is sent after it.
                AppManager.getInstance().AppExit();
                function.onCallBack("1");
            }
        });
    }

    /**
     * AgentWeb owns the WebViewClient, so this subclass forwards to a jsbridge
     * BridgeWebViewClient. That forwarding lets jsbridge intercept its own message URLs and inject
     * its script while AgentWeb stays in control.
     */
    private WebViewClient getWebViewClient() {
        return new WebViewClient() {

            // Bound to the webView field, which onCreate creates before it calls this method.
            BridgeWebViewClient mBridgeWebViewClient = new BridgeWebViewClient(webView);

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("wxk", "webview onPageFinished = url = " + url);
                super.onPageFinished(view, url);


                // Lets jsbridge inject its JavaScript into every finished page; the localStorage
                // write is then repeated for that page.
                mBridgeWebViewClient.onPageFinished(view, url);
                currentUrl = url;
                insertUserData();

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancels the load on any certificate error, so a page with an invalid certificate
                // is not shown.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                Log.e("wxk", "webview onPageStarted = url = " + url);
                super.onPageStarted(webView, url, favicon);
                // currentUrl is set on page start and on page finish and is read only by log
                // lines.
                currentUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("wxk", "webview shouldOverrideUrlLoading = url = " + url);
                // jsbridge consumes its own message URLs, and returning true stops the webview
                // from navigating to them; every other URL falls through to AgentWeb's handling.
                if (mBridgeWebViewClient.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("wxk", "webview shouldOverrideUrlLoading = request = " + request.getUrl());
                if (mBridgeWebViewClient.shouldOverrideUrlLoading(view, request.getUrl().toString())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
    }

    public String getUrl() {
        String data = getIntent().getStringExtra("data");

        Timber.tag("dddd").e("webview url = " + data);

        boolean needLogin = getIntent().getBooleanExtra("needLogin", true);
        if (needLogin) {
            try {
                URL url = new URL(data);
                String query = url.getQuery();
                String h5url;
                // A null query means the URL has no "?"; the empty check covers a query that
                // exists but has no text.
                if (query == null || TextUtils.isEmpty(query)) {
                    h5url = data + "?no64=true&loginInfo=";
                } else {
                    h5url = data + "&no64=true&loginInfo=";
                }
                Timber.tag("dddd").e("h5url = " + h5url);
                return h5url;
            } catch (MalformedURLException e) {
                // A string that java.net.URL cannot parse falls through and is returned unchanged.
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Uses the same needLogin default as getUrl, but returns the bundled asset page instead of the
     * remote URL.
     */
    private String getLocalUrl() {
        String data = getIntent().getStringExtra("data");
        boolean needLogin = getIntent().getBooleanExtra("needLogin", true);
        if (needLogin) {
            return "file:///android_asset/index.html";
        }
        return data;
    }


    /**
     * 处理返回键
     *
     * @param keyCode
     * @param event
     * @return true:消耗事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Timber.tag("dddd").e("--- webview keyCode = " + keyCode);
        // AgentWeb gets the key first, for example to step back through history on the back key;
        // only unconsumed keys reach the default handling, which finishes the activity on back.
        if (this.mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {

        // The webview is resumed before super. The ad SDK is initialised on every resume while the
        // stored "initAd" flag reads false.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
        if(!MMKVUtil.decodeBoolean("initAd")) {
            APP.mInstance.initAd("YOUR_AD_APP_ID",AppUtils.getUUID(this));
        }


    }


    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        // AgentWeb tears down its webview before super.onDestroy, and the preloaded reward video
        // is released afterwards.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
        OSETRewardVideoCache.getInstance().destroy();
    }

    /**
     * Holds the single-Uri callback from the legacy openFileChooser path until onActivityResult
     * answers it.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Holds the Uri[] callback from onShowFileChooser until onActivityResult answers it.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Request codes 1 and 2 tell onActivityResult which of the two callback slots the result
     * belongs to.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDORID_5 = 2;
    private View viewBar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("Info", "onResult:" + requestCode + " onResult:" + resultCode);

        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or a missing intent delivers null. The slot is then cleared so the same
        // callback cannot be answered twice.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDORID_5) {
            if (null == mUploadMessageForAndroid5)
                return;
            Uri uri = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                uri = intent.getData();
            }
            if (uri != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{uri});
            } else {
                // A cancel is reported as an empty array rather than null.
                mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
            }
            mUploadMessageForAndroid5 = null;
        }

    }


    /**
     * Initialised as a field, so the client already exists when onCreate passes it to AgentWeb.
     */
    protected WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.i("wxk", " --webview onProgressChanged:" + newProgress + "  url: " + currentUrl);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            Log.i("wxk", "webview onReceivedTitle:" + title);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            super.onPermissionRequest(request);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the app's own web page may use the camera or microphone.
                    Uri page = Uri.parse(getIntent().getStringExtra("data"));
                    if (page.getScheme().equals(request.getOrigin().getScheme())
                            && TextUtils.equals(page.getAuthority(), request.getOrigin().getAuthority())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            });
        }

        // These openFileChooser overloads are not part of the public API and carry no @Override.
        // Each routes to the single-Uri path and ignores acceptType and capture.
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        // Returning true tells the WebView that the callback will be invoked later, from
        // onActivityResult. The picker always asks for images, whatever the page's accept
        // attribute says.
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            openFileChooserImplForAndroid5(filePathCallback);
            return true;
        }
    };

    /**
     * setDownloader reads the mAgentWeb captured in bindAgentWebSupport, so it relies on AgentWeb
     * binding the settings before it installs the downloader.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {

            // Shadows the activity's field and holds the instance AgentWeb passes in through
            // bindAgentWebSupport.
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            /**
             * 使用自定义的 DefaultDownloadImpl 处理下载，并监听下载进度和结果。
             */
            @Override
            public WebListenerManager setDownloader(WebView webView, android.webkit.DownloadListener downloadListener) {
                return super.setDownloader(webView,
                        new DefaultDownloadImpl(WebActivity.this, webView, this.mAgentWeb.getPermissionInterceptor()) {
                            @Override
                            protected ResourceRequest createResourceRequest(String url) {
                                // Each download is built with quick progress, a visible indicator,
                                // auto-open without an MD5 check, up to 5 retries and a block time
                                // limit of 100000.
                                return DownloadImpl.getInstance(WebActivity.this)
                                        .url(url).quickProgress().addHeader("", "").setEnableIndicator(true).autoOpenIgnoreMD5().setRetry(5)
                                        .setBlockMaxTime(100000);
                            }

                            @Override
                            protected void taskEnqueue(ResourceRequest resourceRequest) {
                                // Every listener method only defers to the adapter's default
                                // behaviour.
                                resourceRequest.enqueue(new DownloadListenerAdapter() {

                                    @Override
                                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                                    }

                                    @Override
                                    @DownloadingListener.MainThread
                                    public void onProgress(String url, long loaded, long length, long usedTime) {
                                        super.onProgress(url, loaded, length, usedTime);
                                    }

                                    @Override
                                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                                        return super.onResult(throwable, path, url, extra);
                                    }
                                });
                            }
                        });
            }
        };

    }

    private String currentUrl = "";
    /**
     * Reset at the start of each showAd, set by onReward and read in onClose to decide the reply.
     */
    boolean reward = false;

    /**
     * Ensures the ad SDK is initialised, then shows the cached reward video. The page receives "1"
     * only if onReward fired before the ad closed; closing without a reward gives "0".
     */
    private void showAd(CallBackFunction function) {
        if(!MMKVUtil.decodeBoolean("initAd")) {
            APP.mInstance.initAd("YOUR_AD_APP_ID",AppUtils.getUUID(this));
        }

        reward = false;

        OSETRewardVideoCache.getInstance().setOSETVideoListener(new OSETVideoListener() {
            @Override
            public void onLoad() {

            }

            @Override
            public void onServiceResponse(int i) {

            }

            @Override
            public void onError(String s, String s1) {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoEnd(String s) {

            }

            @Override
            public void onReward(String s, int i) {

                reward = true;
            }

            @Override
            public void onClick() {


            }

            @Override
            public void onShow(String s) {

            }

            @Override
            public void onClose(String s) {
                Timber.tag("ddd").e("onAdClose  -- " + reward + "   " + s + "  showAdFunction = " + (function == null));
                if (reward) {
                    function.onCallBack("1");
                } else {
                    function.onCallBack("0");
                }
            }
        }).showAd(WebActivity.this);

    }

    /**
     * Converts the status bar height from pixels to dp with truncating division, using the system
     * display density. For example, 72 px at density 3.0 gives 24, and 63 px at 2.75 gives 22.9,
     * stored as 22. The value is stored under "statusBarHeight" as {"type":"number","data":24}.
     */
    private void insertUserData() {

        final int statusBarHeight = StatusBarUtil.getStatusBarHeight(WebActivity.this);


        float density = Resources.getSystem().getDisplayMetrics().density;


        int statusBarHeightDp = (int) (statusBarHeight / density);


        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "number");
        jsonObject.put("data", statusBarHeightDp);

        // The JSON sits inside a single-quoted JavaScript string; its only values are "number" and
        // an int, so it contains no single quote.
        webView.loadUrl("javascript: localStorage.setItem('statusBarHeight', '" + jsonObject.toJSONString() + "');");

    }


    /**
     * The legacy path asks for openable images through a system chooser, and code 1 routes the
     * result back to mUploadMessage.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        WebActivity.this.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE);
    }

    /**
     * Builds the chooser intent by hand with an image-only content request, and code 2 routes the
     * result to mUploadMessageForAndroid5.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDORID_5);
    }


    /**
     * Accepts either a data URL or bare base64. For example, "data:image/png;base64,AAAA" is split
     * at the comma and "AAAA" is decoded; any text after a second comma is dropped. A positive
     * save result replies "1", anything else "0".
     */
    private void saveImg(String icon, CallBackFunction function) {
        String base64Icon = icon;
        if (icon.contains(",")) {
            String[] split = icon.split(",");
            base64Icon = split[1];
        }
        Bitmap bitmap = BitmapUtil.base64StrToBitmap(base64Icon);
        int saved = BitmapUtil.savePicToSystemGallery(Utils.getContext(), bitmap);

        if (saved > 0) {
            function.onCallBack("1");
        } else {
            function.onCallBack("0");
        }
    }

    /**
     * Every returned entry whose type is "android" (case-insensitive) and whose versionCode
     * exceeds the installed one opens an update dialog. For example, installed 12 against an entry
     * of 13 shows it, while 12 against 12 does not.
     */
    private void getAppVersion() {
        HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .getAppVersion()
                .subscribe(new ResultObserver<CommonEntity<List<AppUpdateEntity.AndroidBean>>>(false, false) {
                    @Override
                    protected void onRequestResult(CommonEntity<List<AppUpdateEntity.AndroidBean>> entity) {
                        if (entity != null && entity.isReqSuccess()) {

                            for (AppUpdateEntity.AndroidBean androidBean : entity.data) {
                                if (androidBean.type.equalsIgnoreCase("android")) {
                                    if (getVersionCode(Utils.getContext()) < androidBean.versionCode) {
                                        showUpdate(androidBean);
                                    }
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Reads the int versionCode for the app's own package and widens it to long;
     * NameNotFoundException is rethrown unchecked.
     */
    public static long getVersionCode(Context context) {
        long versionCode;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        return versionCode;
    }

    /**
     * Builds the dialog on the UI thread because the version result may arrive on another thread.
     * The update is forced only when isForced is exactly "1"; TextUtils.equals treats a null value
     * as not forced.
     */
    private void showUpdate(final AppUpdateEntity.AndroidBean entity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateAppDialog appDialog = new UpdateAppDialog(WebActivity.this);
                appDialog.setVersionName(entity.version)
                        .setDownloadUrl(entity.link)
                        .setUpdateLog(entity.description)
                        .setForceUpdate(TextUtils.equals("1", entity.isForced))
                        .setOnDismissListener(new BaseDialog.OnDismissListener() {
                            @Override
                            public void onDismiss(Object dialog) {

                            }
                        }).show();
            }
        });
    }

}
