/*
 * Searches shops by keyword and lets the user pick one as the current shop. showSearch, called by
 * the search button or by a delayed pull-down refresh, sends the keyword; a non-error reply fills
 * list and a new adapter from the reply's "model" array. Tapping a row writes that shop's name,
 * coordinates and id into the "userinfo" preferences, where the goods search reads "shopId". It
 * then opens MainActivity with the name and closes this screen.
 */
package com.brirodex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.adapter.SearchShopAdapter;
import com.brirodex.bean.SearchShopBean;
import com.brirodex.jiazai.JiazaiDialog;
import com.brirodex.pulllist.PullToRefreshLayout;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Searchdianpu extends Activity implements View.OnClickListener {
	private PullToRefreshLayout pull;
	private ListView listView;
	private SearchShopBean bean;
	private RelativeLayout head_back;
	private TextView NoResult;
	/**
	 * Rows of the last successful non-empty reply, null until then; the row click handler reads it
	 * by position.
	 */
	private List<SearchShopBean> list;
	private SearchShopAdapter adapter;
	private Button btn_searchXiaoQu;
	private EditText et_searchXiaoQu;
	private Button deleSearch;
	/**
	 * Search text shared by the button, onResume and the refresh; the button stores it trimmed,
	 * onResume untrimmed.
	 */
	String keyword;
	/**
	 * Handle of the latest request, checked by showSearch to cancel one still running.
	 */
	HttpHandler<String> handler = null;
	private String URL;
	private RequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_searchdianpu);
		((PullToRefreshLayout) findViewById(R.id.refresh_view))
				.setOnRefreshListener(new MyListener());
		pull = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// 得到contentView
		listView = ((ListView) findViewById(R.id.content_view));
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart, so the listener is set again each time the screen restarts, replacing
		// the earlier one.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position matches list because the adapter shown was built from that same list.
				Intent intent = new Intent(Searchdianpu.this, MainActivity.class);
				intent.putExtra("cName", list.get(position).getSearchShopName());
				SharedPreferences sp = Searchdianpu.this.getSharedPreferences(
						"userinfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// The shop name is saved under cityName and also passed as cName; latitude and
				// longitude are saved as the strings built in showSearch.
				editor.putString("cityName", list.get(position)
						.getSearchShopName());
				editor.putString("shoplat", list.get(position)
						.getSearchShoplat());
				editor.putString("shoplng", list.get(position)
						.getSearchShoplon());
				editor.putString("shopId", list.get(position).getSearchShopId());
				// commit writes synchronously, so the values are saved before MainActivity starts
				// and reads them.
				editor.commit();
				startActivity(intent);
				// Closes this screen after starting MainActivity, so back does not return to the
				// search.
				finish();
			}
		});
	}

	@SuppressLint("Recycle")
	private void init() {
		head_back = (RelativeLayout) findViewById(R.id.head_back);
		btn_searchXiaoQu = (Button) findViewById(R.id.btn_searchXiaoQu);
		et_searchXiaoQu = (EditText) findViewById(R.id.et_searchXiaoQu);
		deleSearch = (Button) findViewById(R.id.deleSearch);
		NoResult = (TextView) findViewById(R.id.NoResult);
		head_back.setOnClickListener(this);
		deleSearch.setOnClickListener(this);
		// Returning true consumes long presses, so they do nothing and no click follows.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return true;
			}
		});
		btn_searchXiaoQu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.deleSearch:
			et_searchXiaoQu.setText("");
			break;
		case R.id.btn_searchXiaoQu:
			// Trimmed, so input made only of spaces is rejected. Kept in the field for refresh.
			keyword = et_searchXiaoQu.getText().toString().trim();
			if (!keyword.equals("")) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
				showSearch(keyword);
			} else {
				ToastUtil.showToast(Searchdianpu.this, "请先输入要搜索的店铺", 1000);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pull-to-refresh searches with the text of the last search, or before any search with the
		// text the field held at the first resume.
		if (keyword == null) {
			// Not trimmed here, unlike in onClick, so spaces typed around the text are kept.
			keyword = et_searchXiaoQu.getText() + "";
		}
		// The clear button follows the field text only at resume; typing does not change its
		// visibility.
		if (!(et_searchXiaoQu.getText() + "").equals("")) {
			deleSearch.setVisibility(View.VISIBLE);
		} else {
			deleSearch.setVisibility(View.GONE);
		}
	}

	/**
	 * Loading dialog of the latest request; replaced on each search and dismissed by its callbacks
	 * or on cancel.
	 */
	private JiazaiDialog dialog;

	/**
	 * 弹出搜索页
	 * 
	 * @param keyword
	 */
	private void showSearch(String keyword) {
		// Only a request still in progress is cancelled, and its loading dialog closed.
		if (handler != null && handler.getState() != HttpHandler.State.FAILURE
				&& handler.getState() != HttpHandler.State.SUCCESS
				&& handler.getState() != HttpHandler.State.CANCELLED) {
			handler.cancel();
			dialog.dismiss();
		}
		// A new dialog per search; any earlier one was dismissed above or by its own callback.
		dialog = new JiazaiDialog(Searchdianpu.this, "", R.anim.frame);
		dialog.show();
		URL = Contest.URL + "Shop/Seach";
		params = new RequestParams();
		params.addBodyParameter("sign", "123");
		// Only sign and the keyword are sent; this search carries no shop id.
		params.addBodyParameter("q", keyword);
		final HttpUtils http = new HttpUtils();
		// Cache expiry 0 makes each search and refresh go to the server instead of a cached reply.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		handler = http.send(HttpRequest.HttpMethod.GET, URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						// On a network failure the dialog closes and the rows shown stay.
						dialog.dismiss();
						ToastUtil.showToast(Searchdianpu.this, "连接失败，请检查网络",
								1000);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							// Dismissed before parsing, so a reply that fails to parse still
							// closes the dialog.
							dialog.dismiss();
							JSONObject resjson = new JSONObject(
									responseInfo.result);
							boolean IsError = resjson.getBoolean("IsError");
							String Message = resjson.getString("Message");
							if (!IsError) {
								String Data = resjson.getString("Data");
								JSONObject datajson = new JSONObject(Data);
								// records and pages are read but not kept, so a reply lacking
								// either one is rejected by the catch.
								datajson.getInt("records");
								datajson.getInt("pages");
								String model = datajson.getString("model");
								JSONArray array = new JSONArray(model);
								// Empty result: the no-result text is shown and the list hidden,
								// while list and adapter keep the old rows.
								if (array.length() == 0) {
									NoResult.setVisibility(View.VISIBLE);
									pull.setVisibility(View.GONE);
									return;
								}
								// Rows are collected locally and replace list only after all of
								// them parsed.
								List<SearchShopBean> rows = new ArrayList<SearchShopBean>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									int shopId = json.getInt("id");
									String name = json.getString("name");
									// areas, mobile and is_coupon are read but not kept, so a row
									// lacking any of them makes the whole reply fail and the list
									// stays unchanged.
									json.getString("areas");
									String address = json.getString("address");
									double lng = json.getDouble("lng");
									double lat = json.getDouble("lat");
									json.getString("mobile");
									json.getBoolean("is_coupon");
									bean = new SearchShopBean();
									bean.setSearchShopName(name);
									bean.setSearchShopAddr(address);
									bean.setSearchShopId(shopId + "");
									// Coordinates are stored as text, so 31.2 becomes "31.2"; the
									// row click later saves them as shoplat and shoplng.
									bean.setSearchShoplat(lat + "");
									bean.setSearchShoplon(lng + "");
									rows.add(bean);
								}
								list = rows;
							} else {
								ToastUtil.showToast(Searchdianpu.this, Message, 1000);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// Reached only with the list of this reply; on an error the rows shown stay.
						NoResult.setVisibility(View.GONE);
						pull.setVisibility(View.VISIBLE);
						adapter = new SearchShopAdapter(list, Searchdianpu.this);
						listView.setAdapter(adapter);
					}
				});
	}

	/**
	 * Each pull waits 2000 ms on a Handler: refresh reruns the current search, while load more
	 * only redraws the rows already held.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					// The indicator closes before the request is sent; an empty keyword is sent as
					// is, because the empty check sits only in onClick.
					showSearch(keyword);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					// adapter stays null until a first non-empty reply has been shown.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}.sendEmptyMessageDelayed(0, 2000);

		}

	}
}
