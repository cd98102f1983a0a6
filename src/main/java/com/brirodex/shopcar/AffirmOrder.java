/*
 * Shows an order-confirmation page filled from the launching Intent's extras, lets the user pick a
 * delivery slot, and posts the order to the server before handing off to ZhiFu for payment.
 * onCreate reads the shop and user ids from the "userinfo" preferences and a device id, then fills
 * the form. A tap on the delivery-time row rebuilds the slot list and shows it in a PickerView
 * dialog. A tap on pay rereads the form, turns the chosen label into a "start,end" time range
 * using getTime's fields, and checks name, mobile and address. checkBean then builds an
 * AffirmOrderBean that affirmOrder posts, and on success the returned order id and the payable
 * amount in Real go to ZhiFu and this page closes.
 */
package com.brirodex.shopcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.DingdanxmDialog;
import com.brirodex.R;
import com.brirodex.bean.AffirmOrderBean;
import com.brirodex.customview.PickerView;
import com.brirodex.utils.Contest;
import com.brirodex.utils.GetUUID;
import com.brirodex.utils.ToastUtil;
import com.brirodex.wo.YouHuiQuan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本页面是确认订单界面 ，负责显示订单信息和页面数据的提交及相应的联网请求数据和提交数据
 */
@SuppressLint("SimpleDateFormat")
public class AffirmOrder extends Activity implements View.OnClickListener {
	private RelativeLayout head_back,sendTime,rela_coupon; 										// 返回键，选择送达时间，优惠券
	private Button sendTime_Afirm, sendTime_cancel, afirmPay;	//选择时间页面确认和取消按钮以及支付按钮
	private TextView change_sendTime; 																// 显示送达的时间的文本
	private EditText shouHuoName, shouHuoPhone, detailAddr, remark;		//收货人姓名，收货人电话，详细地址，备注
	private TextView shouHuoAddr; 																//收货地址
	private TextView price, yunfei, coupon, shouldPay, tv_yunfei;		//商品价格，运费，优惠券，应付款，运费提示

	private Intent intent;
	String orderId;
	/**
	 * newTime holds the picked label and then the range actually submitted; shopId and userId come
	 * from the "userinfo" preferences, and szImei is the device id sent as rci.
	 */
	String Name, Addr, Mobile, Time, Remark, 													// 收货人姓名，地址，电话，送货时间，备注
	newTime, shopId, userId, szImei;
	/**
	 * Loop counters and the slot offset in minutes that showTime reuses; they carry nothing
	 * between calls.
	 */
	int i, j,s = 0;
	/**
	 * Picker entries. showTime refills this list on every call, and removeDuplicate collapses
	 * the repeated '尽快送达' entries before they are shown.
	 */
	List<String> data = new ArrayList<String>();
	Dialog dialog;
	RequestParams params;
	/**
	 * params and URL are overwritten by each request, so they only describe the last one built.
	 */
	String URL;
	private AffirmOrderBean bean;
	/**
	 * getTime sets these when the page opens and again on each pay tap. Every submitted delivery
	 * time is built from them.
	 */
	String Today,TodayDate,TomorrowStr,FifteenMinutesLater;
	/**
	 * Scratch holders for the label being built in showTime; today also holds '尽快送达' for slots
	 * that have already started.
	 */
	private  String today=null;
	private String tomorrow=null;
	/**
	 * Amount payable, set from the "Real" extra and, in getOrder, from the server; affirmOrder
	 * passes it to ZhiFu as goodsPrice.
	 */
	double Real;
	/**
	 * Current time as split by showTime; minuteOfDay counts minutes since midnight, e.g. 9:20
	 * gives 9*60+20 = 560.
	 */
	int hour,minute,minuteOfDay;

