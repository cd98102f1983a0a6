/*
 * Fetches the top-level categories from "Category/All" each time the fragment starts and shows
 * them in a vertical list. Tapping a category highlights it and passes its id to
 * ChaoShi_HlistView.changedHL, which narrows the subcategory list. The first category is selected
 * and passed on automatically after each successful load.
 */
package com.brirodex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.R;
import com.brirodex.adapter.ChaoShiListAdapter;
import com.brirodex.bean.ChaoShiBean;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaoShi_ListView extends Fragment {

	// 请求地址
	private String URL;
	/**
	 * Rebuilt on each successful reply; item clicks index into it by row position.
	 */
	private List<ChaoShiBean> list;
	private ChaoShiBean bean;
	private ListView chaoshi_list;
	private ChaoShiListAdapter adapter;

	View view;
	private HttpHandler<String> handler = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_chaoshilist, container, false);
		init();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The request is sent from onStart, so the categories reload every time the fragment
		// becomes visible.
		showList();
	}

	private void init() {
		chaoshi_list = (ListView) view.findViewById(R.id.chaoshi_list);
		URL = Contest.URL;
		// The listener is set before any adapter exists, and list and adapter stay null until the
		// first reply.
		chaoshi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The category id is passed on as the parent id for filtering subcategories.
				adapter.setSelectPosition(arg2);
				ChaoShi_HlistView.changedHL(list.get(arg2).getClassId());
			}
		});
	}

	private void showList() {
		if (handler != null && handler.getState() != HttpHandler.State.FAILURE
				&& handler.getState() != HttpHandler.State.SUCCESS
				&& handler.getState() != HttpHandler.State.CANCELLED) {
			handler.cancel();
		}
		URL = Contest.URL + "Category/All";
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", "123");
		// Uses HttpUtils' default timeout, and a cache expiry of 0 sends every call to the
		// network.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure only a toast is shown, and any earlier list and adapter remain.
				ToastUtil.showToast(getActivity(), "连接失败，请检查网络", 1000);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject resjson = new JSONObject(arg0.result);
					boolean IsError = resjson.getBoolean("IsError");
					String Message = resjson.getString("Message");
					if (!IsError) {
						String Data = resjson.getString("Data");
						Log.e("Date****", Data + "");
						JSONArray array = new JSONArray(Data);
						// Only each top-level id and name are read here; ChaoShi_HlistView parses
						// the nested "childs" from the same endpoint.
						list = new ArrayList<ChaoShiBean>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject job = array.getJSONObject(i);
							Integer id = job.getInt("id");
							String name = job.getString("name");
							bean = new ChaoShiBean();
							// The id is stored as a string, so 5 becomes "5", the form
							// ChaoShi_HlistView compares parent ids against.
							bean.setClassId(id + "");
							bean.setClassName(name);
							list.add(bean);
						}
						adapter = new ChaoShiListAdapter(list, getActivity());
						chaoshi_list.setAdapter(adapter);
						// Highlights the first row by default, matching the category that is
						// passed on next.
						adapter.setSelectPosition(0);
						// Chains the first category into the subcategory filter. Both fragments
						// send their requests independently; if this reply arrives first,
						// ChaoShi_HlistView's reply applies the kept id.
						if (!list.isEmpty()) ChaoShi_HlistView.changedHL(list.get(0).getClassId());
						adapter.notifyDataSetChanged();
					} else {
						// On a server error only the message is shown, and the previous list and
						// adapter stay.
						ToastUtil.showToast(getActivity(), Message, 1000);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
