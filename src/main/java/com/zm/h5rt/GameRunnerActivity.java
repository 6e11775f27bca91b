/*
 * Hosts an HTML5 game inside an X5 WebView and bridges it to MZSDK. onCreate first asks
 * PemissionHelper for permissions. When all are granted and the network is up, three steps run in
 * order. loadGame resolves the orientation, URL and name from the intent JSON, MZSDK metadata or
 * resources. x5onCreate sets up the window, the layout and an optional splash. startLoadUrl
 * pre-initializes the X5 core off the UI thread, then x5init builds the WebView and the URL is
 * loaded. The static needsplash flag and mHandler, which is also handed to ZmSdkWrapper,
 * coordinate hiding the splash and reloading. Lifecycle, key and battery events go to MZSDK and to
 * optional page JavaScript hooks.
 */
package com.zm.h5rt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bmyx.plj.mi.R;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.zm.h5rt.utils.PemissionHelper;
import com.zm.h5rt.utils.ToolUtils;
import com.zm.h5rt.utils.X5WebView;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.plugin.MZUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRunnerActivity extends Activity{
    private static String TAG = "h5rt";
    private static final boolean isFullScreen = true;
    private static final int SPLASH_MAX_TIME=4000;
    /**
     * Orientation codes compared in loadGame; only ZMSCREORIEN_L selects landscape, so "21" and
     * any other value end up portrait.
     */
    public static final String ZMSCREORIEN_L = "11";
    public static final String ZMSCREORIEN_P = "21";
    /**
     * Static reference set only when all permissions are granted and cleared in onDestroy; x5init
     * hands it to ZmSdkJS, and loadGame passes it to ToolUtils.getApplicationName.
     */
    public static Activity mActivity;
    private String gameUrl;
    private String gameName;
    private String iconBase64;
    private String gameScreenOrientation;
    private AudioManager audio;
    private X5WebView mWebView;
    /**
     * Key of the JSON string extra that start() writes and initFromWeb parses.
     */
    public static final String EXTRA_GAMEINFO = "EXTGAMEINFOJSON";
    /**
     * Message codes handled by mHandler; MSG_RELOAD is posted by x5Reload, and ZmSdkWrapper
     * receives the same handler in x5init so it can post these codes too.
     */
    public static final int MSG_OPEN_TEST_URL = 0;
    public static final int MSG_INIT_UI = 1;
    public static final int MSG_RELOAD = 2;
    public static final int MSG_SPLASH_GONE=3;

    /**
     * Set from the launching intent's data in x5onCreate; when non-null it replaces gameUrl for
     * the first load in startLoadUrl.
     */
    private URL mIntentUrl;
    private ValueCallback uploadFile;
    private ViewGroup mViewParent;
    /**
     * Static, so a false value set by start() or skipSplashByChannel persists for later instances
     * in the same process; it also ends the splash wait loop in startLoadUrl early.
     */
    public static boolean needsplash=true;
    private RelativeLayout splash;
    private PemissionHelper mPemissionHelper;
    private static boolean isPermissionsAllApply = false;
    private ZmSdkJS mZmSdkJS;
    /**
     * Built on the thread that constructs the activity, so every message below runs on the UI
     * thread and may touch views directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_TEST_URL:
                    if (mWebView != null) {
                        mWebView.loadUrl("file:///sdcard/outputHtml/test.html");
                    }
                    break;
                case MSG_INIT_UI:
                    x5init();
                    break;
                case MSG_RELOAD:
                    if (mWebView != null) {
                        // Reloads gameUrl, not mIntentUrl, with a fresh timestamp parameter
                        // appended.
                        mWebView.loadUrl(gameUrl+getDateQueryString());
                    }
                    break;
                case MSG_SPLASH_GONE:
                    if(splash!=null) {
                        splash.setVisibility(View.GONE);
                        // Nulling splash makes any later MSG_SPLASH_GONE a no-op, so repeated
                        // onPageFinished calls are harmless.
                        splash=null;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Always starts with '&', so the URL it is appended to must already have a query; loadGame
     * guarantees that for gameUrl via the zmcon parameter. Example: time 12345 gives
     * "&zmwdts=12345".
     */
    private String getDateQueryString(){
        return "&zmwdts="+System.currentTimeMillis();
    }

    /**
     * Returns the text of the entry called name inside the zip at fname, or "" when the file is
     * missing, the entry is absent or reading throws. The entry is read in chunks of up to 1024
     * bytes into a 2048-byte buffer, and the strict less-than test keeps at most 2047 bytes. For
     * example, a 1500-byte entry read as 1024 then 476 bytes totals 1500 and is returned whole.
     */
    public static String getZipFiles(String fname,String name){
        if(!new File(fname).exists())return "";
        ZipInputStream inZip = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(fname));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ZipEntry zipEntry = null;
        try {
            while ((zipEntry = inZip.getNextEntry()) != null) {
                if (zipEntry.getName().equals(name) && !zipEntry.isDirectory()) {
                    byte []b = new byte[1024];
                    byte []buffer = new byte[2048];
                    int len = 0;
                    int bufferLen = 0;
                    while ((len = inZip.read(b)) != -1) {
                        // chunks that would overflow the buffer are skipped
                        if(bufferLen + len < buffer.length) {
                            System.arraycopy(b, 0, buffer, bufferLen, len);
                            bufferLen += len;
                        }
                    }
                    // Bytes are decoded with the platform default charset.
                    String retstr = new String(buffer, 0, bufferLen);
                    inZip.close();
                    return retstr;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            inZip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("NewApi")
    private void hideSystemNavigationBar() {
        // Between Honeycomb and KitKat (exclusive), only the navigation bar is hidden. From KitKat
        // on, immersive sticky mode lets a swipe show the bars briefly before they hide again, and
        // fullscreen is added because isFullScreen is a constant true. loadGame and onResume both
        // call this so the flags are applied again each time.
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (isFullScreen) {
                uiOptions|=View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Fills gameScreenOrientation, gameUrl, gameName and iconBase64 from the EXTRA_GAMEINFO JSON.
     * It then passes channel data and user info to ZmSdkWrapper. Fields not supplied stay null,
     * and loadGame then falls back to metadata or resources.
     */
    private void initFromWeb(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String json = bundle.getString(EXTRA_GAMEINFO);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jObj = new JSONObject(json);
                    if(jObj.has("g")&&!jObj.isNull("g")) {
                        // The value under "g" is read as a string and parsed again, so either a
                        // nested object or a JSON text works. The four getString calls below throw
                        // if their key is missing, which skips the channel map and the user info.
                        // Fields assigned before the failure keep their values.
                        JSONObject g = new JSONObject(jObj.getString("g"));
                        gameScreenOrientation = g.getString("zmscreori");
                        gameUrl = g.getString("url");
                        gameName = g.getString("appname");
                        iconBase64 = g.getString("icon");
                        Map<String, String> mdata = new HashMap<>();
                        // Each optional key is copied under its MZ_ name only when present and
                        // non-null. For example, {"soeasyappid":"7"} yields MZ_APP_ID=7.
                        if(g.has("soeasyappid")&&!g.isNull("soeasyappid")) {
                            mdata.put("MZ_APP_ID", g.getString("soeasyappid"));
                        }
                        if(g.has("zmext")&&!g.isNull("zmext")) {
                            mdata.put("MZ_SUB_CHANNEL", g.getString("zmext"));
                        }
                        if(g.has("soeasysdkindex")&&!g.isNull("soeasysdkindex")) {
                            mdata.put("MZ_CHANNEL", g.getString("soeasysdkindex"));
                        }
                        if(g.has("soeasyappkey")&&!g.isNull("soeasyappkey")) {
                            mdata.put("MZ_APP_KEY", g.getString("soeasyappkey"));
                        }
                        if(g.has("prover")&&!g.isNull("prover")) {
                            mdata.put("MZ_SDK_VERSION_CODE", g.getString("prover"));
                        }
                        if(g.has("appcode")&&!g.isNull("appcode")) {
                            mdata.put("appcode", g.getString("appcode"));
                        }
                        // appname is always put, as "" when no name was given.
                        mdata.put("appname",TextUtils.isEmpty(gameName)?"":gameName);
                        ZmSdkWrapper.setChannelDataMap(mdata);
                    }
                    // User info is applied only when both uid and "u" are present. The integer uid
                    // is written into that object as a string, so 42 becomes "42".
                    if(jObj.has("uid")&&!jObj.isNull("uid")) {
                        int uid = jObj.getInt("uid");
                        if(jObj.has("u")&&!jObj.isNull("u")) {
                            JSONObject u = new JSONObject(jObj.getString("u"));
                            u.put("uid", "" + uid);
                            ZmSdkWrapper.setUserInfo(u);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "IFW- GZSO_:"+ gameScreenOrientation+" GURL_:"+gameUrl+" GN_:"+gameName+" ib64_:"+iconBase64);
        }
    }

    private void loadGame(Bundle savedInstanceState){
        Log.d(TAG, "loadGame..");

        initFromWeb();

        // The orientation falls back in this order: intent JSON, then the ZMSCREORIEN metadata
        // integer, where 0 means unset, then the string resource.
        if(TextUtils.isEmpty(gameScreenOrientation)) {
            gameScreenOrientation = MZSDK.getInstance().getMetaData().getInt("ZMSCREORIEN", 0) + "";
            if (TextUtils.isEmpty(gameScreenOrientation) || "0".equals(gameScreenOrientation)) {//not set use default
                gameScreenOrientation = getString(R.string.ZMSCREORIEN);
            }
        }
        if (!TextUtils.isEmpty(gameScreenOrientation) && GameRunnerActivity.ZMSCREORIEN_L.equals(gameScreenOrientation)) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // The URL falls back from the intent JSON to the "url" metadata and then to the gameurl
        // resource.
        if(TextUtils.isEmpty(gameUrl)) {
            gameUrl = MZSDK.getInstance().getMetaData().getString("url");
            if(TextUtils.isEmpty(gameUrl))
                gameUrl = getString(R.string.gameurl);
        }

        // For app ID 1604, a non-empty zmurl.dat stored inside the installed APK, whose path
        // getPackageCodePath returns, overrides every other URL source.
        if(MZSDK.getInstance().getAppID()==1604){
            String zpath=getPackageCodePath();
            String gurl = getZipFiles(zpath,"zmurl.dat");
            if(!TextUtils.isEmpty(gurl))
                gameUrl = gurl;
        }

        // Ensures the URL carries the fixed zmcon marker exactly once and always has a query
        // string. "h/g?zmcon=abc" becomes "h/g?zmcon=diordnaot5hmz&zmcon_old=abc", keeping the old
        // value under zmcon_old. "h/g?a=1" gains "&zmcon=diordnaot5hmz". "h/g" gains
        // "?zmcon=diordnaot5hmz".
        if(!TextUtils.isEmpty(gameUrl)){
            if(!gameUrl.contains("zmcon=diordnaot5hmz")){
                if(gameUrl.contains("?zmcon=")){
                    gameUrl = gameUrl.replace("?zmcon=","?zmcon=diordnaot5hmz&zmcon_old=");
                }else if(gameUrl.contains("&zmcon=")){
                    gameUrl  = gameUrl.replace("&zmcon=","&zmcon=diordnaot5hmz&zmcon_old=");
                }else {
                    if (gameUrl.contains("?")) {
                        gameUrl += "&zmcon=diordnaot5hmz";
                    } else {
                        gameUrl += "?zmcon=diordnaot5hmz";
                    }
                }
            }
        }

        Log.d(TAG,"gameUrl="+gameUrl);

        if(TextUtils.isEmpty(gameName)) {
            gameName = ToolUtils.getApplicationName(mActivity);
        }

        Log.d(TAG,"gameName="+gameName );

        // Runs after initFromWeb has handed channel data and user info to ZmSdkWrapper.
        ZmSdkWrapper.initMZSDK();
        MZSDK.getInstance().onCreate();
        hideSystemNavigationBar();
    }

    private void setKeepScreenOn(boolean on){
        // A KEEPSCREENON metadata value of 0 disables this entirely, so the flag is then neither
        // added nor cleared. A missing key or any other value lets onResume set the flag and
        // onPause clear it.
        if(!MZSDK.getInstance().getMetaData().containsKey("KEEPSCREENON")||(MZSDK.getInstance().getMetaData().getInt("KEEPSCREENON")!=0)) {
            if (on) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Static launcher for the game JSON. It clears needsplash before the new activity is created,
     * so x5onCreate shows no splash and the load does not wait. NEW_TASK allows a non-Activity
     * context to start it, and CLEAR_TOP clears activities above an existing instance.
     */
    public static void start(Context mContext, String gamejson) {
        Log.d(TAG, "start..");
        needsplash=false;
        Intent mIntent = new Intent(mContext, GameRunnerActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString(EXTRA_GAMEINFO, gamejson);
        mIntent.putExtras(mBundle);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(mIntent);
    }

    @Deprecated
    private void startGame(Bundle savedInstanceState){
    }

    /**
     * Records showTime, then calls QbSdk.preInit on a background thread. When view init finishes,
     * x5init is posted to the UI thread, and a second thread waits before posting the actual load.
     */
    private void startLoadUrl(){
        Log.e(TAG,"GBTIMEstartLoadUrl_start="+ System.currentTimeMillis());
        Log.d(TAG, "startLoadUrl gameurl="+gameUrl+" intenturl="+mIntentUrl);
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.unForceSysWebView();
        showTime=System.currentTimeMillis();
        new Thread(new Runnable() {

            @Override
            public void run() {

                QbSdk.preInit(getApplicationContext(),
                    new QbSdk.PreInitCallback() {

                        @Override
                        public void onCoreInitFinished() {
                            Log.w(TAG, " onCoreInitFinished");
                        }

                        @Override
                        public void onViewInitFinished(boolean flag) {
                            Log.w(TAG, " onViewInitFinished is " + flag);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Log.e(TAG,"GBTIMEonViewInitFinished="+ System.currentTimeMillis());
                                    QbSdk.initX5Environment(getApplicationContext(),null);
                                    GameRunnerActivity.this.x5init();
                                }
                            });
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Polls every 500 ms until 3000 ms have passed since showTime
                                    // or needsplash turns false, so a splash stays up for about 3
                                    // to 3.5 seconds.
                                    while (((System.currentTimeMillis()-showTime)<3000)&&needsplash) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        Log.d(TAG,"showtime...");
                                    }
                                    Log.e(TAG,"GBTIMEonViewInitFinished2="+ System.currentTimeMillis());
                                    // x5init was queued on the UI thread before this runnable, so
                                    // mWebView already exists unless onDestroy has nulled it,
                                    // which is what the check below handles.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e(TAG,"GBTIMEloadUrl="+ System.currentTimeMillis());
                                            if (mWebView == null) {
                                                return;
                                            }
                                            if(mIntentUrl == null){
                                                mWebView.loadUrl(gameUrl+getDateQueryString());
                                            }else{
                                                String query = getDateQueryString();
                                                // An intent URL without a query gets the timestamp's
                                                // leading '&' swapped for '?'. "h/p" becomes
                                                // "h/p?zmwdts=123", while "h/p?a=1" becomes
                                                // "h/p?a=1&zmwdts=123".
                                                mWebView.loadUrl(mIntentUrl.toString()+(mIntentUrl.getQuery() == null ? "?" + query.substring(1) : query));
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                    });
            }
        }).start();
    }

    private void x5init(){
        Log.e(TAG,"GBTIMEx5init="+ System.currentTimeMillis());
        // Looks up the container and layout by resource name through ToolUtils rather than through
        // R constants.
        mViewParent = findViewById(ToolUtils.getIdByResName(this,"webView1","id"));
        mWebView = new X5WebView(GameRunnerActivity.this, null);
        if (mWebView == null) {
            Toast.makeText(this, "游戏加载异常", Toast.LENGTH_LONG).show();
        } else {
            Log.i(TAG+"chrom", "W="+MZSDK.getInstance().getPhoneUtils().getScreenWidth()+ " H="+MZSDK.getInstance().getPhoneUtils().getScreenHeight());
            // The WebView fills the "webView1" container.
            mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            Log.i(TAG+"chrom", "mWebView W="+ mWebView.getView().getWidth()+ " H="+mWebView.getView().getHeight());

            // Gives ZmSdkWrapper the handler so it can request reloads or splash removal on the UI
            // thread.
            ZmSdkWrapper.webviewHandler = mHandler;
            // The channel is read once here and captured by the client below.
            final int sdkChannel = MZSDK.getInstance().getSDKChannel();
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String s) {

                    if (GameRunnerActivity.needsplash) {
                         // Hides the splash 100 ms after a page finishes; after the first time,
                         // splash is null and later messages do nothing.
                         mHandler.sendEmptyMessageDelayed(MSG_SPLASH_GONE, 100);
                    }
                    Log.e(TAG,"GBTIMEloadUrl_onFirstpagdone="+ System.currentTimeMillis());
                    super.onPageFinished(webView, s);
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    Log.e(TAG,"GBTIMEloadUrl_onFirstpagstart="+ System.currentTimeMillis());
                    super.onPageStarted(webView, s, bitmap);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (sdkChannel == 0 && (url.startsWith("weixin://") || url.startsWith("alipays:") || url.startsWith("alipay"))) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                IX5WebChromeClient.CustomViewCallback callback;

                @Override
                public void onHideCustomView() {
                    if (callback != null) {
                        callback.onCustomViewHidden();
                        callback = null;
                    }
                    if (myVideoView != null) {
                        ViewGroup parent = (ViewGroup) myVideoView.getParent();
                        parent.removeView(myVideoView);
                        parent.addView(myNormalView);
                    }
                }

                View myNormalView;
                View myVideoView;

                @Override
                public boolean onJsAlert(WebView webView, String url,
                        String message, JsResult result) {
                    return super.onJsAlert(null, url, message, result);
                }

                @Override
                public boolean onJsConfirm(WebView webView,
                                           String url, String message, JsResult result) {
                    return super.onJsConfirm(webView, url, message, result);
                }
            });

            WebSettings webSetting = mWebView.getSettings();

            webSetting.setAllowFileAccess(true);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            /* * setSupportZoom 是设置是否支持变焦 ，* 如果支持变焦，则使其显示 变焦工具（zoom,zoomin,zoomout） ， * 如果为 false， 则该WebView不可变焦， 即无法使用 手势变焦 */
            webSetting.setBuiltInZoomControls(true);
            webSetting.setSupportZoom(false);

            webSetting.setUseWideViewPort(false);
            webSetting.setSupportMultipleWindows(false);
            // App cache has no size limit, and the cache, database and geolocation data live in
            // private app directories created by getDir.
            webSetting.setAppCacheEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setGeolocationEnabled(true);
            webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
            webSetting.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
            webSetting.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
            webSetting.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
            webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
            // Exposes ZmSdkJS to page script as window.ZMSDK; mActivity has already been set by
            // the permission callback when this runs.
            mZmSdkJS = new ZmSdkJS(mActivity,mWebView);
            mWebView.addJavascriptInterface(mZmSdkJS, "ZMSDK");
            // CookieSyncManager.getInstance requires createInstance to have been called first.
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void x5onActivityResult(int requestCode, int resultCode, Intent data) {
        TbsLog.d(TAG, "onActivityResult, requestCode:" + requestCode
                + ",resultCode:" + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (uploadFile != null) {
                        Uri result = data == null || resultCode != RESULT_OK ? null
                                : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
        }
    }

    /**
     * Must run after loadGame, since it shows gameName and startLoadUrl uses gameUrl. It prepares
     * the window and layout, optionally shows the splash, then starts loading.
     */
    private void x5onCreate() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // With no intent data, or with data that is not a valid URL, the exception is
                // swallowed and mIntentUrl stays null, so gameUrl is used.
                mIntentUrl = new URL(intent.getData().toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }catch (NullPointerException e) {
            }catch (Exception e) {
            }
        }
        try{ //SDK version check
            if(Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB ) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
        catch (Exception e)
        {
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ToolUtils.getIdByResName(this,"activity_game_runner","layout"));

        Log.e(TAG,"GBTIMEsetcontentview="+ System.currentTimeMillis());

        TextView gameinfo = findViewById(ToolUtils.getIdByResName(this,"zmsdk_info","id"));
        Log.d(TAG,"INFO="+gameinfo+" gameName="+gameName);
        if (gameinfo != null) {
            gameinfo.setText(gameName == null ? "" : gameName);
        }

        // Channel 9 never shows a splash, and because needsplash is static, later instances in the
        // process skip it too.
        if (skipSplashByChannel()) {
            needsplash=false;
        }
        if (needsplash) {
            splash= findViewById(ToolUtils.getIdByResName(this,"splashscreen","id"));

            ImageView gameSplash= findViewById(ToolUtils.getIdByResName(this,"gamesplash","id"));
            if(gameSplash!=null){
                try {
                    // The splash image comes from the CPICON.png asset. If it is missing, the
                    // IOException is logged. If it cannot be decoded, bm is null. In both cases
                    // the image view keeps its layout visibility.
                    InputStream fin = getAssets().open("CPICON.png");
                    Bitmap bm = BitmapFactory.decodeStream(fin);
                    fin.close();
                    if (bm != null) {
                        gameSplash.setImageBitmap(bm);
                        gameSplash.setVisibility(View.VISIBLE);
                    }
                } catch (IOException e) {
                    Log.e(TAG,"cpicon not found");
                    e.printStackTrace();
                }
            }

            if(splash!=null) {
                splash.setVisibility(View.VISIBLE);
            }
            Log.e(TAG,"GBTIMEsplashshow="+ System.currentTimeMillis());
        }

        startLoadUrl();

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void x5onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * Loads the new intent's data URL into the existing WebView as is, without the timestamp
     * parameter that startLoadUrl adds.
     */
    private void x5onNewIntent(Intent intent) {
        if (intent != null && mWebView != null) {
            if (intent.getData() != null)
                mWebView.loadUrl(intent.getData().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen opened by PemissionHelper re-runs the permission
        // request, which may then fire onPermissionsAllApply.
        if (requestCode == PemissionHelper.REQUEST_SETTINGS) {
            if (mPemissionHelper != null) {
                mPemissionHelper.applyPemissions();
            }
        }
        MZSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        x5onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Log.d(TAG,"onConfigurationChanged CALL O="+config.orientation);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.d(TAG, "onCreate..");
        Log.e(TAG,"GBTIMEonCreate="+ System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mPemissionHelper = new PemissionHelper(this, new PemissionHelper.PermissionsCallback() {
            @Override
            public void onPermissionsAllApply() {
                isPermissionsAllApply = true;
                Log.d(TAG, "onPermissionsAllApply");
                mActivity = GameRunnerActivity.this;
                if(!ToolUtils.isNetworkConnected(GameRunnerActivity.this)){
                    Log.d(TAG, "Network not connect.");
                }else{
                    loadGame(savedInstanceState);
                    x5onCreate();
                    IntentFilter batteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    batteryReceiver = new BatteryReceiver();
                    registerReceiver(batteryReceiver, batteryIntentFilter);
                }
            }

            @Override
            public void onPermissionsExistsDenied() {
                isPermissionsAllApply = false;
                Log.e(TAG, "onPermissionsExistsDenied");
            }
        });
        mPemissionHelper.applyPemissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPemissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Non-null only after a successful setup, which lets onDestroy skip unregistering a receiver
     * that was never registered.
     */
    BatteryReceiver batteryReceiver;
    /**
     * Forwards battery level, scale and status to page script. ACTION_BATTERY_CHANGED is sticky,
     * so registration delivers the current state at once.
     */
    class BatteryReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())){
               // Missing extras default to level 0, scale 100 and status unknown. For example,
               // level 45 and scale 100 call window.receiveBatteryChanged(45,100,status) if the
               // page defines it.
               int level=intent.getIntExtra("level",0);
               int scale=intent.getIntExtra("scale",100);
               int status=intent.getIntExtra("status",BatteryManager.BATTERY_STATUS_UNKNOWN);

               Log.i(TAG,"电量变化 level="+level+" scale="+scale+" status="+status);
                    if(mWebView!=null){
                        mWebView.loadUrl("javascript:if(typeof window.receiveBatteryChanged===\"function\") {window.receiveBatteryChanged("+level+","+scale+","+status+");}else{console.log('window.receiveBatteryChanged is not found');}");
                        Log.d(TAG,"window.receiveBatteryInfo...");
                    }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onDestroy() {
        // Clears the static activity reference first, then shuts down the SDK and the WebView
        // before unregistering the receiver.
        mActivity = null;
        MZSDK.getInstance().onDestroy();
        x5onDestroy();
        mWebView = null;
        if(batteryReceiver!=null)
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms exits.
     */
    long exitTime = 0;

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MZSDK.getInstance().getSDKChannel() == 10570) {
                if (MZUser.getInstance().isSupport("exit")) {
                    MZUser.getInstance().exit();
                } else {
                    GameRunnerActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            } else if (MZSDK.getInstance().getAppID() == 1604) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    exitTime = 0;
                } else {
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        Toast.makeText(getApplicationContext(),
                                "再按一次退出游戏", Toast.LENGTH_SHORT)
                                .show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        GameRunnerActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            } else {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出游戏",
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    if (MZUser.getInstance().isSupport("exit")) {
                        MZUser.getInstance().exit();
                    } else {
                        GameRunnerActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            }
        }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            // Volume keys are swallowed along with all others, so the music stream is adjusted
            // here with the system volume UI and a click sound.
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI|AudioManager.FLAG_PLAY_SOUND);
        }
        else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI|AudioManager.FLAG_PLAY_SOUND);
        }

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MZSDK.getInstance().onNewIntent(intent);
        x5onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MZSDK.getInstance().onPause();
        if (mWebView != null) {
            // The page's optional pauseAudio hook is issued before the WebView itself is paused.
            mWebView.loadUrl("javascript:if(typeof window.pauseAudio===\"function\") {window.pauseAudio();}");
            Log.d(TAG, "onpause...");
            mWebView.onPause();
        }
        setKeepScreenOn(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MZSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemNavigationBar();
        MZSDK.getInstance().onResume();
        if (mWebView != null) {
            // Mirrors onPause in reverse: the WebView resumes first, then the page's optional
            // resumeAudio hook is called.
            mWebView.onResume();
            mWebView.loadUrl("javascript:if(typeof window.resumeAudio===\"function\") {window.resumeAudio();}");
            Log.d(TAG, "onresume...");
        }
        setKeepScreenOn(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MZSDK.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MZSDK.getInstance().onStop();
    }

    /**
     * Returns true only for SDK channel 9.
     */
    boolean skipSplashByChannel() {
        boolean flag = false;
        int channel = MZSDK.getInstance().getSDKChannel();
        if (channel == 9) {
            flag = true;
            Log.d(TAG, "华为 oppo渠道不用闪屏页");
        }
        return flag;
    }

    public void x5Reload() {
        // Posting instead of calling directly makes the reload run on the UI thread whatever
        // thread calls this.
        mHandler.sendEmptyMessageDelayed(MSG_RELOAD, 0);
    }

    /**
     * Set by startLoadUrl on the UI thread and read by the splash-wait thread to measure the 3000
     * ms minimum.
     */
    long showTime=0;

}
