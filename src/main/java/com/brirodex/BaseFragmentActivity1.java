/*
 * Base FragmentActivity offering subclass helpers: an initView hook run from onCreate, a layout
 * setter, debug-only error logging, short toasts, view lookup and empty dialog hooks.
 */
package com.brirodex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/*
 * Activity的基类
 */

public class BaseFragmentActivity1 extends FragmentActivity{
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs right after super.onCreate, so a subclass usually calls create() inside initView.
		initView();
	}
	
	public void create(int LayoutID) {
		setContentView(LayoutID);
	}
	
	protected void initView() {

	}

	public void LOGE(String msg) {
		// Logs only when BuildConfig.DEBUG is true, under an empty tag.
		if (BuildConfig.DEBUG) {
			Log.e("", msg);
		}
	}

	public void Toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public View f(int ViewId) {
		return findViewById(ViewId);
	}

	public void showDialog() {
	}

	public void disDiaLog() {
	}
}
