/*
 * Hosts a WebView that loads the "url" extra and watches each navigation for app-launch and quit
 * URLs, storing an outcome in p.a before the activity closes. Each page start shows a loading
 * dialog and posts a 30-second timeout runnable on a main-looper handler; page finish or destroy
 * cancels both. Every exit goes through finish(), which first wakes any thread waiting on the
 * AuthTask.a_3 monitor, so the outcome must already be in p.a by then. A load error sets a flag
 * that changes what the back key does.
 */
package com.alipay.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alipay.sdk.util.i;

import java.lang.reflect.Method;
import java.net.URLDecoder;

/**
 * 手机网站授权页面，需要在AndroidManifest.xml中注册。
 */
@SuppressLint("DefaultLocale")
public class H5AuthActivity extends Activity {
	private WebView webView;
	/**
	 * Set by AuthWebViewClient.onReceivedError and never cleared; once true, back with history
	 * closes with the NETWORK_ERROR outcome instead of navigating back.
	 */
	private boolean networkError;

	boolean sslProceed;

	/**
	 * Created lazily by showLoading and set to null by dismissLoading, so a later page start may
	 * build a fresh dialog.
	 */
	com.alipay.sdk.widget.a loadingDialog;
	private Handler mHandler;
	/**
	 * Posted 30 s after each page start and removed on page finish or destroy.
	 */
	private Runnable timeoutRunnable = new d(this);