	/**
	 * Request whose state getOrder checks so that one still running is cancelled before a new one
	 * is sent.
	 */
	HttpHandler<String> handler=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.activity_querendetail);
		init();															// 初始化控件
		// This must run before any submit, because the delivery-time conversion reads Today,
		// TodayDate, TomorrowStr and FifteenMinutesLater.
		getTime();
		
		intent = getIntent();
		// 从上一页面传入的订单数据
		String consignee = intent.getStringExtra("consignee");
		String mobile = intent.getStringExtra("mobile");
		String areas = intent.getStringExtra("areas");
		String address = intent.getStringExtra("address");
		String Total = intent.getStringExtra("Total");
		String Real = intent.getStringExtra("Real");
		String fullcutMsg = intent.getStringExtra("fullcutMsg");
		String fare = intent.getStringExtra("fare");
		tv_yunfei.setText(fullcutMsg);
		shouHuoName.setText(consignee);
		shouHuoPhone.setText(mobile);
		detailAddr.setText(address);
		price.setText(Total);
		yunfei.setText(fare);
		shouHuoAddr.setText(areas);
		shouldPay.setText(Real);
		// substring(1) drops the leading character, so a text like "￥12.5" parses to 12.5 while
		// the text view keeps the string as passed.
		this.Real = Double.parseDouble(Real.substring(1)); // amount payable, handed on to ZhiFu
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 获取程序数据 商店和用户id
		SharedPreferences share = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Both default to an empty string when the preference is missing, and checkBean submits
		// the value as it is.
		shopId = share.getString("shopId", "");
		userId = share.getString("userId", "");
		//本机手机id
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		// Device identifier sent as the rci parameter of the order request.
		szImei = GetUUID.getUUID(tm,this);
		
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
		change_sendTime = (TextView) findViewById(R.id.change_sendTime);
		head_back = (RelativeLayout) findViewById(R.id.head_back);
		sendTime = (RelativeLayout) findViewById(R.id.sendTime);
		rela_coupon=(RelativeLayout)findViewById(R.id.rela_coupon);
		
		shouHuoName = (EditText) findViewById(R.id.shouHuoName);
		detailAddr = (EditText) findViewById(R.id.detailAddr);
		remark = (EditText) findViewById(R.id.remark);
		shouHuoPhone = (EditText) findViewById(R.id.shouHuoMobil);
		shouHuoAddr = (TextView) findViewById(R.id.shouHuoAddr);

		price = (TextView) findViewById(R.id.querenOrder_price);
		yunfei = (TextView) findViewById(R.id.querenOrder_yunfei);
		coupon = (TextView) findViewById(R.id.querenOrder_coupon);
		shouldPay = (TextView) findViewById(R.id.shouldPay);
		afirmPay = (Button) findViewById(R.id.afirmPay);
		
		head_back.setOnClickListener(this);
		afirmPay.setOnClickListener(this);
		sendTime.setOnClickListener(this);
		rela_coupon.setOnClickListener(this);// 优惠券监听

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:// 返回键监听
			finish();
			break;
			
		case R.id.sendTime:											// 选择配送时间监听
			// showTime must run first, since it refills data for the current time before the
			// picker gets it.
			showTime();
			dialog = new Dialog(AffirmOrder.this, R.style.Time);		// 弹出时间选择弹窗
			dialog.setContentView(R.layout.activity_choicetime);
			Window window = dialog.getWindow();
			// Only alpha is set on a fresh LayoutParams; 0.9 leaves the dialog slightly
			// see-through.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.alpha = 0.9f; // 透明度设置

			window.setAttributes(params);
			window.setWindowAnimations(R.style.AnimCerten); // 添加动画
			dialog.show();
			dialog.setCancelable(true);

			PickerView minute_pv = (PickerView) dialog.findViewById(R.id.minute_pv);
			// removeDuplicate edits data in place, leaving a single '尽快送达' at the top when one or
			// more of today's slots have started.
			minute_pv.setData(removeDuplicate(data));
			minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					// Each scroll updates the label at once, so the confirm button only has to
					// close the dialog.
					change_sendTime.setText(text);
				}
			});
			sendTime_Afirm = (Button) dialog.findViewById(R.id.sendTime_Afirm);
			sendTime_cancel = (Button) dialog.findViewById(R.id.sendTime_cancel);
			sendTime_Afirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			sendTime_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel drops the scrolled choice and falls back to the ASAP label, which the
					// pay handler maps to the range from now to fifteen minutes on.
					change_sendTime.setText("尽快送达");
					dialog.dismiss();
				}
			});
			break;
		case R.id.rela_coupon://优惠券按钮点击监听
			intent = new Intent(AffirmOrder.this,YouHuiQuan.class);
			startActivity(intent);
			break;
		case R.id.afirmPay:// 确定并去支付按钮监听

			// 获取姓名，手机，详细地址，配送时间，备注
			Name = shouHuoName.getText().toString().trim();
			Mobile = shouHuoPhone.getText().toString().trim();
			Addr = detailAddr.getText().toString().trim();
			Time = change_sendTime.getText().toString().trim();
			Remark = remark.getText().toString().trim();
			// newTime starts as the raw label and is rewritten below into the "start,end" range
			// the server receives.
			newTime = Time;
			getTime(); // the dates and the ASAP window as of now, not of the page's opening
			
			if (newTime.equals("尽快送达")) {
				// Gives "yyyy-MM-dd HH:mm,yyyy-MM-dd HH:mm", the current minute followed by the
				// minute fifteen minutes later.
				newTime =Today + "," + FifteenMinutesLater;
			
			} else 
				if(newTime.substring(0, 2).equals("明日")){                                         //如果选择时间是明天
				// A label such as "明日08:00-08:15" yields substring(2,7) = "08:00" and
				// substring(8,13) = "08:15"; these offsets rely on the zero-padded HH:mm-HH:mm
				// labels that showTime builds.
				newTime = TomorrowStr + " " + newTime.substring(2,7) + "," + TomorrowStr+" "
						+ newTime.substring(8,13);
				}else 
					newTime = TodayDate + " " + newTime.substring(0,5) + "," + TodayDate+" "
							+ newTime.substring(6,11);								//如果选择时间是今天
			

			// 检测填入的数据合法性
			if (Name.equals("")) {
				DingdanxmDialog.showDialog(this, "请填写收货人");
				break;
			}

			if (Mobile.equals("")) {
				DingdanxmDialog.showDialog(this, "请填写手机号");
				break;
			}
			if (Addr.equals("")) {
				DingdanxmDialog.showDialog(this, "请填写详细收货地址");
				break;
			}

			// 没有问题就传值给bean为下一步准备
		

			checkBean();
			break;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	//显示时间选择器的数据标准
	private void showTime() {

		// Builds 112 labels in all: 56 quarter-hour slots from 08:00 to 22:00 for today, then the
		// same 56 prefixed with '明日' for tomorrow.
		Calendar cal =Calendar.getInstance();
		hour=cal.get(Calendar.HOUR_OF_DAY);
		minute=cal.get(Calendar.MINUTE);
		minuteOfDay = hour * 60 + minute;
		data.clear(); // labels from an earlier opening may be past now
		
		//数据填入以备显示
		for (i = 0; i < 14; i++) {
			for (j = 0; j < 4; j++) {
				s = j * 15;
				// A today slot whose start minute is at or before now becomes '尽快送达'; at 9:20
				// (560) the six slots 08:00 to 09:15 (starts 480 to 555) are replaced, and the
				// first real label is "09:30-09:45".
				if(minuteOfDay >= ((i + 8) * 60 + s)){		//如果当前时间已过该时间段，直接填入尽快送达
					today = "尽快送达";
					data.add(today);
					
				}else if (s < 45) {				//设置8:00-22：00,每15分钟一个时间段
					// Hours 8 and 9 get a leading '0', so every label is HH:mm-HH:mm and 11
					// characters long, which the pay handler's substring offsets need.
					if(i<=1){
						today = "0" + (i + 8) + ":" + (s == 0 ? ("0" + s) : s + "") + "-" + "0"
								+ (i + 8) + ":" + (s + 15);
					data.add(today);
					}else{
						today = (i + 8) + ":" + (s == 0 ? ("0" + s) : s + "") + "-"
								+ (i + 8) + ":" + (s + 15);
					data.add( today);
					}
					
				} else {
					
					if(i<=1){
						// The last quarter of an hour ends on the next hour; for hour 8 the
						// ternary gives "09", and for hour 9 it gives 10, e.g. "09:45-10:00".
						today = "0"+(i + 8) + ":" + s + "-" + ((i + 9)==9?"09":(i + 9)) + ":" + "00";
					data.add( today);
					}else{
						today = (i + 8) + ":" + s + "-" + (i + 9) + ":" + "00";
					data.add(today);
					}
					
				}
			}
		}
	
			// Tomorrow's slots are all listed whatever the current time, each with the
			// two-character '明日' prefix.
			for (i = 0; i < 14; i++) {
				for (j = 0; j < 4; j++) {
					s = j * 15;
				 if (s < 45) {				//设置8:00-22：00,每15分钟一个时间段
					if(i<=1){
						today = "0" + (i + 8) + ":" + (s == 0 ? ("0" + s) : s + "") + "-" + "0"
								+ (i + 8) + ":" + (s + 15);
					tomorrow="明日"+today;
					data.add(tomorrow);
					
					}else{
						today =  (i + 8) + ":" + (s == 0 ? ("0" + s) : s + "") + "-"
								+ (i + 8) + ":" + (s + 15);
					tomorrow = "明日"+today;	
					data.add(tomorrow);
					
					}
					
				} else {
					
					if(i<=1){
						today = "0"+(i + 8) + ":" + s + "-" + ((i + 9)==9?"09":(i + 9)) + ":" + "00";
						tomorrow="明日"+today;
					data.add( tomorrow);
				
					}else{
						today = (i + 8) + ":" + s + "-" + (i + 9) + ":" + "00";
						tomorrow = "明日"+today;	
						data.add( tomorrow);
				}
			}
		}
		}
		
	
		
	}
	/**
	 * 去除list集合中的重复数据
	 * @param list
	 * @return
	 */
	private List<String> removeDuplicate(List<String> list) {
		// LinkedHashSet keeps the first occurrence of each label in its original order; the list
		// passed in is cleared and refilled, so the caller's own list changes and is returned.
		Set<String> set = new LinkedHashSet<String>();
	    set.addAll(list);
	    list.clear();
	    list.addAll(set);
	    return list;
	}
	
	/**
	 * 联网获取订单数据
	 * @param sid
	 * @param mid
	 * @param rci
	 */
	private void getOrder(String sid ,String mid,String rci){
		
		// A request that has not yet failed, succeeded or been cancelled is cancelled before the
		// new one starts.
		if(handler!=null){
			if(handler.getState()!=HttpHandler.State.FAILURE&&handler.getState()!=HttpHandler.State.SUCCESS
					&&handler.getState()!=HttpHandler.State.CANCELLED){
				handler.cancel();
			}
			
		}
		URL = Contest.URL + "Order/Submit";
		
		params = new RequestParams();
		params.addBodyParameter("sid",sid);
		params.addBodyParameter("mid", mid);
		params.addBodyParameter("rci", rci);
		params.addBodyParameter("sign", "123");	
		
		
		HttpUtils http = new HttpUtils();
		
		// Cache expiry 0 for both the current and the default request, so each GET reaches the
		// server instead of reusing a cached reply.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		
		http.send(HttpRequest.HttpMethod.GET, URL, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToast(AffirmOrder.this, "连接失败，请检查网络", 1000);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// Expects IsError and Message at the top level; Message is shown as a toast in
					// both branches.
					JSONObject resjson = new JSONObject(arg0.result);
					
					boolean IsError=resjson.getBoolean("IsError");
					String Message=resjson.getString("Message");
					if(IsError){
						ToastUtil.showToast(AffirmOrder.this,Message, 1000);
					}else{
						ToastUtil.showToast(AffirmOrder.this,Message, 1000);
						// Data, Receiving and Fare are each read as strings and parsed again; a
						// missing key throws JSONException, which is only printed, so the fields
						// after that point keep their old values.
						String Data = resjson.getString("Data");
						JSONObject json = new JSONObject(Data);
						String Receiving = json.getString("Receiving");
						JSONObject job = new JSONObject(Receiving);
						Integer id = job.getInt("id");
						Integer mid = job.getInt("mid");
						String mobile = job.getString("mobile");
						String consignee = job.getString("consignee");
						String areas = job.getString("areas");
						String address = job.getString("address");
						double Total = json.getDouble("Total");
						String Fare = json.getString("Fare");
						JSONObject fareJson = new JSONObject(Fare);
						double fare = fareJson.getDouble("fare");
						String fullcutMsg = fareJson.getString("fullcutMsg");
						tv_yunfei.setText(fullcutMsg);
						// Replaces the payable amount that affirmOrder later hands to ZhiFu.
						Real=json.getDouble("Real");
						shouHuoName.setText(consignee);
						shouHuoPhone.setText(mobile);
						detailAddr.setText(address);
						price.setText("￥"+Total);
						yunfei.setText("￥"+fare);
						shouHuoAddr.setText(areas);
						shouldPay.setText("￥"+Real);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 联网提交订单
	 * @param bean
	 */
	private void affirmOrder(AffirmOrderBean bean) {
		// Posts the form fields held in the bean; delivered carries the "start,end" range built in
		// onClick.
		URL= Contest.URL + "Order/JieSuan";
		
		params = new RequestParams();
		params.addBodyParameter("sign", "123");
		params.addBodyParameter("sid", bean.getShopId());
		params.addBodyParameter("mid",bean.getUserId());
		params.addBodyParameter("rci",bean.getRci());
		params.addBodyParameter("consignee", bean.getShouHuoName());
		params.addBodyParameter("address", bean.getAddress());
		params.addBodyParameter("mobile", bean.getMobile());
		params.addBodyParameter("delivered",bean.getSendTime());
		params.addBodyParameter("remark", bean.getRemark());
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,URL,params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToast(AffirmOrder.this, "连接失败，请检查网络", 1000);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject resjson = new JSONObject(arg0.result);
					boolean isError = resjson.getBoolean("IsError");
					String message = resjson.getString("Message");
					if (isError) {
						ToastUtil.showToast(AffirmOrder.this, message, 1000);
					} else {
						// Data is the new order's id as a number, e.g. 1024 becomes "1024".
						orderId = String.valueOf(resjson.getInt("Data"));// 获得生成的订单ID
							
						Log.e("+++++++++Data", orderId);
						intent = new Intent(AffirmOrder.this,ZhiFu.class);
						// Real is formatted with String.valueOf, so 12.5 arrives as "12.5".
						intent.putExtra("goodsPrice", String.valueOf(Real));
						intent.putExtra("orderId",orderId);
						startActivity(intent);
						// Finishing here means that going back from the payment page skips this
						// confirm form.
						finish();
					}
				} catch (JSONException e) {
					// A malformed reply is only printed; the user sees no message and stays on the
					// page.
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * bean收集需要的数据
	 */
	private void checkBean() {
		// A new bean is built for each submit, filled from the values onClick just read and from
		// the ids loaded in init.
		bean = new AffirmOrderBean();
		bean.setAddress(Addr);
		bean.setMobile(Mobile);
		bean.setRci(szImei);
		bean.setRemark(Remark);
		bean.setSendTime(newTime);
		bean.setShopId(shopId);
		bean.setShouHuoName(Name);
		bean.setUserId(userId);
		affirmOrder(bean);
	}
	//获取时间
	private void getTime() {
		// Each of the four values reads the clock on its own call to currentTimeMillis.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date dataTime = new Date(System.currentTimeMillis());
		TodayDate = dateFormat.format(dataTime);
		Log.e(">>>>>>>>>>TodayDate", TodayDate);
		
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(System.currentTimeMillis() );
		Today = timeFormat.format(date);
		Log.e(">>>>>>>>>>Today", Today);

		// 1000*60*60*24 = 86,400,000 ms is one day and still fits in an int; TomorrowStr keeps
		// only the date part.
		Date tomorrowDate = new Date(System.currentTimeMillis()+1000*60*60*24);
		TomorrowStr = dateFormat.format(tomorrowDate);
		Log.e(">>>>>>>>>>TomorrowStr", TomorrowStr);

		// 1000*60*15 = 900,000 ms is fifteen minutes, formatted down to the minute as the end of
		// the ASAP range.
		Date fifteenLater = new Date(System.currentTimeMillis()+1000*60*15 );
		FifteenMinutesLater = timeFormat.format(fifteenLater);
		Log.e(">>>>>>>>>>FifteenMinutesLater", FifteenMinutesLater);
	}
}
