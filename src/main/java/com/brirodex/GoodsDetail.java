/*
 * Goods-detail popup with two entry points sharing static fields. showDialog must run first: it
 * inflates the dialog, creates the ImageLoader, binds the views and reads a device id. onReceive
 * later fills those views from a broadcast's extras and an image path stored in "Bigimg"
 * preferences. The plus button raises the shown quantity at once and posts the item to
 * Cart/AddCart; addShopCart lowers it by one again on a network failure or a server-reported
 * error. As all state is static, a new dialog replaces the previous one's views.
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
import com.brirodex.bean.GoodsDetailBean;
import com.brirodex.imageloader.ImageLoader;
import com.brirodex.utils.Contest;
import com.brirodex.utils.GetUUID;
import com.brirodex.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InlinedApi", "NewApi" })
public class GoodsDetail extends BroadcastReceiver {
	public static Dialog dialog;
	public static Activity activity;
	public static Context context;
	public static ImageLoader imageloader;
	public static ImageView img, jia, jian;
	public static TextView name, prices, standard, invent, num, invent_num;
	public static String title, price, imgpath, norms, inven, goodsimg, szImei, URL;
	public static ImageView soukong;
	public static GoodsDetailBean goodsbean;
	public static Integer shopNum;
	public static String id;
	public static void showDialog(final Context con) {
		// Throws ClassCastException if con is not an Activity.
		activity = (Activity) con;
		imageloader = new ImageLoader(activity);
		// 使用AlertDialog.Builder创建一个Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// 借助LayoutInflater获得Dialog要显示的布局文件View
		View view = LayoutInflater.from(activity).inflate(
				R.layout.activity_goodsdetail, null);
		builder.setView(view); // 显示该布局文件
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		Window mWindow = dialog.getWindow();// 获取窗口对象
		WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
		mParams.alpha = 0.9f;// 设置透明度(0.0~1.0)
		mWindow.setAttributes(mParams);
		mWindow.setWindowAnimations(R.style.AnimCerten);
		dialog.show(); // 这句是让它显示
		dialog.setCancelable(true);

		// 大图
		img = (ImageView) dialog.findViewById(R.id.img_goodsDetail);
		// 加号
		jia = (ImageView) dialog.findViewById(R.id.jia_goodDetail);
		// 减号
		jian = (ImageView) dialog.findViewById(R.id.jian_goodDetail);
		// 商品小图的名称
		name = (TextView) dialog.findViewById(R.id.name_goodsDetail);
		// 商品单价
		prices = (TextView) dialog.findViewById(R.id.price_goodsDetail);
		// 商品规格
		standard = (TextView) dialog.findViewById(R.id.standard_goodDetail);
		// 没有货
		invent = (TextView) dialog.findViewById(R.id.invent_goodsDetail);
		// 数量
		num = (TextView) dialog.findViewById(R.id.Num_goodDetail);
		// 显示为售空
		soukong = (ImageView) dialog.findViewById(R.id.soukong);
		// 库存
		invent_num = (TextView) dialog.findViewById(R.id.invent_num);
		TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		// The id from GetUUID is sent as the "rci" cart parameter.
		szImei = GetUUID.getUUID(tm, con);
		// Example: count 2 with stock 5 sends a request and shows 3; count 5 with stock 5 only
		// shows the low-stock toast. Non-numeric text in either view throws NumberFormatException,
		// which nothing here catches.
		jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				num.setVisibility(View.VISIBLE);
				String str = num.getText().toString().trim();
				int count=Integer.valueOf(str);
				if(count<Integer.valueOf(invent_num.getText().toString().trim())){
				// The quantity is raised on screen before the server answers; addShopCart undoes
				// it on failure.
				addShopCart(id, szImei);
				ToastUtil.showToast(con, "添加至购物车", 1000);
				int sum = Integer.valueOf(str) + 1;
				num.setText(sum + "");
				}
				else{
					ToastUtil.showToast(con, "库存不足！", 1000);
				}
			};
		});
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the large image closes the dialog.
				dialog.dismiss();
			}
		});	
	}
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.e("+++++++++", "收到广播");
    	context.unregisterReceiver(this); // registered again for each goods tapped
    	intent.getAction().equals("goodsdetail2");
    	// Missing extras throw NullPointerException; a missing key gives null, shown as empty
    	// text.
    	title = intent.getExtras().getString("title");
    	imgpath = intent.getExtras().getString("imgpath");
    	norms = intent.getExtras().getString("norms");
    	price = intent.getExtras().getString("price");
    	inven = intent.getExtras().getString("inven");
    	id=intent.getExtras().getString("goodsId");
    	
    	// The large image path comes from preferences, not the broadcast, and defaults to an empty
    	// string.
    	SharedPreferences sp = context.getSharedPreferences("Bigimg",Context.MODE_PRIVATE);
    	// 取出商品大图
    	goodsimg = sp.getString("shouyeImg", "");
    	Log.e("取出大图的地址>>>>>>>>", goodsimg+"");
    	// Needs showDialog to have run first; otherwise imageloader and the views are null and
    	// this throws.
    	imageloader.DisplayImage(goodsimg, img);
    	name.setText(title);
    	prices.setText("￥" + price);
    	standard.setText(norms);
    	invent_num.setText(inven);
    	// A stock of 0 shows the sold-out badge and hides plus; a non-numeric "inven" throws
    	// NumberFormatException. The quantity in num is not reset here.
    	int stock=Integer.valueOf(invent_num.getText().toString().trim());
    	if(stock==0){
    		soukong.setVisibility(View.VISIBLE);
    		jia.setVisibility(View.GONE);}
    	else{
    		soukong.setVisibility(View.GONE);
    		jia.setVisibility(View.VISIBLE);
    	}
    }
	
	private static void addShopCart(String pid, String rci) {
		URL = Contest.URL + "Cart/AddCart";
		// Capturing the view makes the rollback hit this request's TextView even if showDialog
		// rebinds num meanwhile.
		final TextView shown = num; // the count this request raised
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("pid", pid);
		rp.addBodyParameter("rci", rci);
		rp.addBodyParameter("sign", "123");
		HttpUtils hu = new HttpUtils();
		// The POST is asynchronous; the counter already shows the raised value while it runs.
		hu.send(HttpRequest.HttpMethod.POST, URL, rp, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToast(activity, "连接失败，请检查网络", 1000);
				// Rollback example: "3" becomes "2".
				shown.setText(String.valueOf(Integer.valueOf(shown.getText().toString().trim()) - 1));
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject resjson = new JSONObject(responseInfo.result);
					// Expects IsError, Message and a Data string holding a JSON array; a missing
					// key throws JSONException.
					boolean IsError = resjson.getBoolean("IsError");
					String message = resjson.getString("Message");
					if (!IsError) {
						String Data = resjson.getString("Data");
						JSONArray array = new JSONArray(Data);
						// Only shopNum outlives the loop, ending as the last entry's "num".
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							Integer id = json.getInt("id");
							Integer Pid = json.getInt("pid");
							shopNum = json.getInt("num");
							Integer totalnum = json.getInt("totalnum");
							Double totleprice = json.getDouble("totalprice");
						}
					} else {
						ToastUtil.showToast(activity, message, 1000);
						// A server-reported error shows its message and lowers the count by one.
						shown.setText(String.valueOf(Integer.valueOf(shown.getText().toString().trim()) - 1));
					}
				} catch (JSONException e) {
					// A parse failure leaves the raised count on screen.
					e.printStackTrace();
				}
			}
		});
	}
}
