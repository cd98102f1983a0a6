/*
 * Fetches the goods of one shop and one subcategory from "Product/List", turns each JSON entry
 * into a ClassDetailBean and shows them in a grid, or shows an empty-state layout. Most state is
 * static, so that changedGV, called from ChaoShi_HlistView, can reach the grid, the list and the
 * handler. changedGV posts SHOWGRID to mHander, the handler runs showGrid, and the response
 * callback posts GETLIST to bind the parsed list. mHander and the views are only set in
 * onCreateView, so that must run before changedGV. Tapping a cell broadcasts the goods details and
 * opens the GoodsGride dialog.
 */
package com.brirodex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.GoodsGride;
import com.brirodex.R;
import com.brirodex.adapter.ChaoShiGridAdapter;
import com.brirodex.bean.ClassDetailBean;
import com.brirodex.jiazai.JiazaiDialog;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据classId获取商品列表
 * 
 */
public class ChaoShi_GridView extends Fragment {
	/**
	 * What mHander does for each code: GETLIST binds the parsed list to the grid, SHOWGRID starts
	 * a fetch, and SHOWTOAST shows the server's message.
	 */
	private static final int GETLIST = 1;
	private static final int SHOWGRID = 2;
	private static final int SHOWTOAST = 3;
	// 请求地址
	private static String URL;
	/**
	 * The last server message text, set in the response callback and read by the SHOWTOAST branch.
	 */
	private static String Message;
	private static ClassDetailBean bean;
	/**
	 * Replaced on each successful fetch; the click listener indexes it by grid position, so it has
	 * to match what the adapter shows.
	 */
	private static List<ClassDetailBean> list;
	private static GridView chaoshi_grid;
	private static ChaoShiGridAdapter adapter;
	public static RequestParams params;
	public static String shopId = "";
	public static String cid = "";
	public static String sid;
	public static String hid;
	/**
	 * The receiver registered on each item click to catch the "goodsaction1" broadcast.
	 */
	private static GoodsGride good = new GoodsGride();
	private Contest con;
	private static RelativeLayout chaoshi_NoGoods;
	private View view;
	Integer gid;
	String name;
	private static JiazaiDialog dialog;
	/**
	 * The request in flight; showGrid cancels it while it is still running, so an older reply
	 * cannot overwrite a newer one.
	 */
	private static HttpHandler<String> handler = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_chaoshi_grid, container,
				false);
		init();
		// The loading dialog stays up until the first response, and both callbacks dismiss it.
		dialog = new JiazaiDialog(getActivity(), "", R.anim.frame);
		dialog.show();
		// 设置消息
		mHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GETLIST:

					adapter = new ChaoShiGridAdapter(list, getActivity());
					chaoshi_grid.setAdapter(adapter);
					break;
				case SHOWGRID:
					showGrid(sid, cid);
					break;
				case SHOWTOAST:
					ToastUtil.showToast(getActivity(), Message, 1000);
					break;
				default:
					break;
				}
			}
		};
		Log.e("++++++", chaoshi_grid + "");
		chaoshi_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent mIntent = new Intent();
				mIntent.setAction("goodsaction1");
				// arg2 is the tapped grid position and indexes list directly.
				mIntent.putExtra("title", list.get(arg2).getGoodsName());
				mIntent.putExtra("norms", list.get(arg2).getGoodsStand());
				mIntent.putExtra("price", list.get(arg2).getPrice());
				mIntent.putExtra("goodsId", list.get(arg2).getGoodsId());
				mIntent.putExtra("invt", list.get(arg2).getInvt() + "");
				// The large picture is handed over through the "Bigimg" preferences under
				// "shouyeImg", not as an intent extra.
				SharedPreferences sp = getActivity().getSharedPreferences(
						"Bigimg", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("shouyeImg", list.get(arg2).getBigPic());
				editor.commit();
				IntentFilter f = new IntentFilter();
				f.addAction("goodsaction1");

				// Registered just before sending, so the receiver is in place for this broadcast.
				getActivity().registerReceiver(good, f);
				getActivity().sendBroadcast(mIntent);
				GoodsGride.showDialog(getActivity());
			}
		});

		return view;
	}

	private void init() {
		chaoshi_NoGoods = (RelativeLayout) view
				.findViewById(R.id.chaoshi_NoGoods);
		chaoshi_grid = (GridView) view
				.findViewById(R.id.chaoshi_classDetail_GridView);

	}

	/**
	 * Reads the shop id from the "userinfo" preferences, with "" as the default; changedGV later
	 * copies it into sid.
	 */
	@Override
	public void onStart() {
		super.onStart();
		SharedPreferences sp = getActivity().getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		shopId = sp.getString("shopId", "");
		Log.e("店铺的Id》》》》》》》》》》》》》》》", shopId + "");
	}

	/**
	 * A request counts as still running in any state other than FAILURE, SUCCESS or CANCELLED.
	 */
	private static void showGrid(String sid, String cid) {
		if (handler != null && handler.getState() != HttpHandler.State.FAILURE
				&& handler.getState() != HttpHandler.State.SUCCESS
				&& handler.getState() != HttpHandler.State.CANCELLED) {
			handler.cancel();
		}
		Log.e("===++===", "shopId" + sid + "classId" + cid);
		URL = Contest.URL + "Product/List";
		params = new RequestParams();
		params.addBodyParameter("sid", sid);
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("sign", "123");
		// The timeout is 20 seconds (20*1000 ms), and a cache expiry of 0 sends every call to the
		// network.
		HttpUtils http = new HttpUtils(20*1000);
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		handler = http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure only the dialog closes, and the grid keeps its previous content.
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					dialog.dismiss();
					JSONObject resjson = new JSONObject(arg0.result);
					boolean IsError = resjson.getBoolean("IsError");
					Message = resjson.getString("Message");
					// On a server error the message is shown as a toast through the handler, and
					// the grid and list stay as they were.
					if (IsError) {
						Message msg = new Message();
						msg.what = SHOWTOAST;
						mHander.sendMessage(msg);
						return;
					} else {
						String Data = resjson.getString("Data");
						// When the message is the no-data text, the empty-state layout replaces
						// the grid and list is not touched.
						if (Message.equals("暂无数据")) {
							chaoshi_NoGoods.setVisibility(View.VISIBLE);
							chaoshi_grid.setVisibility(View.GONE);
							return;
						}
						// Each element needs id, spec, price, name, minpic, maxpic and stock; if
						// any key is absent, a JSONException is thrown and GETLIST is never
						// posted.
						JSONArray array = new JSONArray(Data);
						list = new ArrayList<ClassDetailBean>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							Integer id = json.getInt("id");
							String spec = json.getString("spec");
							double price = json.getDouble("price");
							String name = json.getString("name");
							String minpic = json.getString("minpic");
							String maxpic = json.getString("maxpic");
							Integer stock = json.getInt("stock");

							bean = new ClassDetailBean();
							bean.setBigPic(maxpic);
							bean.setGoodsId(id + "");
							bean.setGoodsName(name);
							bean.setGoodsStand("规格：" + spec);
							bean.setInvt(stock);
							bean.setPic(minpic);
							// The price is kept as the double's string form, so 12.5 gives "12.5"
							// and 12 gives "12.0".
							bean.setPrice(price + "");
							list.add(bean);
						}
					}
					// The list reaches the grid through a handler message and is not bound here.
					Message msg = new Message();
					msg.what = GETLIST;
					mHander.sendMessage(msg);
					chaoshi_NoGoods.setVisibility(View.GONE);
					chaoshi_grid.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static Handler mHander;

	/**
	 * Called with a subcategory id. It pairs that id with the shopId read in onStart and posts
	 * SHOWGRID from a new thread; mHander then runs showGrid on the main thread.
	 */
	public static void changedGV(String id) {
		// 每次点击时间，刷新商品gridview
		cid = id;
		sid = shopId;
		Log.e("goodsid", cid + "");
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = SHOWGRID;
				mHander.sendMessage(msg);
			};
		}.start();

	}
}
