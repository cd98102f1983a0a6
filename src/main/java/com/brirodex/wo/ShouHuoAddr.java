/*
 * Lists the signed-in member's delivery addresses from Member/AddrList and opens ChangeAddr for
 * the one tapped. The raw reply array is kept in a field because the tap handler reads consignee,
 * mobile, areas, address and id from it by list position. Those positions match the rows because
 * the beans are built from the array in the same order. Loading runs in onResume, so returning
 * from ChangeAddr shows the updated list.
 */
package com.brirodex.wo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.R;
import com.brirodex.adapter.ShouHuoAddrAdapter;
import com.brirodex.bean.ShouHuoAddrBean;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表（Member/AddrList），点一条进入 ChangeAddr
 */
public class ShouHuoAddr extends Activity {
	private ListView List_Addr;
	private TextView HasNoAddr;
	/**
	 * Replaced by each successful load; the tap handler relies on it matching the adapter's rows.
	 */
	private JSONArray array;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_getaddr);
		List_Addr = (ListView) findViewById(R.id.List_Addr);
		HasNoAddr = (TextView) findViewById(R.id.HasNoAddr);
		((RelativeLayout) findViewById(R.id.head_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List_Addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The opt getters do not throw here: a field missing from the entry goes out as an
				// empty string, and a missing id goes out as "0".
				JSONObject job = array.optJSONObject(position);
				Intent intent = new Intent(ShouHuoAddr.this, ChangeAddr.class);
				intent.putExtra("consignee", job.optString("consignee"));
				intent.putExtra("mobile", job.optString("mobile"));
				intent.putExtra("areas", job.optString("areas"));
				intent.putExtra("address", job.optString("address"));
				intent.putExtra("addrId", job.optInt("id") + "");
				startActivity(intent);
			}
		});
	}

	/** Loads on the first open and again on each return, e.g. after ChangeAddr has deleted one. */
	@Override
	protected void onResume() {
		super.onResume();
		showAddr(getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userId", ""));
	}

	private void showAddr(String userId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mid", userId);
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 forces a fresh GET, so changes made in ChangeAddr show on return
		// instead of a cached list.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, Contest.URL + "Member/AddrList", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject resjson = new JSONObject(arg0.result);
							// On an error reply, both array and the shown list keep their previous
							// content.
							if (resjson.getBoolean("IsError")) {
								ToastUtil.showToast(ShouHuoAddr.this, resjson.getString("Message"), 1000);
								return;
							}
							array = resjson.getJSONArray("Data");
							List<ShouHuoAddrBean> list = new ArrayList<ShouHuoAddrBean>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject job = array.getJSONObject(i);
								ShouHuoAddrBean bean = new ShouHuoAddrBean();
								bean.setShouhuoId(job.getInt("id") + "");
								bean.setShouhuoName(job.getString("consignee"));
								bean.setShouhuoMobil(job.getString("mobile"));
								// Region and street are joined with no separator: areas "A区" plus
								// address "B路" show as "A区B路".
								bean.setShouhuoAddr(job.getString("areas") + job.getString("address"));
								list.add(bean);
							}
							// An empty Data array shows the HasNoAddr text and hides the list; a
							// non-empty one does the reverse.
							HasNoAddr.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
							List_Addr.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
							List_Addr.setAdapter(new ShouHuoAddrAdapter(list, ShouHuoAddr.this));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
