/*
 * Loads one order from Order/Detail, using the OrderId extra, and fills the screen: order number
 * and time, the money lines, consignee, shop and the product list. Subclasses choose the layout
 * through layout(). Views a layout may lack, such as the pay bar, are checked for null before use.
 * The shop phone from the reply feeds the dial button, and the pay button passes the order id to
 * ZhiFu.
 */
package com.brirodex.wo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.R;
import com.brirodex.shopcar.ZhiFu;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情（Order/Detail）：商品、金额、收货人、店铺；待支付的订单可去支付
 */
public class OrderDetail extends Activity implements View.OnClickListener {
	private String orderId;
	private String shopTel;
	private View pay;

	/**
	 * OrderFinish overrides this to reuse all the loading and binding with a layout that has no
	 * pay bar.
	 */
	protected int layout() {
		return R.layout.activity_orderdetail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout());
		// Read once here; both the request and the pay button use it.
		orderId = getIntent().getStringExtra("OrderId");
		findViewById(R.id.DDback).setOnClickListener(this);
		findViewById(R.id.call_shop).setOnClickListener(this);
		// Null when the layout has no orderDetail_Pay. The pay button then gets no listener and
		// the status check after loading is skipped.
		pay = findViewById(R.id.orderDetail_Pay);
		if (pay != null) {
			findViewById(R.id.orderDetail_topay).setOnClickListener(this);
		}
		showDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.DDback:
			finish();
			break;
		case R.id.call_shop:
			// shopTel is set only when the detail has loaded. This opens the dialer with the
			// number filled in; it does not place the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopTel)));
			break;
		case R.id.orderDetail_topay:
			Intent intent = new Intent(this, ZhiFu.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Every id passed must be a TextView in the current layout, or the cast fails.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	private void showDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", orderId);
		params.addBodyParameter("mid", getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userId", ""));
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 sends each GET to the server, so a status changed elsewhere, for
		// example after paying, shows the next time the screen opens.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, Contest.URL + "Order/Detail", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject resjson = new JSONObject(arg0.result);
							// An error reply toasts the server's message and leaves the screen
							// unfilled.
							if (resjson.getBoolean("IsError")) {
								ToastUtil.showToast(OrderDetail.this, resjson.getString("Message"), 1000);
								return;
							}
							JSONObject json = resjson.getJSONObject("Data");
							// Numbers are shown through string concatenation, so whole amounts
							// keep a decimal: a total of 20 shows as "￥20.0".
							setText(R.id.orderNum, json.getInt("id") + "");
							setText(R.id.orderCreatTime, json.getString("created"));
							setText(R.id.orderExplan, json.getString("explan"));
							setText(R.id.tv_goodsPrice, "￥" + json.getDouble("total"));
							setText(R.id.tv_yunfei, "￥" + json.getDouble("fare"));
							setText(R.id.tv_youhuiquan, "-￥" + json.getDouble("coupon"));
							// The amount due is total plus fare, before the coupon: a total of
							// 20.5 and a fare of 5 give "￥25.5". The amount actually paid comes
							// from real.
							setText(R.id.tv_shouldPay, "￥" + (json.getDouble("total") + json.getDouble("fare")));
							setText(R.id.real_Pay, "￥" + json.getDouble("real"));
							setText(R.id.tv_getName, json.getString("consignee"));
							setText(R.id.tv_getPhone, json.getString("mobile"));
							setText(R.id.tv_getAddr, json.getString("address"));
							setText(R.id.tv_shopName, json.getString("shopName"));
							setText(R.id.tv_shopAddr, json.getString("shopAddr"));
							shopTel = json.getString("shopTel");
							if (pay != null) {
								// Status 0 shows the pay bar; any other status hides it.
								pay.setVisibility(json.getInt("status") == 0 ? View.VISIBLE : View.GONE);
							}
							// Each product becomes a map with the keys name, num and price, which
							// SimpleAdapter binds to the three item views in the same order: num 2
							// and price 3.5 show as "x2" and "￥3.5".
							JSONArray array = json.getJSONArray("product");
							List<Map<String, String>> goods = new ArrayList<Map<String, String>>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject job = array.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("name", job.getString("name"));
								map.put("num", "x" + job.getInt("num"));
								map.put("price", "￥" + job.getDouble("price"));
								goods.add(map);
							}
							((ListView) findViewById(R.id.list_myOrder)).setAdapter(new SimpleAdapter(
									OrderDetail.this, goods, R.layout.activity_orderdetail_item,
									new String[] { "name", "num", "price" },
									new int[] { R.id.orderItem_goodsName, R.id.orderItem_goodsNum, R.id.orderItem_goodsPrice }));
						} catch (JSONException e) {
							// A missing or mistyped field stops binding where it is hit; the views
							// after it keep their layout text.
							e.printStackTrace();
						}
					}
				});
	}
}
