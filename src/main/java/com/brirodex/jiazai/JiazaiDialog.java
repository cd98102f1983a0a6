package com.brirodex.jiazai;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirodex.R;

/** Loading dialog playing a frame animation (an animation-list resource) above an optional message. */
public class JiazaiDialog extends Dialog {

	public JiazaiDialog(Context context, String msg, int animRes) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView iv = (ImageView) findViewById(R.id.loadingIv);
		iv.setImageResource(animRes);
		if (iv.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) iv.getDrawable()).start();
		}
		TextView tv = (TextView) findViewById(R.id.loadingTv);
		tv.setText(msg);
		tv.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
