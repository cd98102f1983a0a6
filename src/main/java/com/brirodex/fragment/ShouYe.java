/*
 * Builds the shop home screen: it fetches one JSON payload from the Shop/Home endpoint and uses it
 * to fill the notice bar, an ad banner and three product lists. Each list section is hidden when
 * its array is empty. onCreateView inflates and wires the views and shows the loading dialog.
 * onStart reads shopId from the "userinfo" preferences and queues showFirst through a Handler.
 * Pull-to-refresh calls showFirst again. The three lists are rebuilt by showFirst's callback and
 * read by the item-click listeners, which broadcast the tapped item, store its big image in
 * preferences and open the detail dialog. Icon taps open the recharge screens.
 */
package com.brirodex.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.GoodsDetail;
import com.brirodex.MainActivity;
import com.brirodex.R;
import com.brirodex.adapter.ShouyeList1Adapter;
import com.brirodex.adapter.ShouyeList2Adapter;
import com.brirodex.adapter.ShouyeListAdapter;
import com.brirodex.bean.GoodsDetailBean;
import com.brirodex.customview.Advertisements;
import com.brirodex.customview.CircleRefreshLayout;
import com.brirodex.customview.MyListView;
import com.brirodex.imageloader.ImageLoader;
import com.brirodex.jiazai.JiazaiDialog;
import com.brirodex.shouye.DianfeiActivity;
import com.brirodex.shouye.GuHuaActivity;
import com.brirodex.shouye.GuangGaoActivity;
import com.brirodex.shouye.QbActivity;
import com.brirodex.shouye.SkyActivity;
import com.brirodex.shouye.TelephoneActivity;
import com.brirodex.shouye.WaterActivity;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;
import com.brirodex.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouYe extends Fragment implements View.OnClickListener{

	/**
	 * Root of the inflated layout; init looks up every child view through it, so it must be
	 * assigned before init runs.
	 */
	private View view;
	private ImageView sousuo;
	private ImageView skyimg,dianimg,water1img,tel_01img,tel02img,tel03img,Qbiimg,gameimg;
	private LinearLayout guanggao,dingwei;
	private RelativeLayout shouye_guangbo, chakan; 
	private Intent intent;
	private TextView shouyeguanggao;
	private LayoutInflater infl;
	private String URL;
	private RequestParams params;
	private MyListView lv, remaiLv,tejiaLV;
	/**
	 * Handle of the latest xUtils request, kept so that showFirst can cancel a request still in
	 * flight before starting a new one.
	 */
	HttpHandler<String> handler = null;
	/**
	 * Backing data for lv; the click listener reads it by position, so it must be the same list
	 * that was given to lv's current adapter.
	 */
	private List<GoodsDetailBean> list;
	/**
	 * Backing data for remaiLv, read by position in that list's click listener.
	 */
	private List<GoodsDetailBean> list2;
	/**
	 * Backing data for tejiaLV, read by position in that list's click listener.
	 */
	private List<GoodsDetailBean> list3;
	private GoodsDetailBean bean;
	private ShouyeListAdapter adapter;
	private RelativeLayout rela_tuijian;
	private RelativeLayout rela_remai;
	private RelativeLayout rela_tejia;
	private String name;
	private String price;
	private ShouyeList1Adapter adapter1;
	private ShouyeList2Adapter adapter2;
	private String norms;
	private String ShopName;
	private String img;
	public static ImageLoader imageloader;
	private CircleRefreshLayout mRefreshLayout;
	private JiazaiDialog dialog;
	/**
	 * Receiver registered for the "chenzhen" action on every list item tap, just before the item's
	 * broadcast is sent.
	 */
	private GoodsDetail good = new GoodsDetail();
	/**
	 * Shop id read from preferences in onStart, or an empty string when none is saved; showFirst
	 * sends it as the sid parameter.
	 */
	private String shopId;
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_shouye, container, false);
		// The request manager is set up with the host activity each time the view is created.
		RequestManager.init(ShouYe.this.getActivity());
		infl = LayoutInflater.from(getActivity());
		// init must run before the listeners below, because mRefreshLayout and the three lists are
		// assigned there.
		init();
		dialog = new JiazaiDialog(getActivity(), "", R.anim.frame);//初始化dialog
		// The loading dialog stays up until showFirst's success or failure callback dismisses it.
		dialog.show();
		mRefreshLayout.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {//下拉刷新
			@Override
			public void completeRefresh() {
			}
			@Override
			public void refreshing() {
				// The reload runs 3000 ms after the pull starts: it shows the dialog again, calls
				// showFirst with the current shopId and ends the refresh animation. The dismiss
				// after postDelayed runs at once, before this runnable.
				mRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.show();
						showFirst(shopId);
						mRefreshLayout.finishRefreshing();
					}
				}, 3000);
				dialog.dismiss();
			}
		}
		);
		//每个列表的单击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Packs the tapped recommended item into a "chenzhen" broadcast. setPackage limits
				// delivery to this app, and inventory is sent as a string through +"".
				Intent mIntent = new Intent();
				mIntent.setAction("chenzhen");
				mIntent.setPackage(getActivity().getPackageName());
				mIntent.putExtra("title", list.get(arg2).getGoodsName());
				mIntent.putExtra("norms", list.get(arg2).getStandard());
				mIntent.putExtra("price", list.get(arg2).getPrice());
				mIntent.putExtra("inven", list.get(arg2).getInventory()+"");
				mIntent.putExtra("goodsId", list.get(arg2).getGoodsId());
				Log.e("库存",list.get(arg2).getInventory()+"");
				Log.e("规格",list.get(arg2).getStandard()+"");
				// Saves the item's large photo under key shouyeImg in the "Bigimg" preferences.
				// commit writes synchronously, so the value is stored before the broadcast below
				// is sent.
				SharedPreferences sp = getActivity().getSharedPreferences("Bigimg", getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("shouyeImg",list.get(arg2).getBigphoto());
				editor.commit();
				Log.e("存储大图的地址>>>>>>>>", list.get(arg2).getBigphoto() + "");
				// The receiver is registered right before sendBroadcast, so it is listening when
				// this item's broadcast goes out.
				IntentFilter f = new IntentFilter();
				f.addAction("chenzhen");
				getActivity().registerReceiver(good, f);
				getActivity().sendBroadcast(mIntent);
				GoodsDetail.showDialog(getActivity());

			}
		});
		remaiLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

				// Same flow as the recommended list, but indexed into list2 for the hot-items
				// list.
				Intent mIntent = new Intent();
				mIntent.setAction("chenzhen");
				mIntent.setPackage(getActivity().getPackageName());
				mIntent.putExtra("title",list2.get(arg2).getGoodsName());
				mIntent.putExtra("norms", list2.get(arg2).getStandard());
				mIntent.putExtra("price", list2.get(arg2).getPrice());
				mIntent.putExtra("inven", list2.get(arg2).getInventory()+"");
				mIntent.putExtra("goodsId", list2.get(arg2).getGoodsId());
				SharedPreferences sp = getActivity().getSharedPreferences("Bigimg", getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("shouyeImg",list2.get(arg2).getBigphoto());
				editor.commit();
				IntentFilter f = new IntentFilter();
				f.addAction("chenzhen");
				getActivity().registerReceiver(good, f);
				getActivity().sendBroadcast(mIntent);
				GoodsDetail.showDialog(getActivity());

			}
		});
		tejiaLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// Same flow again, indexed into list3 for the special-price list.
				Intent mIntent = new Intent();
				mIntent.setAction("chenzhen");
				mIntent.setPackage(getActivity().getPackageName());
				mIntent.putExtra("title",list3.get(arg2).getGoodsName());
				mIntent.putExtra("norms", list3.get(arg2).getStandard());
				mIntent.putExtra("price", list3.get(arg2).getPrice());
				mIntent.putExtra("inven", list3.get(arg2).getInventory()+"");
				mIntent.putExtra("goodsId", list3.get(arg2).getGoodsId());
				SharedPreferences sp = getActivity().getSharedPreferences("Bigimg", getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("shouyeImg",list3.get(arg2).getBigphoto());
				editor.commit();
				IntentFilter f = new IntentFilter();
				f.addAction("chenzhen");
				getActivity().registerReceiver(good, f);
				getActivity().sendBroadcast(mIntent);
				GoodsDetail.showDialog(getActivity());
			}
		});
		return view;
	}

	/**
	 * Binds every view field from the root view and makes this fragment the click handler for the
	 * notice bar, the recharge icons and the "more" link.
	 */
	private void init() {
		guanggao = (LinearLayout) view.findViewById(R.id.gunaggaolin_img);
		dingwei = (LinearLayout) view.findViewById(R.id.chang_xiaoqu);
		shouye_guangbo = (RelativeLayout) view
				.findViewById(R.id.shouye_guangbo);
		sousuo = (ImageView) view.findViewById(R.id.search_xiaoqu);
		chakan = (RelativeLayout) view.findViewById(R.id.chamore);
		gameimg = (ImageView) view.findViewById(R.id.gameimg);
		Qbiimg= (ImageView) view.findViewById(R.id.Qbiimg);
		skyimg = (ImageView) view.findViewById(R.id.sky01img);
		dianimg =(ImageView) view.findViewById(R.id.dian1img);
		tel_01img = (ImageView) view.findViewById(R.id.tel_01img);
		tel02img = (ImageView) view.findViewById(R.id.tel02img);
		tel03img =(ImageView) view.findViewById(R.id.tel03img);
		water1img = (ImageView) view.findViewById(R.id.water1img);
		shouyeguanggao = (TextView) view.findViewById(R.id.guangbo);
		rela_tuijian = (RelativeLayout) view.findViewById(R.id.rela_tuijian);
		rela_remai = (RelativeLayout) view.findViewById(R.id.rela_remai);
		rela_tejia = (RelativeLayout)view.findViewById(R.id.rela_temai);
		mRefreshLayout = (CircleRefreshLayout) view.findViewById(R.id.refresh_layout);
		shouye_guangbo.setOnClickListener(this);
		gameimg.setOnClickListener(this);
		Qbiimg.setOnClickListener(this);
		skyimg.setOnClickListener(this);
		dianimg.setOnClickListener(this);
		tel_01img.setOnClickListener(this);
		tel02img.setOnClickListener(this);
		tel03img.setOnClickListener(this);
		water1img.setOnClickListener(this);
		lv = (MyListView) view.findViewById(R.id.shouyeLv);
		remaiLv = (MyListView) view.findViewById(R.id.remaiLv);
		tejiaLV = (MyListView) view.findViewById(R.id.tejiaLv);
		// The three lists are made non-focusable so that they do not take focus.
		lv.setFocusable(false);
		remaiLv.setFocusable(false);
		tejiaLV.setFocusable(false);
		chakan.setOnClickListener(this);
		lv = (MyListView) view.findViewById(R.id.shouyeLv);

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("++++++++这是测试","这是onstart方法");
		SharedPreferences sp = getActivity().getSharedPreferences("userinfo",getActivity().MODE_PRIVATE);
		shopId = sp.getString("shopId", "");
		showHandler();
	}

	private void showHandler() {
		// The Handler binds to the thread that creates it, which is the main thread when called
		// from onStart, so handleMessage and showFirst run there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1) {
					showFirst(shopId);
				}
			}
		};
		// A short-lived thread sends message 1; the load therefore runs later from the main queue
		// instead of inline in onStart.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}.start();
	}


	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; most cases start a recharge activity, and two show
		// a placeholder toast.
		switch (v.getId()) {
			case R.id.shouye_guangbo://公告
				intent = new Intent(getActivity(),GuangGaoActivity.class);
				// The current notice text, trimmed, is passed to the notice screen as its "title"
				// extra.
				intent.putExtra("title",shouyeguanggao.getText().toString().trim());
				startActivity(intent);
				break;
			case R.id.tel_01img:
				// This icon opens no screen; it shows a centred long toast instead.
				Toast toast = Toast.makeText(this.getActivity(),"正在努力开发中",Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case R.id.tel02img://移动充话费
				intent = new Intent(getActivity(), TelephoneActivity.class);
				startActivity(intent);
				break;
			case R.id.tel03img://固话充值
				intent = new Intent(getActivity(), GuHuaActivity.class);
				startActivity(intent);
				break;
			case R.id.Qbiimg:
				intent = new Intent(getActivity(), QbActivity.class);
				startActivity(intent);
				break;
			case R.id.gameimg://惠游戏点卡
				Toast toast1 = Toast.makeText(this.getActivity(),"正在努力开发中",Toast.LENGTH_LONG);
				toast1.setGravity(Gravity.CENTER, 0, 0);
				toast1.show();
				break;
			case R.id.dian1img://电费

				intent = new Intent(getActivity(), DianfeiActivity.class);
				startActivity(intent);
				break;

			case R.id.water1img://水费

				intent = new Intent(getActivity(), WaterActivity.class);
				startActivity(intent);
				break;

			case R.id.sky01img:
				intent = new Intent(getActivity(), SkyActivity.class);
				startActivity(intent);
				break;
			case R.id.chamore:
				((MainActivity) getActivity()).getFg2();
		}
	}

	/**
	 * Sends a GET to Contest.URL + "Shop/Home" with sid and fixed sign, t and s parameters. On
	 * success it rebuilds the notice, banner and three sections.
	 */
	public void showFirst(String sid) {
		// Only a request that is still running is cancelled; one that ended in FAILURE, SUCCESS or
		// CANCELLED is left alone.
		if (handler != null && handler.getState() != HttpHandler.State.FAILURE
				&& handler.getState() != HttpHandler.State.SUCCESS
				&& handler.getState() != HttpHandler.State.CANCELLED) {
			handler.cancel();
		}
		URL = Contest.URL + "Shop/Home";
		params = new RequestParams();
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("sign", "123");
		params.addBodyParameter("t", "3");
		params.addBodyParameter("s", "10");
		// Timeout is 10 * 1000 = 10000 ms. Both cache expiries are 0, so a repeat call, such as a
		// pull-to-refresh, fetches fresh data instead of a cached response.
		HttpUtils http = new HttpUtils(10 * 1000);
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		handler = http.send(HttpRequest.HttpMethod.GET, URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						// On failure it shows a toast and closes the dialog; the sections keep
						// whatever they showed before.
						ToastUtil.showToast(getActivity(), "连接失败，请检查网络",100);
						dialog.dismiss();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							dialog.dismiss();
							// Expects a top-level object with IsError and Message. A missing key
							// throws JSONException, which the catch at the end logs, after the
							// dialog has already been dismissed.
							JSONObject resjson = new JSONObject(arg0.result);
							Log.e("++++++++++", resjson + "");
							boolean IsError = resjson.getBoolean("IsError");
							String Message = resjson.getString("Message");
							if (IsError == false) {
								chakan.setVisibility(View.VISIBLE);
								dialog.dismiss();

								// Data is read as a string and parsed again. getString on a nested
								// object returns its JSON text, so this works for an object value;
								// the same holds for site.
								String Data = resjson.getString("Data");
								JSONObject json = new JSONObject(Data);
								String site = json.getString("site");
								JSONObject sJson = new JSONObject(site);
								String notice = sJson.getString("notice");
								shouyeguanggao.setText(notice);
								String adsList = json.getString("adsList");
								JSONArray ad = new JSONArray(adsList);
								JSONObject head_img0;
								// Each ad's photo is copied into a new {"head_img": photo} object,
								// and the resulting array is what the banner view receives.
								JSONArray jsonad = new JSONArray();
								for (int a = 0; a < ad.length(); a++) {
									JSONObject ja = ad.getJSONObject(a);
									ja.getString("url");
									String photo = ja.getString("photo");
									head_img0 = new JSONObject();
									head_img0.put("head_img", photo);
									try {
										head_img0 = new JSONObject();
										head_img0.put("head_img", photo);
										jsonad.put(head_img0);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
								// Old banner views are removed first, so a refresh replaces the
								// banner instead of stacking a second one.
								guanggao.removeAllViews();
								guanggao.addView(new Advertisements(getActivity(), true, infl, 2000).initView(jsonad));


								String recommended = json.getString("recommended");
								JSONArray sb = new JSONArray(recommended);// 需要解析此对象，
								// An empty recommended array hides both the section header and its
								// list. A non-empty one shows them and rebuilds list from scratch.
								// For example, 3 items give a list of 3 beans.
								if (sb.length() == 0) {
									rela_tuijian.setVisibility(View.GONE);
									lv.setVisibility(View.GONE);
								}else {
									rela_tuijian.setVisibility(View.VISIBLE);
									lv.setVisibility(View.VISIBLE);
									list = new ArrayList<GoodsDetailBean>();// 装取bean类
									for (int b = 0; b < sb.length(); b++) {
										JSONObject jb = sb.getJSONObject(b);// 解析data对象后获取data数组中对应的对象
										// Maps each JSON item to a bean: id becomes the goodsId
										// string, stock the inventory and spec is prefixed with
										// "规格：". The price double becomes text, so 12.5 gives
										// "12.5" and 12 gives "12.0".
										Integer goodsId = jb.getInt("id");
										String name = jb.getString("name");
										Integer stock = jb.getInt("stock");
										String spec = jb.getString("spec");
										double price = jb.getDouble("price");
										jb.getDouble("specprice");
										String minpic = jb.getString("minpic");
										String maxpic = jb.getString("maxpic");
										bean = new GoodsDetailBean();
										bean.setPhoto(minpic);
										bean.setBigphoto(maxpic);
										bean.setStandard("规格：" + spec);
										bean.setPrice(price + "");
										bean.setGoodsName(name);
										bean.setGoodsId(goodsId + "");
										bean.setInventory(stock);
										list.add(bean);
									}
									// A new adapter is made on every load, and list now holds the
									// rows that the click listener indexes.
									adapter = new ShouyeListAdapter(getActivity(),list);

									lv.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}

								String hot = json.getString("hot");
								Log.e("+++++++++++++++", hot);
								JSONArray sh = new JSONArray(hot);
								// The hot array fills list2 and remaiLv with the same field
								// mapping and the same hide-when-empty rule.
								if (sh.length() == 0) {
									rela_remai.setVisibility(View.GONE);
									remaiLv.setVisibility(View.GONE);
								}else{
									rela_remai.setVisibility(View.VISIBLE);
									remaiLv.setVisibility(View.VISIBLE);
									list2 = new ArrayList<GoodsDetailBean>();// 装取bean类
									for (int c = 0; c < sh.length(); c++) {
										JSONObject jh = sh.getJSONObject(c);
										String name = jh.getString("name");
										Integer goodsId = jh.getInt("id");
										Integer stock = jh.getInt("stock");
										String spec = jh.getString("spec");
										double price = jh.getDouble("price");
										jh.getDouble("specprice");
										String minpic = jh.getString("minpic");
										String maxpic = jh.getString("maxpic");
										bean = new GoodsDetailBean();
										bean.setPhoto(minpic);
										bean.setBigphoto(maxpic);
										bean.setStandard("规格：" + spec);
										bean.setPrice(price + "");
										bean.setGoodsName(name);
										bean.setInventory(stock);
										bean.setGoodsId(goodsId + "");
										list2.add(bean);
									}
									// The shared adapter field is reassigned here, so after a load
									// it points to whichever section was built last.
									adapter = new ShouyeListAdapter(getActivity(),list2);
									remaiLv.setAdapter(adapter);
									adapter.notifyDataSetChanged();

								}
								// The special-price items come from the "spec" key and fill list3
								// and tejiaLV by the same rules.
								String tejia = json.getString("spec");
								JSONArray tejiaArray = new JSONArray(tejia);
								Log.e("######", tejiaArray + "");
								if (tejiaArray.length() == 0){
									rela_tejia.setVisibility(View.GONE);
									tejiaLV.setVisibility(View.GONE);

								}else {
									rela_tejia.setVisibility(View.VISIBLE);
									tejiaLV.setVisibility(View.VISIBLE);
									list3 = new ArrayList<GoodsDetailBean>();
									for(int d = 0; d < tejiaArray.length(); d++) {
										JSONObject jh = tejiaArray.getJSONObject(d);
										String name = jh.getString("name");
										Integer goodsId = jh.getInt("id");
										Integer stock = jh.getInt("stock");
										String spec = jh.getString("spec");
										double price = jh.getDouble("price");
										jh.getDouble("specprice");
										String minpic = jh.getString("minpic");
										String maxpic = jh.getString("maxpic");
										bean = new GoodsDetailBean();
										bean.setPhoto(minpic);
										bean.setStandard("规格：" + spec);
										bean.setPrice(price + "");
										bean.setGoodsName(name);
										bean.setGoodsId(goodsId + "");
										bean.setInventory(stock);
										bean.setBigphoto(maxpic);
										list3.add(bean);
									}
									adapter = new ShouyeListAdapter(getActivity(),list3);
									tejiaLV.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							} else {
								// When IsError is true, the server's Message is shown in a toast,
								// and the sections and banner keep their previous content.
								ToastUtil.showToast(getActivity(), Message,1000);
							}
						} catch (JSONException e) {
							// A parse error partway through leaves the sections already updated in
							// place and the later ones unchanged.
							e.printStackTrace();
						}
					}
				});
	}

}
