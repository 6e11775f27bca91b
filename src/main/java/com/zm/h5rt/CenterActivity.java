/*
 * Hosts a full-screen WebView that loads a game-center page, either the URL passed in by start()
 * or a built-in default, and turns the page's JavaScript alerts into game launches. Alerts that
 * begin with the custom prefix carry a JSON payload; jumpToGameRunner checks it, fetches the
 * game's icon into local storage if it is a web address, rewrites the payload and opens
 * GameRunnerActivity. The back key first walks the WebView history and then closes the activity,
 * with a press-twice rule unless the activity was opened through start().
 */
package com.zm.h5rt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bmyx.plj.mi.R;
import com.zm.h5rt.utils.UpdateUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CenterActivity extends Activity {
	private final static String TAG = CenterActivity.class.getSimpleName();
	private final static String MESSAGEPRESTR = "zmsoeasy://";
	private final static String PTAG_URL = "URL";
	private final static String PTAG_SCRORI = "SCRORI";

	private Context mContext;

	private WebView mWebView;

	private ProgressBar pb;

	private String url = null;

	/**
	 * Static and only ever set to true in this class, so after one start() call every later
	 * instance skips the press-twice-to-exit prompt.
	 */
	private static boolean isFromSdk = false;

	/**
	 * Time of the last back press that showed the exit prompt; a second press within 2000 ms of it
	 * finishes the activity.
	 */
	long exitTime = 0;

	private void initWebView() {
		pb = findViewById(R.id.progressbar);
		mWebView = findViewById(R.id.zm_webview);

		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setGeolocationEnabled(true);
		mWebView.requestFocus();

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.getSettings().setDomStorageEnabled(true);


		// 8 MB application cache kept in the app's cache directory.
		mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);

		mWebView.setVerticalScrollBarEnabled(true);

		mWebView.setHorizontalScrollBarEnabled(false);

		mWebView.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote debugging of page content is switched on only when the app is built
			// debuggable.
			WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				boolean flag = true;
				if (null != message && !TextUtils.isEmpty(message)
						&& message.startsWith(MESSAGEPRESTR)) {

					result.confirm();
					String param = message.substring(MESSAGEPRESTR.length());
					if (TextUtils.isEmpty(param)) {
						Toast.makeText(mContext, "游戏异常", Toast.LENGTH_LONG).show();
					} else {
						jumpToGameRunner(param);
					}
				} else {
					flag = super.onJsAlert(view, url, message, result);
				}
				return flag;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.e(TAG, "progress_:" + newProgress);
				pb.setProgress(newProgress);
				// The progress bar stays visible while loading and is hidden once the page reports
				// 100.
				if (newProgress >= 100) {
					pb.setVisibility(View.GONE);
				} else {
					pb.setVisibility(View.VISIBLE);
				}
			}

		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				Log.e(TAG, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e(TAG, "pagefinished =============");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = false;
				try {
					if (url.startsWith("weixin://")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						flag = true;
						startActivity(intent);
					} else {
						flag = super.shouldOverrideUrlLoading(view, url);
					}
				} catch (Exception e) {
				}
				return flag;
			}

		});
		// The url field must already be set, which is why onCreate reads it before calling this
		// method.
		mWebView.loadUrl(url);

	}

	/**
	 * Expects JSON with a "g" object that has "icon" and "appname"; a missing "g" or "icon" shows
	 * an error toast, and a missing "appname" throws JSONException, which also shows the toast.
	 * GameRunnerActivity receives the whole payload with "g" turned into a JSON string and "icon"
	 * set to a local file path, or to "" when the icon is not a web address.
	 */
	private void jumpToGameRunner(final String param) {
		try {
			final JSONObject pObj = new JSONObject(param);
			if (pObj.has("g") && !pObj.isNull("g")) {
				final JSONObject gObj = pObj.getJSONObject("g");
				if (gObj.has("icon") && !gObj.isNull("icon")) {
					final String icon = gObj.getString("icon");
					final String gName = gObj.getString("appname");
					if (!TextUtils.isEmpty(icon)
							&& icon.startsWith("http")) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								int retryTime = 2;
								// The file name comes from the app name's hash with the minus sign
								// removed; a hash of -123 gives "123.png", so the same name reuses
								// an icon already on disk.
								String name = String.valueOf(gName.hashCode()).replace("-", "") + ".png";
								File startDir = new File(mContext.getFilesDir().getAbsolutePath() + "/splashimgs");
								if (!startDir.exists() || startDir.isDirectory()) {
									startDir.deleteOnExit();
									startDir.mkdirs();
								}
								final String startDirStr = startDir.getAbsolutePath() + File.separator;

								File img = new File(startDirStr + name);
								if (!img.exists() || img.isDirectory()) {
									// retry the icon download a few times before giving up
									while (retryTime --  >= 0) {
										if (UpdateUtil.download(icon, startDirStr, name)) {
											break;
										}
									}
								}

								// The launch has to go through runOnUiThread because this runs on
								// the download thread.
								if (img.exists()) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												gObj.put("icon", startDirStr + name);
												pObj.put("g", gObj.toString());
												GameRunnerActivity.start(mContext, pObj.toString());
											} catch (JSONException e) {
												e.printStackTrace();
												showGameErr();
											}
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showGameErr();
										}
									});
								}
							}
						}).start();
					} else {
						gObj.put("icon", "");
						pObj.put("g", gObj.toString());
						GameRunnerActivity.start(mContext, pObj.toString());
					}
				} else {
					showGameErr();
				}
			} else {
				showGameErr();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showGameErr();
		}
	}

	private void showGameErr() {
		Toast.makeText(mContext, "游戏异常", Toast.LENGTH_LONG).show();
	}

	/**
	 * The flag is set even when the URL is empty and nothing is launched.
	 */
	public static void start(Context context, String url) {
		isFromSdk = true;
		Intent intent = new Intent(context, CenterActivity.class);

		if (TextUtils.isEmpty(url)) {
			Toast.makeText(context, "启动异常", Toast.LENGTH_LONG).show();
		} else {
			intent.putExtra(PTAG_URL, url);
			context.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which is why it runs ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;

		Intent intent = getIntent();
		url = intent.getStringExtra(PTAG_URL);
		if (TextUtils.isEmpty(url)) {
			url = "http://games.example/?sys=android&zmext=&p=51ring";
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_center);
		initWebView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Outside the 2000 ms window, and only when not opened through start(), a toast asks
			// for a second press; otherwise the activity finishes.
			if (System.currentTimeMillis() - exitTime > 2000 && !isFromSdk) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
