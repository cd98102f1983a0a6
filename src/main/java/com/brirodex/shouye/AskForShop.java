/*
 * Shows a full-screen page loaded from the server's "site/apply" path in a WebView with JavaScript
 * on. The header back control closes the activity and the FenXiang control opens FenxiangDialog.
 * MyWebViewClient keeps followed links inside this same WebView instead of letting the system
 * handle them.
 */
package com.brirodex.shouye;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirodex.JZDialog;
import com.brirodex.R;
import com.brirodex.utils.Contest;

@SuppressLint("SetJavaScriptEnabled")
public class AskForShop extends Activity implements View.OnClickListener{
	private RelativeLayout head_back;
	private TextView FenXiang;
	private WebView web_kaidian;
	
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kaidian);
		// init must run first, because web_kaidian stays null until findViewById fills it.
		init();
		
		// JavaScript is switched on before the load, so the page's scripts run from the first
		// render. The class-level SuppressLint silences the lint warning for this call.
		web_kaidian.getSettings().setJavaScriptEnabled(true);
		web_kaidian.loadUrl(Contest.URL+"site/apply"+"?sign=asdf");  
		web_kaidian.setWebViewClient(new MyWebViewClient());
		JZDialog.showDialog(this);
		JZDialog.dismissDialog(AskForShop.this);
	}
	
	private void init() {
		head_back=(RelativeLayout) findViewById(R.id.head_back);
		FenXiang=(TextView) findViewById(R.id.FenXiang);
		web_kaidian=(WebView) findViewById(R.id.web_kaidian);
		
		head_back.setOnClickListener(this);
		FenXiang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			this.finish();
			break;
		case R.id.FenXiang:
			com.brirodex.FenxiangDialog.showDialog(this);
			break;

		default:
			break;
		}
	}
	class MyWebViewClient extends WebViewClient{  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
        	//在当前WebView中打开链接
         	view.loadUrl(url);  
            // Returning true marks the navigation as handled here, so the WebView does not also
            // process the URL on its own.
            return true;  
        }  
}
	
}
