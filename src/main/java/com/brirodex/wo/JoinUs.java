/*
 * Opens the join-us page from the configured server in an embedded WebView, with a back header
 * that finishes the activity.
 */
package com.brirodex.wo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirodex.R;
import com.brirodex.utils.Contest;

/**
 * 加入我们：网页 site/joinus
 */
public class JoinUs extends Activity {
	private WebView web_JoinUs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_joinus);
		web_JoinUs = (WebView) findViewById(R.id.web_JoinUs);
		// With a WebViewClient set, links the page follows load inside this WebView instead of
		// going to an outside browser.
		web_JoinUs.setWebViewClient(new WebViewClient());
		// Contest.URL is joined directly to the path, so it is expected to end with "/".
		web_JoinUs.loadUrl(Contest.URL + "site/joinus?sign=asdf");
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
