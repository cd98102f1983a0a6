/*
 * Screen with a web view and a back header that closes it; nothing is loaded into the web view
 * here.
 */
package com.brirodex.wo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brirodex.R;

public class Exchange extends Activity{
	private WebView web_exchange;
	private RelativeLayout head_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_exchange);
		web_exchange = (WebView) findViewById(R.id.web_exchange);
		head_back = (RelativeLayout) findViewById(R.id.head_back);
		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishing returns to whichever screen started this one.
				finish();
			}
		});
		
	}
}
