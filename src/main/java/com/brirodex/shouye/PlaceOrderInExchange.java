/*
 * Sends a POST to Contest.URL plus "Recharge/JieSuan" through xUtils with the caller's order
 * fields, transtype first. QbActivity calls it with "4" and SkyActivity with "8", each passing
 * null for the fields it does not use. A reply whose IsError flag is set only shows its Message.
 * Otherwise the Data string is stored and ZhiFu is opened with it as "orderId". Failed connections
 * and malformed JSON both show the same network toast.
 */
package com.brirodex.shouye;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.shopcar.ZhiFu;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderInExchange {
	/**
	 * Static and shared by every caller; each call overwrites URL and params, and Data keeps the
	 * id from the last successful order.
	 */
	public static String URL;
	public static String Data;
	public static RequestParams params;

	public static void placeExchange(final Context context, String transtype,
			String number, String type, String id, String mid, String mobile,
			String amount) {
		URL = Contest.URL + "Recharge/JieSuan";
		params = new RequestParams();
		params.addBodyParameter("transtype", transtype);
		params.addBodyParameter("number", number);
		params.addBodyParameter("type", type);
		params.addBodyParameter("id", id);
		params.addBodyParameter("mid", mid);
		// mid用户ID
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("amount", amount);
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil
								.showToast(context, "连接异常，请检测网络！", 1000);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject resjson;
						try {
							resjson = new JSONObject(responseInfo.result);
							// A missing IsError or Message key throws JSONException and lands in
							// the catch below.
							boolean IsError = resjson.getBoolean("IsError");
							String Message = resjson.getString("Message");
							// Error replies end here, so ZhiFu never opens and Data keeps its
							// previous value.
							if (IsError) {
								ToastUtil.showToast(context, Message,
										1000);
								return;
							}
							
							ToastUtil.showToast(context, Message,
									1000);
							Data = resjson.getString("Data");
							Log.e("+++++++Data", Data);
							Intent intent = new Intent(context, ZhiFu.class);
							
							intent.putExtra("orderId", Data);
							// context must be able to start activities; both callers pass their
							// Activity, so no new-task flag is needed.
							context.startActivity(intent);

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast(context, "连接异常，请检测网络！", 1000);
						}

					}
				});
	}

}
