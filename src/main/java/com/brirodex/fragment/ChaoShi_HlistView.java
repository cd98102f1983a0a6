/*
 * Loads the category tree from "Category/All" and flattens the "childs" of every top-level
 * category into one static subcategory list shown in a horizontal list. ChaoShi_ListView calls the
 * static changedHL to narrow the list to one parent id. Tapping a subcategory highlights it and
 * has ChaoShi_GridView load its goods. The list and adapter are static so that changedHL can
 * filter them without an instance.
 */
package com.brirodex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.R;
import com.brirodex.adapter.HorizontalListViewAdapter;
import com.brirodex.bean.ChaoShiBean_hList;
import com.brirodex.customview.HorizontalListView;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaoShi_HlistView extends Fragment {
	// 请求地址
	private String URL;
	/**
	 * The parent id last passed to changedHL, "" until then; showList's reply applies it again.
	 */
	public static String id = "";
	protected static final String SEARCHPROJECT = null;
	/**
	 * The full flattened subcategory list, shared with the static changedHL.
	 */
	private static List<ChaoShiBean_hList> list;
	private HorizontalListView hList;
	private static HorizontalListViewAdapter adapter;
	JSONObject json;
	private ChaoShiBean_hList bean;
	String name;
	View view;
	private HttpHandler<String> handler = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_chaoshi_hlist, container,
				false);
		init();
		// showList only sends the request, so initList runs before the reply. It shows at most the
		// first item of a list kept from an earlier view, or else an empty list.
		showList();
		initList();
		hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions come from adapter.getList() because the adapter may hold a filtered
				// list and not the full one.
				adapter.setSelectPosition(arg2);
				ChaoShi_GridView.changedGV(adapter.getList().get(arg2).getClassId());
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void init() {
		hList = (HorizontalListView) view.findViewById(R.id.horizontallistview1);
		URL = Contest.URL;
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
		// Uses HttpUtils' default timeout, and a cache expiry of 0 forces a network call.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure only a toast is shown and the list stays as it was.
				ToastUtil.showToast(getActivity(), "连接失败，请检查网络", 1000);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject resjson = new JSONObject(arg0.result);
					boolean IsError = resjson.getBoolean("IsError");
					String Message = resjson.getString("Message");
					// On a server error the toast is shown; if an earlier list exists, the code
					// goes on and rebuilds the adapter over that old list.
					if (IsError) {
						ToastUtil.showToast(getActivity(), Message, 1000);
						if (list == null) return; // no list was ever filled to show
					} else {
						String Data = resjson.getString("Data");
						JSONArray array = new JSONArray(Data);
						list = new ArrayList<ChaoShiBean_hList>();// 重新创建list，防止重复添加
						for (int i = 0; i < array.length(); i++) {
							// "childs" is read as a string and parsed as an array. Children of
							// every top-level category go into one list, so categories with 3 and
							// 2 children give 5 entries.
							String childs = array.getJSONObject(i).getString(
									"childs");
							JSONArray ja = new JSONArray(childs);
							for (int j = 0; j < ja.length(); j++) {
								json = ja.getJSONObject(j);
								Integer bid = json.getInt("id");
								Integer parent_id = json.getInt("parent_id");
								name = json.getString("name");
								bean = new ChaoShiBean_hList();
								// Ids are kept as strings so that changedHL can compare them with
								// equals; parent_id 5 is stored as "5".
								bean.setClassId(bid + "");
								bean.setClassName(name);
								bean.setParentId(parent_id + "");
								list.add(bean);
							}

						}
					}
					// The new adapter holds the full list; changedHL then narrows it if a parent
					// id was recorded.
					adapter = new HorizontalListViewAdapter(getActivity(), list);
					hList.setAdapter(adapter);
					if (!id.equals("")) changedHL(id); // the category the list picked, if its reply came first
					// 默认第一项被选中
					adapter.setSelectPosition(0);
					adapter.notifyDataSetChanged();
					// Loads the goods of the first subcategory overall, if the response holds one.
					if (!list.isEmpty()) ChaoShi_GridView.changedGV(list.get(0).getClassId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sets a placeholder adapter so hList has one before the reply; setList passes the same list
	 * the constructor already received.
	 */
	private void initList() {
		List<ChaoShiBean_hList> nlist = new ArrayList<ChaoShiBean_hList>();
		if (list != null && !list.isEmpty())
			nlist.add(list.get(0));
		adapter = new HorizontalListViewAdapter(getActivity(), nlist);
		adapter.setList(nlist);
		hList.setAdapter(adapter);
	}

	/**
	 * Filters the full subcategory list down to the children of one top-level id, compared as
	 * strings such as "5". Until showList has filled list, the id is kept for its reply to apply.
	 */
	public static void changedHL(String parentId) {
		// Recorded even when list is still null.
		id = parentId;
		List<ChaoShiBean_hList> newlist = new ArrayList<ChaoShiBean_hList>();
		if (list != null) {
			for (ChaoShiBean_hList cbean : list) {
				if (cbean.getParentId().equals(parentId)) {
					newlist.add(cbean);
				}
			}
			// The adapter switches to the filtered list while list keeps every subcategory, so the
			// next filter starts again from all of them.
			adapter.setList(newlist);
			adapter.notifyDataSetChanged();
		}
	}
}
