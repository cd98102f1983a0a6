/*
 * Loads the signed-in member's coupons from Member/Coupons once, in onCreate. It shows them in the
 * list, or shows the noQuan view when there are none; the exchange button opens Exchange. After
 * any reply, whether success, error reply or parse failure, the adapter is set and the two views
 * are toggled. A connection failure only toasts.
 */
package com.brirodex.wo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.R;
import com.brirodex.adapter.CouponAdapter;
import com.brirodex.bean.CouponBean;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券: the signed-in member's coupons (Member/Coupons), or the empty view when there are none.
 */
public class YouHuiQuan extends Activity implements View.OnClickListener {
	private ListView list_Quan;
	private RelativeLayout noQuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_youhuiquan);
		list_Quan = (ListView) findViewById(R.id.list_Quan);
		noQuan = (RelativeLayout) findViewById(R.id.noQuan);
		findViewById(R.id.head_back).setOnClickListener(this);
		findViewById(R.id.exchange).setOnClickListener(this);
		getCoupons(getSharedPreferences("userinfo", MODE_PRIVATE).getString("userId", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.exchange:
			startActivity(new Intent(this, Exchange.class));
			break;
		}
	}

	private void getCoupons(String mid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mid", mid);
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, Contest.URL + "Member/Coupons", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The list and the empty view stay as the layout set them.
				ToastUtil.showToast(YouHuiQuan.this, "连接失败，请检查网络", 1000);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Created outside the try, so the coupons parsed before an exception are still
				// shown.
				List<CouponBean> list = new ArrayList<CouponBean>();
				try {
					JSONObject resjson = new JSONObject(arg0.result);
					if (resjson.getBoolean("IsError")) {
						ToastUtil.showToast(YouHuiQuan.this, resjson.getString("Message"), 1000);
					} else {
						// Data is read as a string and parsed again, so this works whether the
						// server sends a JSON array or a string holding one.
						JSONArray array = new JSONArray(resjson.getString("Data"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							CouponBean bean = new CouponBean();
							// Numbers pass through double concatenation: a price of 5 shows as
							// "5.0", and a limit of 100 becomes "满100.0元可用".
							bean.setCouponPrice(json.getDouble("price") + "");
							bean.setCouponLimit("满" + json.getDouble("limit") + "元可用");
							bean.setPassTime("有效期至" + json.getString("passTime"));
							list.add(bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list_Quan.setAdapter(new CouponAdapter(list, YouHuiQuan.this));
				// An error reply leaves the list empty, so it also shows the no-coupon view.
				noQuan.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				list_Quan.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
			}
		});
	}
}
