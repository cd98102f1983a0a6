/*
 * Login screen that signs a user in with a phone number and an SMS code, with a banner of shop ads
 * at the top. A text watcher turns the send-code button blue once the number is a valid 11-digit
 * mobile number. Pressing the button asks Login/RegValidateCode for a code through getServer and
 * starts a countdown. The login button posts the phone number and code to Login/Signin. On
 * success, the user id and mobile number are stored in the userinfo preferences and MainActivity
 * opens. onCreate also loads the login ads from Shop/Home, using the shopId kept in the same
 * preferences.
 */
package com.brirodex.wo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.MainActivity;
import com.brirodex.R;
import com.brirodex.customview.Advertisements;
import com.brirodex.customview.CountDownButtonHelper;
import com.brirodex.net.BaseActivity;
import com.brirodex.net.NetRequestConstent;
import com.brirodex.utils.Contest;
import com.brirodex.utils.StringUtil;
import com.brirodex.utils.ToastUtil;
import com.brirodex.volley.RequestManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DengluActivity extends BaseActivity implements Response.Listener<JSONObject>{
	private RelativeLayout back;
	private EditText telenumber;
	private EditText msg_code;
	private ImageView btn_login;
	private Button yanzheng;
	private LayoutInflater infl;
	private LinearLayout lladver;
	RequestParams params;
	private String URL;
	private String shopId;
     int i=0;
     /**
      * Request descriptor reused by getCode: each call overwrites its type, URL and parameter map
      * before handing it to getServer.
      */
     private NetRequestConstent<Object> ntc = new NetRequestConstent<Object>();
     /**
      * Holds the last sign-in reply's Message; onResponse and showFirst use their own local
      * Message instead.
      */
     private String Message = "";
     private TextWatcher watcher = new TextWatcher() {
		// Trimmed number captured in onTextChanged, which runs before afterTextChanged, so it is
		// already set when afterTextChanged checks it and when getCode sends it.
		String phone;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			phone = telenumber.getText().toString().trim();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Both the length and StringUtil.checkMobilephone must pass; for example, a 10-digit
			// entry fails the length test and leaves the button gray.
			if(phone.length() == 11 && StringUtil.checkMobilephone(phone)){
				yanzheng.setBackgroundColor(getResources().getColor(R.color.blue));
				yanzheng.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A new helper is built on each click with the resend label and the values
						// 180 and 1; when it finishes, a toast asks for a new code.
						CountDownButtonHelper helper = new CountDownButtonHelper(yanzheng, "重发", 180, 1);
						helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
							@Override
							public void finish() {
								Toast.makeText(DengluActivity.this, "请重新输入验证码", Toast.LENGTH_SHORT).show();
							}
						});
						
						// The code request goes out before the countdown starts, and its reply
						// arrives in onResponse.
						getCode(phone);
						helper.start();
						yanzheng.setBackgroundColor(getResources().getColor(R.color.gray_text));
					}
				});
			}else{
				yanzheng.setBackgroundColor(getResources().getColor(R.color.gray_text));
			}
		}
	};
     HttpHandler<String> handler = null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_denglu);
		// Initialized with this activity before init and showFirst build any request.
		RequestManager.init(this);
		infl = LayoutInflater.from(this);
		init();
		// init must run first because it reads shopId from preferences; an empty id is sent when
		// none is stored.
		showFirst(shopId); //广告轮播图
	}
	private void init() {
		lladver = ((LinearLayout) this.findViewById(R.id.llAdvertiseBoard));
		back = (RelativeLayout) findViewById(R.id.head_back);
		telenumber = (EditText) findViewById(R.id.et_nickName);//电话号码
		msg_code = (EditText) findViewById(R.id.msg_code);//验证码
		btn_login = (ImageView) findViewById(R.id.btn_login);//登陆
		yanzheng = (Button) findViewById(R.id.btn_send);//获取验证码
		telenumber.addTextChangedListener(watcher);
		shopId = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("shopId", "");
		// Back opens MainActivity without finishing this screen.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DengluActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends the typed text without checking it, so the server decides whether the
				// phone number and code are valid.
				showCode(telenumber.getText().toString().trim(), msg_code.getText().toString().trim());
			}
			
		});
	}
	//获取短信重发验证码
	private void getCode(String phone) {
		ntc.setType(HttpRequestType.POST);
		ntc.requestUrl = Contest.URL+"Login/RegValidateCode";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign","123");
		map.put("phone", phone);
		ntc.map = map;
		// Passing this activity as the listener routes the reply to onResponse.
		getServer(ntc, DengluActivity.this, this);
	}
	@Override
	public void onResponse(JSONObject response) {
		try {
			
		boolean IsError = response.getBoolean("IsError");
		String Message = response.getString("Message");
			if(IsError){
				ToastUtil.showToast(DengluActivity.this, Message,1000);
			}else{
				//短信发送成功
				ToastUtil.showToast(DengluActivity.this, Message,1000);
			 }
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 登陆接口
	 */
	private void showCode(String phone,String code) {
		URL = Contest.URL+"Login/Signin";	
		params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, URL, params,
						new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException exception, String msg) {
									ToastUtil.showToast(DengluActivity.this, "连接失败，请检查网络", 500);
									}
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try {
									JSONObject resjson = new JSONObject(responseInfo.result);
									boolean IsError = resjson.getBoolean("IsError");	
								   Message = resjson.getString("Message");
										if(IsError){
											ToastUtil.showToast(DengluActivity.this, Message,1000);
										}else{
											//成功后所要做的
											ToastUtil.showToast(DengluActivity.this, Message,1000);
											// Data is a JSON-encoded user object, and every key
											// read below must be present; otherwise the exception
											// ends the login with only a log entry.
											String Data = resjson.getString("Data");
											Log.e(">>>><><>>>Data", Data);
											JSONObject json = new JSONObject(Data);
											String address = json.getString("address");
											String areas = json.getString("areas");
											Boolean gender = json.getBoolean("gender");
											Integer id = json.getInt("id");
											Integer login = json.getInt("login");
											String mobile = json.getString("mobile");
											String photo = json.getString("photo");
											String nick = json.getString("nick");
											//创建文件，将用户id存到手机中
											SharedPreferences share = getSharedPreferences("userinfo", MODE_PRIVATE);
						    				SharedPreferences.Editor editor = share.edit();
						    				editor.putString("userId", id+"");
						    				editor.putString("userMobile", mobile);
						    				// commit writes synchronously, so the values are saved
						    				// before MainActivity starts.
						    				editor.commit();
						    				Intent intent = new Intent(DengluActivity.this,MainActivity.class);
						    				startActivity(intent);
						    				finish();
										 }
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
						});
	
	}
	
	/**
	 * 店铺广告轮播图，上部分 
	 */
	public void showFirst(String sid) {
		// Cancels a pending earlier ad request and leaves finished, failed or cancelled handlers
		// alone.
		if (handler != null
				&& handler.getState() != HttpHandler.State.FAILURE
				&& handler.getState() != HttpHandler.State.SUCCESS
				&& handler.getState() != HttpHandler.State.CANCELLED) {
			handler.cancel();
		}
		URL = Contest.URL+"Shop/Home";	
		params = new RequestParams();
		params.addBodyParameter("sid", sid);
		params.addBodyParameter("sign", "123");
		params.addBodyParameter("t", "3");
		params.addBodyParameter("s", "10");
		HttpUtils http = new HttpUtils();
		// Caching is turned off, so the ad list is always fetched from the server.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, URL, 
		        params, 
		        new RequestCallBack<String>() {
		            @Override
		            public void onFailure(HttpException exception, String msg) {
						// On a network failure a short toast is shown and the ad area stays empty.
						ToastUtil.showToast(DengluActivity.this, "连接失败，请检查网络", 500);
		            }
		            @Override
		            public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject resjson = new JSONObject(responseInfo.result);
						boolean IsError = resjson.getBoolean("IsError");	
						String Message = resjson.getString("Message");
						JSONArray pic_arr;
						JSONArray jsonad;
							if(IsError){
								ToastUtil.showToast(DengluActivity.this, Message,1000);
							}else{
							//成功
								String Data = resjson.getString("Data");
								// Data is itself a JSON string; its site entry must exist and
								// parse as an object, or the exception ends handling before any
								// banner is added.
								JSONObject json = new JSONObject(Data);
								String site = json.getString("site");
								JSONObject sites = new JSONObject(site);
								String adsList = json.getString("adsLogin");
								pic_arr = new JSONArray(adsList);
								jsonad = new JSONArray();
								// Each ad's photo is rewrapped as an object with a single head_img
								// key, the shape passed to Advertisements.initView, and only photo
								// is carried over; for example, two ads yield a two-element array.
								for(int i=0;i<pic_arr.length();i++) {
									JSONObject ja = pic_arr.getJSONObject(i);
									String url = ja.getString("url");
									String photo = ja.getString("photo");
									
									// A failure while building one entry is logged, that ad is
									// skipped, and the loop goes on.
									try{
										JSONObject head_img = new JSONObject();
										head_img.put("head_img", photo);
										jsonad.put(head_img);
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}
									 /* 顶部广告栏 */
									lladver.addView(new Advertisements(DengluActivity.this,true, infl,2000).initView(jsonad));
								
							 }
						 
					}catch(JSONException e){
						// Any missing key in the reply is only logged, and no toast is shown.
						e.printStackTrace();
					}
		            }
		});
	}
}