	/**
	 * notify() must be called while holding the monitor of AuthTask.a_3, or it throws
	 * IllegalMonitorStateException; any exception is swallowed so finish() always goes on.
	 */
	private static void notifyAuthTask() {
		synchronized (AuthTask.a_3) {
			try {
				AuthTask.a_3.notify();
			} catch (Exception e) {
			}
		}
	}

	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new com.alipay.sdk.widget.a(this, "正在加载");
		}

		// If showing fails, the reference is dropped so the next call builds a new dialog.
		try {
			loadingDialog.a();
		} catch (Exception e) {
			loadingDialog = null;
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.b();
		}

		// Cleared even when there was nothing to dismiss, keeping showLoading's null check
		// meaningful.
		loadingDialog = null;
	}

	/** Called when the activity is first created. */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url;

		// Missing extras or any failure reading them closes the activity before mHandler or
		// webView exist; onDestroy guards both against null.
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				url = extras.getString("url");
			} else {
				finish();
				return;
			}
		} catch (Exception e) {
			finish();
			return;
		}

		// Closes when i.b(url) returns false; a missing "url" key hands null to i.b as is.
		if (!i.b(url)) {
			finish();
			return;
		}

		// Must come before setContentView below, or the window feature cannot be requested.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Bound to the main looper so timeoutRunnable runs on the UI thread.
		mHandler = new Handler(this.getMainLooper());

		LinearLayout layout = new LinearLayout(
				getApplicationContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout, layoutParams);

		webView = new WebView(getApplicationContext());
		// The same params object, now with weight 1, sizes the WebView to fill the vertical
		// layout.
		layoutParams.weight = 1;

		webView.setVisibility(View.VISIBLE);

		layout.addView(webView, layoutParams);

		WebSettings settings = webView.getSettings();

		settings.setUserAgentString(settings.getUserAgentString()
				+ i.c(getApplicationContext()));

		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Raises the minimum font size by 8 over the default value.
		settings.setMinimumFontSize(8 + settings
				.getMinimumFontSize());
		settings.setAllowFileAccess(false);

		settings.setTextSize(WebSettings.TextSize.NORMAL);

		webView.setVerticalScrollbarOverlay(true);
		webView.setWebViewClient(new AuthWebViewClient());
		webView.setDownloadListener(new b(this));
		webView.loadUrl(url);
		// A WebView keeps only the last download listener set, so c replaces b from here on.
		webView.setDownloadListener(new c(this));

		// DOM storage is switched on by reflection; any failure is ignored and the page loads
		// without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			try {
				Method setDomStorage = webView.getSettings().getClass()
						.getMethod("setDomStorageEnabled",
								new Class[] { Boolean.TYPE });

				if (setDomStorage != null) {
					setDomStorage
							.invoke(webView.getSettings(), new Object[] { Boolean.valueOf(true) });
				}
			} catch (Exception e) {
			}
		}

		// Removes three named JavaScript interfaces; if the direct call throws, the same removals
		// are tried by reflection, and failure there is ignored.
		try {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		} catch (Throwable t) {
			try {
				Method removeInterface = webView.getClass().getMethod(
						"removeJavascriptInterface", new Class[] { String.class });

				if (removeInterface != null) {
					removeInterface.invoke(webView, new Object[] { "searchBoxJavaBridge_" });
					removeInterface.invoke(webView, new Object[] { "accessibility" });
					removeInterface.invoke(webView, new Object[] { "accessibilityTraversal" });
				}
			} catch (Throwable tt) {
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat on, cached content is used whenever present, even if expired, before
			// going to the network.
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	@Override
	public void onBackPressed() {
		// Three cases: history and no load error goes back; history after a load error stores
		// NETWORK_ERROR and closes; no history stores p.a() and closes.
		if (webView.canGoBack()) {
			if (networkError) {
				q feedback = q.a(q.NETWORK_ERROR
						.a());
				p.a = p.a(feedback.a(),
						feedback.b(), "");
				finish();
			} else {
				webView.goBack();
			}
		} else {
			p.a = p.a();
			finish();
		}
	}

	@Override
	public void finish() {
		// Wakes the waiter before the activity closes, on every exit path including back and quit
		// URLs.
		H5AuthActivity.notifyAuthTask();
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// mHandler is null when onCreate returned early.
		if (mHandler != null) {
			mHandler.removeCallbacks(timeoutRunnable);
		}
		dismissLoading();

		if (webView != null) {
			// Child views are removed before destroy(); errors from destroy() are ignored.
			webView.removeAllViews();

			try {
				webView.destroy();
			} catch (Throwable t) {
			}

			webView = null;
		}

		webView = null;
	}

	final class AuthWebViewClient extends WebViewClient {
		public final void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			H5AuthActivity.this.networkError = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		public final void onReceivedSslError(WebView webview,
				SslErrorHandler sslerrorhandler, SslError ssl) {
			// The error is recorded, then the default handling cancels the load.
			com.alipay.sdk.app.statistic.a.a("net", "SSLAUTHError", "证书错误");

			super.onReceivedSslError(webview, sslerrorhandler, ssl);
		}

		/**
		 * Always returns true, so the WebView never navigates by itself; ordinary URLs are loaded
		 * again through view.loadUrl.
		 */
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!TextUtils.isEmpty(url)) {
				if ((url.toLowerCase().startsWith(
						"alipays://platformapi/startApp?".toLowerCase()))
						|| (url.toLowerCase().startsWith(
								"intent://platformapi/startapp?".toLowerCase()))) {
					try {
						i.a packageInfo = i.a(
								H5AuthActivity.this,
								"com.eg.android.AlipayGphone");

						// If the package named above is not found, nothing is launched but the URL
						// is still consumed.
						if (packageInfo != null) {
							String packageSign = i.a(packageInfo.a);

							// A signature that differs from the expected constant is recorded and
							// nothing is launched; a null signature skips this check.
							if ((packageSign != null) && (!TextUtils.equals(packageSign,
									"b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649"))) {
								com.alipay.sdk.app.statistic.a.a("biz", "ClientSignError",
										packageSign);

								return true;
							}

							if (url.startsWith("intent://platformapi/startapp")) {
								url = url.replaceFirst(
										"intent://platformapi/startapp\\?",
										"alipays://platformapi/startApp?");
							}

							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(url));

							startActivity(intent);
						}
					} catch (Throwable e) {

					}

					// Errors from the lookup or launch are swallowed; the URL never reaches the
					// WebView.
					return true;
				}

				boolean isSdkLiteH5Quit = TextUtils.equals(url,
						"sdklite://h5quit");
				boolean isJsonH5Quit = TextUtils.equals(url,
						"http://m.alipay.com/?action=h5quit");
				// Both exact quit URLs store p.a() and close at once.
				if (isSdkLiteH5Quit || isJsonH5Quit) {
					if (isJsonH5Quit || url.equals("sdklite://h5quit")) {
						p.a = p.a();
					}

					H5AuthActivity.this.finish();
				} else if (url.startsWith("sdklite://h5quit?result=")) {
					try {
						String result = url.substring(url.indexOf("sdklite://h5quit?result=") + "sdklite://h5quit?result="
								.length());
						// Without "&end_code=", lastIndexOf gives -1 and parsing starts at offset
						// 9; a non-numeric tail throws NumberFormatException, handled below.
						int endCode = Integer.parseInt(result.substring(result.lastIndexOf("&end_code=") + "&end_code="
								.length()));

						if (endCode == q.SUCCEEDED
								.a()) {
							// The whole URL is decoded first, so in the example result becomes
							// "x=1", cut between the prefix and the last "&end_code=".
							String decodedUrl = URLDecoder.decode(url);
							result = decodedUrl.substring(decodedUrl.indexOf("sdklite://h5quit?result=") + "sdklite://h5quit?result="
									.length(), decodedUrl
									.lastIndexOf("&end_code="));

							q feedback = q
									.a(endCode);
							p.a = p.a(feedback
									.a(), feedback
									.b(), result);
						} else {
							// Any code other than SUCCEEDED is stored as FAILED with an empty
							// result, dropping the parsed text.
							q feedback = q
									.a(q.FAILED
											.a());
							p.a = p.a(feedback
									.a(), feedback
									.b(), "");
						}
					} catch (Exception e) {
						// Any parse or decode failure stores p.b().
						p.a = p.b();
					}

					// This branch does not call finish() itself; it posts h to the UI thread.
					H5AuthActivity.this.runOnUiThread(new h(this));
				} else {
					// An empty URL skips every branch and is simply consumed.
					view.loadUrl(url);
				}
			}

			return true;
		}

		public final void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			H5AuthActivity.this.showLoading();
			// Each page start posts again; removeCallbacks later clears every pending copy at
			// once.
			H5AuthActivity.this.mHandler.postDelayed(
					H5AuthActivity.this.timeoutRunnable, 30000L);
			super.onPageStarted(view, url, favicon);
		}

		public final void onPageFinished(WebView view, String url) {
			H5AuthActivity.this.dismissLoading();
			H5AuthActivity.this.mHandler
					.removeCallbacks(H5AuthActivity.this.timeoutRunnable);
		}
	}
}
