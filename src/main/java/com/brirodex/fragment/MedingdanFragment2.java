/*
 * Loads the member's orders with list type "t" = 1 and shows them in a ListView, switching to a
 * no-order text when the returned array is empty. init reads userId from the "userinfo"
 * preferences during onCreateView, and every onStart calls showList with it. showList cancels any
 * unfinished earlier request, sends a fresh uncached one, and its callback builds an OrderBean per
 * order with price, time, status, id and product photos. Tapping a row passes that order's id to
 * OrderFinish.
 */
package com.brirodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.R;
import com.brirodex.adapter.MyOrderListAdapter;
import com.brirodex.bean.OrderBean;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;
import com.brirodex.wo.OrderFinish;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedingdanFragment2 extends Fragment {
	private View view;
	private MyOrderListAdapter adapter;
	private List<OrderBean> list;
	private List<OrderBean> glist;
	private String userId;
	private ListView orderList_over;
	private TextView order_js_noOrder;
	// 网络请求
	private String URL;
	RequestParams params;
	/**
	 * Holds the last request so that a new showList call can cancel it while it is still running.
	 */
	HttpHandler<String> handler = null;
	Integer orderId;// 订单ID
	Integer status;// 订单状态

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dingdanjs, null);
		init();
		orderList_over.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(), OrderFinish.class);
				// Uses the list the current adapter was built from, so arg2 maps to the tapped
				// order; rows exist only after a non-empty reply.
				intent.putExtra("OrderId", list.get(arg2).getOrderId());
				startActivity(intent);
			}
		});
		return view;
	}

	private void init() {
		userId = getActivity()
				.getSharedPreferences("userinfo", Activity.MODE_PRIVATE)
				.getString("userId", "");
		orderList_over = (ListView) view.findViewById(R.id.orderList_over);
		order_js_noOrder = (TextView) view.findViewById(R.id.order_js_noOrder);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Calls showList directly rather than through a Handler; userId was set by init in
		// onCreateView, which always runs before onStart.
		showList(userId);
	}

	/**
	 * 订单列表
	 * 
	 * @param mid
	 */
	private void showList(String mid) {
		// Only a request not yet in FAILURE, SUCCESS or CANCELLED is cancelled, so a slow older
		// reply cannot replace the newer list.
		if (handler != null && handler.getState() != HttpHandler.State.FAILURE
				&& handler.getState() != HttpHandler.State.SUCCESS
				&& handler.getState() != HttpHandler.State.CANCELLED) {
			handler.cancel();
		}
		URL = Contest.URL + "Order/List";
		params = new RequestParams();
		params.addBodyParameter("mid", mid);
		// t = 1 is the only request field that differs from MedingdanFragment1, which sends 0.
		params.addBodyParameter("t", "1");
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		// Expiry 0 on both settings makes every start query the server rather than a cached copy.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		handler = http.send(HttpRequest.HttpMethod.GET, URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!isAdded()) return; // the member has left the screen

						try {
							// 返回结果
							JSONObject resjson = new JSONObject(arg0.result);
							boolean IsError = resjson.getBoolean("IsError");
							String Message = resjson.getString("Message");
							if (IsError) {
								ToastUtil.showToast(getActivity(), Message,
										1000);
							} else {
								String Data = resjson.getString("Data");
								JSONObject json = new JSONObject(Data);
								// records and pages are required even though only order is used; a
								// missing key throws JSONException and the reply is dropped.
								Integer records = json.getInt("records");
								Integer pages = json.getInt("pages");
								String order = json.getString("order");
								JSONArray array = new JSONArray(order);
								if (array.length() != 0) {
									order_js_noOrder.setVisibility(View.GONE);
									orderList_over.setVisibility(View.VISIBLE);
									// Replaced on every non-empty reply, so clicks always index
									// the rows currently shown.
									list = new ArrayList<OrderBean>();
									for (int i = 0; i < array.length(); i++) {
										OrderBean ListBean = new OrderBean();
										JSONObject job = array.getJSONObject(i);
										orderId = job.getInt("id");
										double realPrice = job.getDouble("real");
										String created = job
												.getString("created");
										String explan = job.getString("explan");
										status = job.getInt("status");
										// A real of 8.5 shows as ￥8.5 and 8 as ￥8.0; isstock is
										// not read here, so setIsstock is never called on these
										// beans.
										ListBean.setMoneyPay("￥" + realPrice);
										ListBean.setOrderTime(created);
										ListBean.setExplan(explan);
										ListBean.setStatus(status);
										ListBean.setOrderId(orderId + "");
										String product = job.getString("product");
										JSONArray jarray = new JSONArray(
												product);
										// Each order gets its own photo list; only photo reaches
										// the bean, though name and price must also be present or
										// the parse aborts.
										glist = new ArrayList<OrderBean>();
										for (int j = 0; j < jarray.length(); j++) {
											JSONObject jsob = jarray
													.getJSONObject(j);
											String name = jsob.getString("name");
											String photo = jsob
													.getString("photo");
											double price = jsob
													.getDouble("price");
											OrderBean GridBean = new OrderBean();
											GridBean.setImageUrl(photo);
											glist.add(GridBean);
										}
										ListBean.setOrderPhoto(glist);
										list.add(ListBean);
									}
									adapter = new MyOrderListAdapter(list,
											getActivity());
									orderList_over.setAdapter(adapter);
								} else {
									order_js_noOrder.setVisibility(View.VISIBLE);
									orderList_over.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
