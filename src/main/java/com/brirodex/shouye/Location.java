/*
 * Lets the user pick a nearby shop. On each start it starts the shared location client, sends the
 * last stored coordinates to the Shop/Locate service through getShop, and lists the shops that
 * come back. Choosing a row saves the shop's name, coordinates and id to the "userinfo"
 * preferences as cityName, shoplat, shoplng and shopId, then opens MainActivity with the name and
 * closes. The other buttons re-run the lookup from stored coordinates or open manual choice, shop
 * search or the open-a-shop screen, and onStop stops the client.
 */
package com.brirodex.shouye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.MainActivity;
import com.brirodex.R;
import com.brirodex.Searchdianpu;
import com.brirodex.adapter.LocationAdapter;
import com.brirodex.bean.LocationBean_XQ;
import com.brirodex.utils.Contest;
import com.brirodex.utils.LocationApplication;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Location extends Activity implements View.OnClickListener {
	/** 手动选择 和 搜索小区的下级界面 */
	private Intent intent;
	private Button sousuoXiaoqu;
	/** 重新定位小区 */
	private LinearLayout locationXiaoQu;

	private TextView locationing, manualChange;
	private RelativeLayout head_back;
	/** 定位操作 */
	private LocationClient mLocationClient;
	/**
	 * Battery-saving mode and gcj02 coordinates are applied to the shared client each time
	 * location() runs.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;
	private String tempcoor = "gcj02";
	private ListView listview_xiaoqu;
	// 开店
	private Button btn_kaidian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changexiaoqu);
		init();
	}

	/**
	 * Read once in init; an empty value means no shop has been chosen yet, which changes what the
	 * back button does.
	 */
	String cityName;

	private void init() {
		cityName = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("cityName", "");
		btn_kaidian = (Button) findViewById(R.id.btn_kaidian);

		// The client belongs to the application object, so it is shared beyond this screen; this
		// screen only configures, starts and stops it.
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
		listview_xiaoqu = (ListView) findViewById(R.id.listview_xiaoqu);

		locationing = (TextView) findViewById(R.id.locationing);

		head_back = (RelativeLayout) findViewById(R.id.head_back);
		manualChange = (TextView) findViewById(R.id.manualChange);
		sousuoXiaoqu = (Button) findViewById(R.id.sousuoXiaoqu);
		locationXiaoQu = (LinearLayout) findViewById(R.id.locationXiaoQu);
		btn_kaidian.setOnClickListener(this);
		head_back.setOnClickListener(this);
		locationXiaoQu.setOnClickListener(this);
		sousuoXiaoqu.setOnClickListener(this);
		manualChange.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The coordinates are read right after the client starts, so the lookup uses whatever
		// LocationApplication last stored, not a fix from this start.
		location();
		latitude = LocationApplication.lat2;
		lontitude = LocationApplication.lon2;
		getShop(latitude, lontitude);
		// The listener reads the list field at click time, so it uses the shops from the most
		// recent non-empty reply.
		listview_xiaoqu
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 跳转到主页
						Intent intent = new Intent(Location.this, MainActivity.class);
						// 把name传到主页
						intent.putExtra("cName", list.get(position)
								.getXiaoQuName());
						SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = share.edit();
						editor.putString("cityName", list.get(position)
								.getXiaoQuName());
						editor.putString("shoplat", list.get(position).getLat());
						editor.putString("shoplng", list.get(position).getLng());
						editor.putString("shopId", list.get(position).getXiaoQuID());
						// commit writes synchronously, so MainActivity already sees the new shop
						// values when it starts.
						editor.commit();

						startActivity(intent);
						Location.this.finish();
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the start in onStart and ends the 1000 ms periodic requests while the screen
		// is hidden.
		mLocationClient.stop();
	}

	public void location() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 设置返回的坐标类型
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			// With no shop chosen yet, back ends the whole process instead of opening
			// MainActivity.
			if (cityName.equals("")) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
			
		case R.id.manualChange:
			// 手动选择
			intent = new Intent(this, ChooseAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.sousuoXiaoqu:
			// 搜索小区
			intent = new Intent(this, Searchdianpu.class);
			startActivity(intent);
			break;
		case R.id.locationXiaoQu:
			// 重新定位
			locationing.setText("正在定位您附近的店铺");
			mLocationClient.start();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

			// This path reads coordinates from the "latitude" and "lontitude" preference keys, a
			// different source from the one onStart uses.
			latitude = share.getString("latitude", "");
			lontitude = share.getString("lontitude", "");

			getShop(latitude, lontitude);
			if (!locationing.getText().equals("正在定位您附近的店铺")) {
				mLocationClient.stop();
			}
			break;
		case R.id.btn_kaidian: {
			intent = new Intent(this, AskForShop.class);
			startActivity(intent);

		}
			break;
		default:
			break;
		}
	}

	/** 纬度 */
	private static String latitude;
	/** 经度 */
	private static String lontitude;

	private LocationBean_XQ bean;
	private List<LocationBean_XQ> list;
	private LocationAdapter adapter;
	private String URL;
	RequestParams params;
	HttpHandler<String> handler = null;

	private void getShop(String lat, String lng) {
		// A lookup still in flight is cancelled, so only the reply for the latest coordinates
		// fills the list.
		if (handler != null && handler.getState() != HttpHandler.State.FAILURE
				&& handler.getState() != HttpHandler.State.SUCCESS
				&& handler.getState() != HttpHandler.State.CANCELLED) {
			handler.cancel();
		}
		URL = Contest.URL + "Shop/Locate";
		params = new RequestParams();
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("m", "1000");
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		Log.e(">>>>>><><lat", "lat = " + lat + "    lng = " + lng);
		handler = http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				JSONObject resjson;
				try {
					resjson = new JSONObject(response.result);

					boolean IsError = resjson.getBoolean("IsError");
					String Message = resjson.getString("Message");
					if (IsError) {
						ToastUtil.showToast(Location.this, Message, 1000);
					} else {
						String Data = resjson.getString("Data");
						JSONArray dataArray = new JSONArray(Data);
						// An empty array keeps the previous list and adapter and only changes the
						// status text.
						if (dataArray.length() != 0) {

							JSONArray array = new JSONArray(Data);

							locationing.setText("请选择您周边的店铺");
							list = new ArrayList<LocationBean_XQ>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								Integer id = json.getInt("id");
								// path is read and dropped, but if it is missing the call still
								// throws and control lands in the catch.
								json.getString("path");
								String name = json.getString("name");
								double lng = json.getDouble("lng");
								double lat = json.getDouble("lat");
								String mobile = json.getString("mobile");
								bean = new LocationBean_XQ();
								// Coordinates are kept as text, e.g. 39.9 becomes "39.9", and are
								// saved as-is to preferences when the row is picked.
								bean.setLat(lat+"");
								bean.setLng(lng+"");
								bean.setXiaoQuID(id + "");
								bean.setXiaoQuName(name);
								bean.setShopMobil(mobile);
								list.add(bean);
							}

							// Every non-empty reply gets a new adapter that replaces the old one.
							adapter = new LocationAdapter(list, Location.this);
							listview_xiaoqu.setAdapter(adapter);
						} else {
							Log.e(">>>>>>>>>>>>><><>Data.length()", Data.length() + "");
							locationing.setText("附近暂无店铺，请手动选择");
						}
					}
				} catch (JSONException e) {
					// Parse errors and request failures leave the status text unchanged and show
					// a message.
					e.printStackTrace();
					ToastUtil.showToast(Location.this, "连接异常，请检测网络！", 1000);
				}
			}

			@Override
			public void onFailure(HttpException error, String arg1) {
				ToastUtil.showToast(Location.this, "连接异常，请检测网络！", 1000);
			}
		});
	}
}
