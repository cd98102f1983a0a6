/*
 * Searches the goods of the current shop by keyword and shows the matches in a pull-to-refresh
 * list. init reads the shop id from the "userinfo" preferences. The search button and the delayed
 * pull-down refresh both call showSearch, which sends that id and the keyword; a non-error reply
 * rebuilds list and a new adapter from the reply's "model" array. list and adapter are shared by
 * the reply callback, the row click handler and the load-more handler, and keyword is shared by
 * the button, onResume and the refresh. Tapping a row saves its large image, broadcasts its
 * details as "xiaoming2" to a receiver registered just before, and opens the goods detail dialog.
 */
package com.brirodex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.brirodex.adapter.SearchGoodsAdapter;
import com.brirodex.bean.SearchGoodsBean;
import com.brirodex.jiazai.JiazaiDialog;
import com.brirodex.pulllist.PullToRefreshLayout;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGoods extends Activity implements View.OnClickListener {
	private PullToRefreshLayout pull;
	private ListView listView;
	private SearchGoodsBean bean;
	private RelativeLayout head_back;
	private TextView NoResult;
	/**
	 * Rows of the last successful non-empty reply, null until then; the row click handler indexes
	 * it by position, matching the adapter built from the same list.
	 */
	private List<SearchGoodsBean> list;
	private SearchGoodsAdapter adapter;
	private Button btn_searchXiaoQu;
	private EditText et_searchXiaoQu;
	private Button deleSearch;
	/**
	 * Search text shared by the button, onResume and the pull-down refresh; the button stores it
	 * trimmed, onResume untrimmed.
	 */
	String keyword;
	/**
	 * Receiver registered for the "xiaoming2" action on each row tap, before the broadcast is
	 * sent.
	 */
	private GoodsDetail good = new GoodsDetail();
	/**
	 * Handle of the latest request; showSearch checks its state to cancel one still running before
	 * sending another.
	 */
	HttpHandler<String> handler = null;
	private String URL;
	private RequestParams params;
	/**
	 * Read once in init and sent as sid on every search; it is the empty string when no shop id
	 * has been saved.
	 */
	private String shopId;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the framework throws if a window feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_searchgood);
		((PullToRefreshLayout) findViewById(R.id.refresh_view1))
				.setOnRefreshListener(new MyListener());
		pull = (PullToRefreshLayout) findViewById(R.id.refresh_view1);
		// 得到contentView
		listView = ((ListView) findViewById(R.id.content_view1));
		// Runs after listView is found and before any search can start, so shopId and the buttons
		// are ready by then.
		init();
		// Returning true consumes long presses, so they do nothing and no click follows them.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list, which holds the same rows as the current adapter because
				// both come from the same reply.
				Intent mIntent = new Intent();
				mIntent.setAction("xiaoming2");
				mIntent.putExtra("title", list.get(position).getTitle());
				mIntent.putExtra("norms", list.get(position).getNorms());
				mIntent.putExtra("price", list.get(position).getPrice());
				// Stock is an int in the bean and is turned into a string by concatenation, so 5
				// becomes "5".
				mIntent.putExtra("inven", list.get(position).getIntv() + "");
				mIntent.putExtra("goodsId", list.get(position).getGoodsID());
				// The large image goes through preferences instead of the intent; commit writes it
				// synchronously, so it is stored before the broadcast and the dialog below.
				SharedPreferences sp = getSharedPreferences("Bigimg",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("shouyeImg", list.get(position).getBigImg());
				editor.commit();
				IntentFilter f = new IntentFilter();
				f.addAction("xiaoming2");
				registerReceiver(good, f);
				// 发送自定义广播
				sendBroadcast(mIntent);
				// 显示
				GoodsDetail.showDialog(SearchGoods.this);
			}
		});
	}

	@SuppressLint("Recycle")
	private void init() {
		SharedPreferences sp = SearchGoods.this.getSharedPreferences(
				"userinfo", MODE_PRIVATE);
		// Missing key gives the empty string, which is then sent as an empty sid.
		shopId = sp.getString("shopId", "");
		head_back = (RelativeLayout) findViewById(R.id.head_back);
		btn_searchXiaoQu = (Button) findViewById(R.id.btn_searchXiaoQu);
		et_searchXiaoQu = (EditText) findViewById(R.id.et_searchXiaoQu);
		deleSearch = (Button) findViewById(R.id.deleSearch);
		NoResult = (TextView) findViewById(R.id.NoResult);
		head_back.setOnClickListener(this);
		deleSearch.setOnClickListener(this);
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
			// Trimmed, so input made only of spaces counts as empty. Kept in the field for refresh.
			keyword = et_searchXiaoQu.getText().toString().trim();
			if (!keyword.equals("")) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
				showSearch(shopId, keyword);
			} else {
				// Shown instead of a request when the trimmed text is empty.
				ToastUtil.showToast(SearchGoods.this, "请先输入要搜索的商品", 1000);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The clear button is shown only when the field has text, and this is checked only on
		// resume. Pull-to-refresh searches with the text of the last search, or before any search
		// with the text the field held at the first resume.
		if (keyword == null) {
			// Not trimmed here, unlike in onClick, so "  tea " stays as typed.
			keyword = et_searchXiaoQu.getText() + "";
		}
		if (!(et_searchXiaoQu.getText() + "").equals("")) {
			deleSearch.setVisibility(View.VISIBLE);
		} else {
			deleSearch.setVisibility(View.GONE);
		}
	}

	/**
	 * Loading dialog of the latest request; replaced on each search and dismissed by that
	 * request's callbacks, or here when the request is cancelled.
	 */
	private JiazaiDialog dialog;

	/**
	 * 弹出搜索页
	 * 
	 * @param shopId
	 * @param keyword
	 */
	public void showSearch(String shopId, String keyword) {
		// Cancels the previous request only while it is still running, and closes its loading
		// dialog. Finished, failed or cancelled requests are left alone.
		if (handler != null && handler.getState() != HttpHandler.State.FAILURE
				&& handler.getState() != HttpHandler.State.SUCCESS
				&& handler.getState() != HttpHandler.State.CANCELLED) {
			handler.cancel();
			dialog.dismiss();
		}
		// A new loading dialog is made for every search; any earlier one was dismissed above or by
		// its own callback.
		dialog = new JiazaiDialog(SearchGoods.this, "", R.anim.frame);
		dialog.show();
		URL = Contest.URL + "Shop/ProSeach";
		params = new RequestParams();
		params.addBodyParameter("sign", "123");
		params.addBodyParameter("sid", shopId);
		params.addBodyParameter("q", keyword);
		final HttpUtils http = new HttpUtils();
		// Cache expiry 0 for this and later requests, so each search and refresh asks the server
		// instead of reusing a cached reply.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		// The handle is kept so a later search can cancel this request; the reply arrives in one
		// of the callbacks below.
		handler = http.send(HttpRequest.HttpMethod.GET, URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						// On a network failure the dialog closes and the rows shown stay as they
						// were.
						dialog.dismiss();
						ToastUtil.showToast(SearchGoods.this, "连接失败，请检查网络",
								1000);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							// Dismissed before parsing, so the dialog also closes when the reply
							// cannot be parsed.
							dialog.dismiss();
							JSONObject resjson = new JSONObject(
									responseInfo.result);
							// A missing key or a wrong type throws JSONException; the catch below
							// then returns and leaves the screen as it was.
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
								// An empty result hides the list and shows the no-result text;
								// list and adapter keep the previous rows.
								if (array.length() == 0) {
									pull.setVisibility(View.GONE);
									NoResult.setVisibility(View.VISIBLE);
									return;
								}
								// Rows go into a local list and replace list only after all of
								// them parsed, so one bad row leaves the previous rows in place.
								List<SearchGoodsBean> rows = new ArrayList<SearchGoodsBean>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									Integer goodsId = json.getInt("id");
									Integer goodsstock = json.getInt("stock");
									String spec = json.getString("spec");
									double price = json.getDouble("price");
									String name = json.getString("name");
									String minpic = json.getString("minpic");
									String maxpic = json.getString("maxpic");
									bean = new SearchGoodsBean();
									bean.setGoodsID(goodsId + "");
									bean.setImgpath(minpic);
									bean.setBigImg(maxpic);
									// The spec gets a fixed label in front; the price becomes text
									// by Double concatenation, so 12.5 gives "12.5" and 12 gives
									// "12.0".
									bean.setNorms("规格：" + spec);
									bean.setPrice(price + "");
									bean.setTitle(name);
									bean.setIntv(goodsstock);
									rows.add(bean);
								}
								list = rows;
							} else {
								ToastUtil.showToast(SearchGoods.this, Message, 1000);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// Reached only with the list of this reply; on an error the rows shown stay.
						adapter = new SearchGoodsAdapter(list,
								SearchGoods.this);
						listView.setAdapter(adapter);
						pull.setVisibility(View.VISIBLE);
						NoResult.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Each pull waits on a Handler before finishing: refresh reruns the current search, while load
	 * more only redraws the rows already held, since this search requests no pages.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				// Runs about 2000 ms after the pull, on the thread that created the Handler.
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					// The indicator closes before the request is sent. The search is repeated with
					// the same shop id and keyword; an empty keyword is sent as is, because the
					// empty check sits only in onClick.
					showSearch(shopId, keyword);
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
			}.sendEmptyMessageDelayed(0, 500);

		}

	}
}
