/*
 * Edits the member's nickname, email and gender and posts them to Member/Update. The starting
 * values come from the nick, email, photo and abc extras the caller passes. Gender lives in a
 * boolean (true for 男) that the bottom dialog changes and that save sends as "true" or "false".
 * The photo is only displayed here and is not sent. The screen closes when the server reports no
 * error.
 */
package com.brirodex.wo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.R;
import com.brirodex.imageloader.ImageLoader;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：头像、昵称、性别、邮箱，保存到 Member/Update
 */
public class UserInfo extends Activity implements View.OnClickListener {
	private RelativeLayout head_back;
	private ImageView userPhoto;
	private EditText et_nickName;
	private EditText et_mailbox;
	private RelativeLayout rela_usersex;
	private TextView userSex;
	private Button btn_uploading;
	private Dialog sexDialog;
	/**
	 * True means 男; it starts from the abc extra and only the dialog changes it.
	 */
	private boolean gender;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userinfo);
		Intent intent = getIntent();
		// Only the value 1 means 男; a missing extra reads as 0, so the default is 女.
		gender = intent.getIntExtra("abc", 0) == 1;
		userId = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userId", "");
		head_back = (RelativeLayout) findViewById(R.id.head_back);
		userPhoto = (ImageView) findViewById(R.id.userPhoto);
		et_nickName = (EditText) findViewById(R.id.et_nickName);
		et_mailbox = (EditText) findViewById(R.id.et_mailbox);
		rela_usersex = (RelativeLayout) findViewById(R.id.rela_usersex);
		userSex = (TextView) findViewById(R.id.userSex);
		btn_uploading = (Button) findViewById(R.id.btn_uploading);
		et_nickName.setText(intent.getStringExtra("nick"));
		et_mailbox.setText(intent.getStringExtra("email"));
		userSex.setText(gender ? "男" : "女");
		String photo = intent.getStringExtra("photo");
		// A null or empty photo leaves the layout's default image in place.
		if (photo != null && !photo.equals("")) {
			new ImageLoader(this).DisplayImage(photo, userPhoto);
		}
		head_back.setOnClickListener(this);
		rela_usersex.setOnClickListener(this);
		btn_uploading.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.rela_usersex:
			showSexDialog();
			break;
		// Both choices share one branch: the tapped id sets the boolean, the label follows it, and
		// the dialog closes.
		case R.id.change_man:
		case R.id.change_woman:
			gender = v.getId() == R.id.change_man;
			userSex.setText(gender ? "男" : "女");
			// sexDialog is non-null here because these buttons exist only inside the dialog that
			// showSexDialog creates.
			sexDialog.dismiss();
			break;
		case R.id.change_cancel:
			sexDialog.dismiss();
			break;
		case R.id.btn_uploading:
			save();
			break;
		default:
			break;
		}
	}

	/** 性别选择框 */
	private void showSexDialog() {
		// A new dialog is made on each open; the field always points at the latest one, which the
		// onClick branches dismiss.
		sexDialog = new Dialog(this, R.style.SexChangeDialog);
		sexDialog.setContentView(R.layout.activity_changsex);
		Window window = sexDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		// The dialog's buttons report to this activity's onClick, so their ids must not clash with
		// the screen's own ids.
		sexDialog.findViewById(R.id.change_man).setOnClickListener(this);
		sexDialog.findViewById(R.id.change_woman).setOnClickListener(this);
		sexDialog.findViewById(R.id.change_cancel).setOnClickListener(this);
		sexDialog.show();
	}

	private void save() {
		RequestParams params = new RequestParams();
		// An empty id is sent if no one is signed in; the server's reply decides the outcome.
		params.addBodyParameter("id", userId);
		params.addBodyParameter("nick", et_nickName.getText().toString().trim());
		params.addBodyParameter("gender", gender ? "true" : "false");
		params.addBodyParameter("email", et_mailbox.getText().toString().trim());
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.POST, Contest.URL + "Member/Update", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject resjson = new JSONObject(arg0.result);
							ToastUtil.showToast(UserInfo.this, resjson.getString("Message"), 1000);
							// On an error reply the toast shows the server's message and the edits
							// stay on screen.
							if (!resjson.getBoolean("IsError")) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
