/*
 * Sends the member's feedback text to Member/Opinion as a POST. The back header finishes the
 * activity. Any other click, which can only be the send button, builds the form from the signed-in
 * userId and the trimmed text. The server's Message is toasted, and the screen closes only when
 * IsError is false, so a rejected submission keeps the typed text for another try.
 */
package com.brirodex.wo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.R;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：把 et_opinion 的内容发到 Member/Opinion
 */
public class Opinion extends Activity implements View.OnClickListener {
	private EditText et_opinion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_opinion);
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		findViewById(R.id.opinion_send).setOnClickListener(this);
		findViewById(R.id.head_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only two views use this listener, so everything other than back is treated as send.
		if (v.getId() == R.id.head_back) {
			finish();
			return;
		}
		RequestParams params = new RequestParams();
		// With no one signed in, mid is an empty string; the request still goes out and the
		// server's reply decides the outcome.
		params.addBodyParameter("mid", getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userId", ""));
		params.addBodyParameter("content", et_opinion.getText().toString().trim());
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Contest.URL + "Member/Opinion", params,
				new RequestCallBack<String>() {
					// A connection failure shows nothing and leaves the screen open.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject resjson = new JSONObject(arg0.result);
							ToastUtil.showToast(Opinion.this, resjson.getString("Message"), 1000);
							if (!resjson.getBoolean("IsError")) {
								finish();
							}
						} catch (JSONException e) {
							// A reply that is not JSON or lacks Message skips the toast; a reply
							// that lacks IsError skips finish.
							e.printStackTrace();
						}
					}
				});
	}
}
