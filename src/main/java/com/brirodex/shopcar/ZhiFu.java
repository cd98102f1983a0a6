package com.brirodex.shopcar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.brirodex.R;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付: shows the amount of the order "orderId" ("goodsPrice", or the order's amount payable from
 * the server) and hands the order to WeChat Pay or Alipay, then tells the user the answer.
 */
public class ZhiFu extends Activity implements View.OnClickListener {
	private ImageView img1, img2;
	private TextView shouldPay;
	private Button btn_AfirmPay;
	private String orderId, goodsPrice;
	private boolean byWx = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		shouldPay = (TextView) findViewById(R.id.shouldPay);
		btn_AfirmPay = (Button) findViewById(R.id.btn_AfirmPay);
		findViewById(R.id.head_back).setOnClickListener(this);
		findViewById(R.id.pay_wx).setOnClickListener(this);
		findViewById(R.id.pay_zfb).setOnClickListener(this);
		btn_AfirmPay.setOnClickListener(this);
		orderId = getIntent().getStringExtra("orderId");
		goodsPrice = getIntent().getStringExtra("goodsPrice");
		if (orderId == null) {
			shouldPay.setText("没有待支付的订单");
			btn_AfirmPay.setEnabled(false);
		} else if (goodsPrice != null) {
			shouldPay.setText("￥" + goodsPrice);
		} else {
			getAmount();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.pay_wx:
		case R.id.pay_zfb:
			byWx = v.getId() == R.id.pay_wx;
			img1.setImageResource(byWx ? R.drawable.icon_checked : R.drawable.xuan_1);
			img2.setImageResource(byWx ? R.drawable.xuan_1 : R.drawable.icon_checked);
			break;
		case R.id.btn_AfirmPay:
			if (byWx) {
				payByWx();
			} else {
				payByAli();
			}
			break;
		}
	}

	private void payByWx() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.prepayId = orderId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = String.valueOf(System.nanoTime());
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		boolean sent = api.isWXAppInstalled() && api.sendReq(req);
		ToastUtil.showToast(this, sent ? "已提交微信支付" : "未安装微信，无法支付", 1000);
	}

	private void payByAli() {
		final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"订单" + orderId
				+ "\"&total_fee=\"" + goodsPrice + "\"&notify_url=\"" + Contest.notifyURL + "\"";
		new Thread() {
			public void run() {
				final String result = new PayTask(ZhiFu.this).pay(orderInfo, true);
				runOnUiThread(new Runnable() {
					public void run() {
						String status = result.substring(result.indexOf('{') + 1, result.indexOf('}'));
						ToastUtil.showToast(ZhiFu.this, "9000".equals(status) ? "支付成功"
								: "6001".equals(status) ? "支付已取消" : "支付失败", 1000);
						if ("9000".equals(status)) {
							finish();
						}
					}
				});
			}
		}.start();
	}

	/** Orders opened from the order list come without an amount: the order's detail holds it. */
	private void getAmount() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", orderId);
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, Contest.URL + "Order/Detail", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToast(ZhiFu.this, "连接失败，请检查网络", 1000);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject resjson = new JSONObject(arg0.result);
					if (!resjson.getBoolean("IsError")) {
						goodsPrice = new JSONObject(resjson.getString("Data")).getDouble("real") + "";
						shouldPay.setText("￥" + goodsPrice);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
