/*
 * Shows a goods detail dialog and fills it from a broadcast. showDialog inflates the dialog, keeps
 * its views in static fields and wires the plus, minus and image buttons; onReceive then copies
 * the goods extras into those views. onReceive only reads the static views and image loader, so
 * showDialog must run before the broadcast arrives. The plus button raises the shown count and
 * posts an add-to-cart request, and the request's callback lowers that same count by one on a
 * server error or a network failure.
 */
package com.brirodex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.bean.ClassDetailBean;
import com.brirodex.imageloader.ImageLoader;
import com.brirodex.utils.Contest;
import com.brirodex.utils.GetUUID;
import com.brirodex.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页九宫格
 *
 */
@SuppressLint({"InlinedApi", "NewApi" })
public class GoodsGride extends BroadcastReceiver{
	public static Context context;
	public static Activity activity;
	public static Dialog dialog;
	// Set by showDialog from the latest dialog and read by onReceive and the click handlers; each
	// showDialog call replaces them.
	public static ImageView img, jia, jian,shoukong_img;
	public static TextView name, prices, standard, invent, kucun,num, kucun_num;
	// 商品编号,商品名称,规格,价格,商品库存
	public static String id, title, norms, price, invt;
	// After a successful add-to-cart reply, holds the num of the last entry in its Data array; an
	// error reply or an empty array leaves it unchanged.
	public static Integer shopNum;
	public static ClassDetailBean goodsbean;
	// Device id from GetUUID, taken in showDialog and sent as the rci parameter of every
	// add-to-cart request.
	public static String szImei;
	public static String URL;
	public static String imgpath;
	// Image address read in onReceive from the Bigimg preferences, not from the broadcast extras.
	public static String goodsimg;

	public static ImageLoader imageloader;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("+++++++++","收到广播");
		context.unregisterReceiver(this); // registered again for each goods tapped
		intent.getAction().equals("chenzhen1");
		//商品名称
		title = intent.getExtras().getString("title");
		norms = intent.getExtras().getString("norms");
		price = intent.getExtras().getString("price");
		id = intent.getExtras().getString("goodsId");
		invt = intent.getExtras().getString("invt");
		SharedPreferences preferences = context.getSharedPreferences("Bigimg", Context.MODE_PRIVATE);
		goodsimg = preferences.getString("shouyeImg", "");
		goodsbean = new ClassDetailBean();

		// Every view used here comes from showDialog, so it must have run before the broadcast
		// arrives.
		imageloader.DisplayImage(goodsimg, img);
		name.setText(title);
		prices.setText("￥" + price);
		standard.setText(norms);
		kucun_num.setText(invt);
		// The stock is read back from the view, so invt must be a whole-number string, or
		// Integer.valueOf throws. A stock of 0 shows the sold-out image and hides the plus button,
		// so nothing more can be added.
		String stockText=kucun_num.getText().toString().trim();
		int stock = Integer.valueOf(stockText);
		if(stock==0){
			shoukong_img.setVisibility(View.VISIBLE);
			jia.setVisibility(View.GONE);
		}else{
			shoukong_img.setVisibility(View.GONE);
			jia.setVisibility(View.VISIBLE);
		}
	}

	/** 弹框效果 */
	public static void showDialog(Context con) {
		// con must be an Activity, because it is cast here and later used for toasts.
		activity = (Activity) con;
		imageloader=new ImageLoader(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.activity_goodsgride, null);
	
		builder.setView(view);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.alpha = 0.9f;
		window.setAttributes(params);
		window.setWindowAnimations(R.style.AnimCerten);
		dialog.show();
		dialog.setCancelable(true);
		// The views are looked up on the dialog after show(), once its layout is in place.
		img = (ImageView) dialog.findViewById(R.id.img_goodsDetail1);
		jia = (ImageView) dialog.findViewById(R.id.jia_goodsDsetail1);
		jian = (ImageView) dialog.findViewById(R.id.jian_goodsDetailchaoshi);
		num = (TextView) dialog.findViewById(R.id.Num_goodsDetailchaoshi);
		name = (TextView) dialog.findViewById(R.id.name_goodsDetail1);
		prices = (TextView) dialog.findViewById(R.id.price_goodsDetail1);
		standard = (TextView) dialog.findViewById(R.id.standard_goodDetail1);
		kucun = (TextView) dialog.findViewById(R.id.kucun_text);
		shoukong_img = (ImageView) dialog.findViewById(R.id.shoukong1);
		kucun_num = (TextView) dialog.findViewById(R.id.kucun_num);
		
		TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		szImei = GetUUID.getUUID(tm, con);
		
		jia.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				num.setVisibility(View.VISIBLE);
				jian.setVisibility(View.VISIBLE);
				String countText = num.getText().toString().trim();
				int count = Integer.valueOf(countText);
				// 数量未达到库存时才加入购物车
				if (count < Integer.valueOf((kucun_num.getText().toString().trim()))) {
					addShopCart(id, szImei);
					ToastUtil.showToast(con, "添加至购物车", 1000);
					Integer sum = Integer.valueOf(countText) + 1;
				
					num.setText(String.valueOf(sum));
				} else {
					ToastUtil.showToast(activity, "库存不足！", 1000);
			
				}

			}
		});

		jian.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String countText = num.getText().toString().trim();
				// The minus button sends nothing and only changes the display: 3 becomes 2, 2
				// becomes 1 (newCount 1 is not above 1), and 1 becomes 0, which hides the count
				// and the minus button until plus shows them again.
				int newCount = Integer.valueOf(countText) - 1;
				if (newCount > 1) {
					num.setText(String.valueOf(newCount));
				} else {
					num.setText("1");
				}
				if (newCount == 0) {
					num.setText("0");
					num.setVisibility(View.GONE);
					jian.setVisibility(View.GONE);
				}
			}
		});
		img.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


	/** 加入购物车请求 */
	private static void addShopCart(String pid, String rci) {
		// The endpoint is rebuilt on each call and also kept in the static URL field.
		URL = Contest.URL + "Cart/AddCart";
		final TextView shown = num; // the count this request raised
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pid);
		params.addBodyParameter("rci", rci);
		params.addBodyParameter("sign", "123");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {

					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject resjson = new JSONObject(
									responseInfo.result);
							// IsError picks the path: false walks the Data array, and true shows
							// the server Message and undoes the rise made by the plus button.
							boolean IsError = resjson.getBoolean("IsError");
							String Message = resjson.getString("Message");
							if (IsError == false) {
								String Data = resjson.getString("Data");
								JSONArray array = new JSONArray(Data);
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									
									Integer id = json.getInt("id");
									Integer pid = json.getInt("pid");
									shopNum = json.getInt("num");
									
									Integer totalnum = json.getInt("totalnum");

									Double totalprice = json
											.getDouble("totalprice");

								}
							} else {
								ToastUtil.showToast(activity, Message, 1000);
								shown.setText(String.valueOf(Integer.valueOf(shown.getText().toString().trim()) - 1));
							}

						} catch (JSONException e) {
							// A reply that is not the expected JSON is only logged, and the raised
							// count is not lowered.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// 请求失败执行该方法
						ToastUtil.showToast(activity, "连接失败，请检查网络", 1000);
						// A network failure also lowers the count by one, matching the rise made
						// before the request.
						shown.setText(String.valueOf(Integer.valueOf(shown.getText().toString().trim()) - 1));
					}

				});
	}

}
