/*
 * Screen that shows one saved delivery address and lets the user delete it. The address fields and
 * the address id arrive as intent extras. The user id comes from the userinfo preferences. The
 * delete button sends both ids to the Member/DeleteAddr endpoint. On a reply without an error, the
 * screen opens ShouHuoAddr and closes itself. Server messages and network failures are shown as
 * toasts.
 */
package com.brirodex.wo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.R;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAddr extends Activity implements View.OnClickListener {
	private Intent intent;
	private RelativeLayout head_back;
	private EditText Name;
	private EditText Mobil;
	private EditText address;
	private EditText AddrDetail;
	private Button dele_Addr;
	String consignee;
	String mobile;
	String areas;
	String addr;
	String userId,addrId;
	private String URL;
	RequestParams params;
	HttpHandler<String> handler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
		 setContentView(R.layout.activity_changaddr);
		 init();
	}
	private void init() {
		intent = getIntent();
		 consignee=intent.getStringExtra("consignee");
		 mobile=intent.getStringExtra("mobile");
		 areas=intent.getStringExtra("areas");
		 addr=intent.getStringExtra("address");
		 addrId=intent.getStringExtra("addrId");
		 // Empty string when no login has been stored; the delete request still goes out with it.
		 userId = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userId", "");
		 head_back = (RelativeLayout) findViewById(R.id.head_back);
		Name=(EditText) findViewById(R.id.changeAddr_Name);
		Mobil=(EditText) findViewById(R.id.changeAddr_Mobil);
		address=(EditText)findViewById(R.id.changeAddr_address);
	    AddrDetail=(EditText) findViewById(R.id.changeAddr_AddrDetail);
	    
	    dele_Addr=(Button) findViewById(R.id.dele_Addr);
	    // The fields are filled only for display, because deleAddr sends the two ids and not the
	    // edited text.
	    Name.setText(consignee);
	    Mobil.setText(mobile);
	    address.setText(areas);
	    AddrDetail.setText(addr);
		//点击事件
		head_back.setOnClickListener(this);
		dele_Addr.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.head_back:
			finish();
			break;
			//删除地址
		case R.id.dele_Addr:
		deleAddr(userId, addrId);
			break;

		default:
			break;
		}
	}
	/**
	 * 删除地址链接
	 */
		private void deleAddr(String userId,String addrId) {
			// Cancels the previous request only while it is still pending, meaning it has not
			// succeeded, failed or been cancelled.
			if (handler != null
					&& handler.getState() != HttpHandler.State.FAILURE
					&& handler.getState() != HttpHandler.State.SUCCESS
					&& handler.getState() != HttpHandler.State.CANCELLED) {
				handler.cancel();
			}
			URL = Contest.URL+"Member/DeleteAddr";	
			params = new RequestParams();
			params.addBodyParameter("mid", userId);
			params.addBodyParameter("id", addrId);
			params.addBodyParameter("sign", "123");
			HttpUtils http = new HttpUtils();
			// Zero expiry for both the current and the default cache, so each delete reaches the
			// server instead of returning a cached reply.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.send(HttpRequest.HttpMethod.GET, URL,
					params,
					new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException exception, String msg) {
								ToastUtil.showToast(ChangeAddr.this, "连接失败，请检查网络", 1000);
								}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
								JSONObject resjson = new JSONObject(responseInfo.result);
								// The reply must be a JSON object with a boolean IsError and a
								// Message string; both outcomes show Message.
								boolean IsError = resjson.getBoolean("IsError");	
								String Message = resjson.getString("Message");
									if(IsError){
										ToastUtil.showToast(ChangeAddr.this, Message,1000);
									}else{
										//成功后所要做的
										ToastUtil.showToast(ChangeAddr.this, Message,1000);
										// Opens the address list again and finishes this screen,
										// so going back does not return to the deleted address.
										intent=new Intent(ChangeAddr.this,ShouHuoAddr.class);
										startActivity(intent);
										finish();
									 }
								} catch (JSONException e) {
									// A malformed or incomplete reply is only logged, and the user
									// sees no toast.
									e.printStackTrace();
								}
							}
					});
		
		}
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any toast still showing, so it does not linger over the next screen.
		ToastUtil.cancleMyToast();
	}
}
