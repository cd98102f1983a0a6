/*
 * Shows the signed-in user's account page. init wires every row and icon to the single onClick
 * dispatcher and reads userMobile and userId from the "userinfo" preferences, then each onStart
 * fetches the member record for that userId. The fetch callback stores nick, gender, photo and
 * email in fields, and the userinfo click later packs them into the intent for UserInfo. Until a
 * fetch has succeeded, those extras are null and gender is false. The logout dialog clears the
 * stored userId and hands control back to the hosting MainActivity.
 */
package com.brirodex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.MainActivity;
import com.brirodex.R;
import com.brirodex.banben.UpdateManager;
import com.brirodex.shouye.AskForShop;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;
import com.brirodex.wo.AboutUs;
import com.brirodex.wo.DingDanActivity;
import com.brirodex.wo.JoinUs;
import com.brirodex.wo.Opinion;
import com.brirodex.wo.ShouHuoAddr;
import com.brirodex.wo.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Me extends Fragment implements View.OnClickListener {
	private View view;
	private RelativeLayout gengxin;
	private RelativeLayout kaidian;
	private RelativeLayout yijian;
	private RelativeLayout join_us;
	private RelativeLayout about_us;
	private RelativeLayout call_kefu;
	private TextView tv_userMobil;
	private RelativeLayout userinfo;
	String userMobile;
	private Intent intent;
	private ImageView dingdan;
	private ImageView youhuiquan;
	private ImageView get_addr;
	private UpdateManager mUpdateManager;
	private TextView userName;
	private Button btn_back;
	String photo;
	String nick;
	private boolean gender;
	String email;
	/**
	 * Only onClick sets this before use; the initial 0 is never sent, because the userinfo branch
	 * always overwrites it with 1 or 2 first.
	 */
	private int genderCode = 0;
	// 网络请求数据
	private String URL;
	RequestParams params;
	String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root; init must run after this line because it looks up every view inside view.
		view = View.inflate(getActivity(), R.layout.activity_wo, null);
		init();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so returning from UserInfo refetches and
		// redisplays the nick; userId was already read by init, which onCreateView ran earlier in
		// the lifecycle.
		showUserInfo(userId);
	}

	private void init() {
		// 头部信息
		userName = (TextView) view.findViewById(R.id.userName);

		// 中间部分的三个方框
		dingdan = (ImageView) view.findViewById(R.id.dingdan);
		dingdan.setOnClickListener(this);
		youhuiquan = (ImageView) view.findViewById(R.id.youhuiquan);
		youhuiquan.setOnClickListener(this);
		get_addr = (ImageView) view.findViewById(R.id.get_addr);
		get_addr.setOnClickListener(this);
		tv_userMobil = (TextView) view.findViewById(R.id.tv_userMobil);

		// 底部的一段信息
		call_kefu = (RelativeLayout) view.findViewById(R.id.call_kefu);
		yijian = (RelativeLayout) view.findViewById(R.id.yijian);
		gengxin = (RelativeLayout) view.findViewById(R.id.gengxin);
		kaidian = (RelativeLayout) view.findViewById(R.id.kaidian);
		join_us = (RelativeLayout) view.findViewById(R.id.join_us);
		about_us = (RelativeLayout) view.findViewById(R.id.about_us);
		btn_back = (Button) view.findViewById(R.id.btn_back);
		call_kefu.setOnClickListener(this);
		yijian.setOnClickListener(this);
		gengxin.setOnClickListener(this);
		kaidian.setOnClickListener(this);
		join_us.setOnClickListener(this);
		about_us.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// 头部的跳转处理
		userinfo = (RelativeLayout) view.findViewById(R.id.userinfo);
		userinfo.setOnClickListener(this);

		// An empty string is the fallback for both keys, so with no stored login the mobile text
		// is blank and the fetch is sent with an empty id.
		SharedPreferences share = getActivity().getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);
		userMobile = share.getString("userMobile", "");
		userId = share.getString("userId", "");
		tv_userMobil.setText(userMobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo:
			// Maps the fetched boolean to the extra "abc": true gives 1 and false gives 2; before
			// any successful fetch gender is still false, so 2 is sent.
			if (gender) {
				genderCode = 1;
			} else {
				genderCode = 2;
			}
			Intent intent = new Intent(getActivity(), UserInfo.class);
			intent.putExtra("abc", genderCode);
			intent.putExtra("nick", nick);
			intent.putExtra("photo", photo);
			intent.putExtra("email", email);
			startActivity(intent);
			break;
		case R.id.dingdan:
			this.intent = new Intent(getActivity(), DingDanActivity.class);
			startActivity(this.intent);
			break;
		case R.id.youhuiquan:
			Toast toast = Toast.makeText(getActivity(), "正在努力开发中", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		case R.id.get_addr:
			this.intent = new Intent(getActivity(), ShouHuoAddr.class);
			startActivity(this.intent);
			break;
		case R.id.call_kefu:
			Intent intentKefu = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:4000000000")); // 跳转到拨号界面，同时传递电话号码
			// The new-task flag makes the dial screen start as its own task rather than stacking
			// in this activity's task.
			intentKefu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentKefu);
			break;
		case R.id.yijian:
			Intent intentYiJian = new Intent(getActivity(), Opinion.class);
			startActivity(intentYiJian);
			break;
		case R.id.gengxin:
			// Each tap builds a new UpdateManager bound to the current activity and starts its
			// version check from there.
			UpdateManager manager = new UpdateManager(getActivity());
			// 调用方法，检查新版本
			manager.checkUpdate();
			break;
		case R.id.kaidian:
			Intent intentKaiDian = new Intent(getActivity(), AskForShop.class);
			startActivity(intentKaiDian);
			break;
		case R.id.join_us:
			Intent intentjoin_us = new Intent(getActivity(), JoinUs.class);
			startActivity(intentjoin_us);
			break;
		case R.id.about_us:
			Intent intentabout_us = new Intent(getActivity(), AboutUs.class);
			startActivity(intentabout_us);
			break;
		case R.id.btn_back:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("退出登录？");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					builder.create().dismiss();
				}
			});
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Writes an empty userId and commits synchronously before switching screens,
					// so any later read of "userinfo" already sees the logout.
					SharedPreferences sp = getActivity()
							.getSharedPreferences("userinfo",
									Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
					editor.putString("userId", "");
					editor.commit();
					// The cast throws ClassCastException if this fragment is hosted by any
					// activity other than MainActivity.
					MainActivity mac=(MainActivity) getActivity();
					mac.getFg1();
				}
			});
			builder.create().show();

			break;
		default:
			break;
		}
	}

	/**
	 * 个人信息的展示
	 * 
	 * @param userId
	 */
	private void showUserInfo(String userId) {
		// URL and params are rebuilt on each call, so a later call never carries an earlier id.
		URL = Contest.URL + "Member/ById";
		params = new RequestParams();
		params.addBodyParameter("id", userId);
		params.addBodyParameter("sign", "123");
		// 10000 ms is passed to the HttpUtils constructor, and the cache expiry below is 5 * 1000
		// = 5000 ms, so a start within five seconds of the last request may be answered from the
		// cache.
		HttpUtils http = new HttpUtils(10000);
		// 缓存
		http.configCurrentHttpCacheExpiry(5 * 1000);
		http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// 返回结果
					JSONObject resjson = new JSONObject(arg0.result);
					boolean IsError = resjson.getBoolean("IsError");
					String Message = resjson.getString("Message");
					if (IsError) {
						ToastUtil.showToast(getActivity(), Message, 1000);
					} else {
						// Data is read as a string and parsed again, which works whether the
						// server sends a nested object or JSON text, since getString returns the
						// object's JSON text.
						String Data = resjson.getString("Data");
						JSONObject json = new JSONObject(Data);
						nick = json.getString("nick");
						gender = json.getBoolean("gender");
						photo = json.getString("photo");
						email = json.getString("email");
						// An empty nick leaves the name view with whatever text it already had;
						// gender, photo and email are stored for the userinfo click either way.
						if (!nick.equals("")) {
							userName.setText(nick);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
