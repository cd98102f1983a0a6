package com.brirodex.shouye;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brirodex.R;

/**
 * The shop notice in full: the text ShouYe passes as extra "title".
 */
public class GuangGaoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shouyeguanggao);
		((TextView) findViewById(R.id.guanggaoText)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
