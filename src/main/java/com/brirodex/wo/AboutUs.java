/*
 * Shows a static about page with no title bar; the back header finishes the activity.
 */
package com.brirodex.wo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.brirodex.R;

/**
 * 关于我们：静态页面
 */
public class AboutUs extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aboutus);
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
