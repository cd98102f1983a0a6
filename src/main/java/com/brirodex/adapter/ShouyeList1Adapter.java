/*
 * Binds home-page goods to list rows and lets each row's plus button add one unit to the
 * server-side cart. The device id is read once in the constructor and sent as rci with every add.
 * A tap posts to Cart/AddCart. A success reply shows a toast, records the returned count in
 * shopNum and starts the ball animation from the tapped view, while a failure or an error reply
 * only shows a toast. A broadcast receiver for a single action becomes active only when
 * registerBoradcastReceiver is called.
 */
package com.brirodex.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.R;
import com.brirodex.ShopCartPointAnim;
import com.brirodex.bean.GoodsDetailBean;
import com.brirodex.imageloader.ImageLoader;
import com.brirodex.net.NetRequestConstent;
import com.brirodex.utils.Contest;
import com.brirodex.utils.GetUUID;
import com.brirodex.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页list数据显示
 */
public class ShouyeList1Adapter extends BaseAdapter {
	
	private List<GoodsDetailBean> list;
	private Context context;
	private GoodsDetailBean bean;
	
	private String URL;
	String szImei;
	private ImageLoader imageloader;
	
	int number=0;
	private NetRequestConstent<Object> ntc = new NetRequestConstent<>();

	public ShouyeList1Adapter(Context context, List<GoodsDetailBean> list) {
		super();
		this.context = context;
		this.list = list;
		imageloader = new ImageLoader(context);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Read on the constructing thread, so szImei is set before any row exists.
		szImei=GetUUID.getUUID(tm, context);
		Log.e(">>>>>>>>>>>>><><><uniqueId", szImei);
	}



	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hold=null;
		if (convertView==null) {
			hold=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shouyelist, null);
			hold.jiaImg=(RelativeLayout) convertView.findViewById(R.id.jiaR);
			hold.jianImg=(RelativeLayout) convertView.findViewById(R.id.jianR);
			hold.num=(TextView) convertView.findViewById(R.id.numtv);
			hold.Img=(ImageView) convertView.findViewById(R.id.img);
			hold.normsTv=(TextView) convertView.findViewById(R.id.guigeTv);
			hold.priceTv=(TextView) convertView.findViewById(R.id.priceTv);
			hold.titleTv=(TextView) convertView.findViewById(R.id.titleTv);
			hold.yuanTv=(TextView) convertView.findViewById(R.id.yuanTv);
			hold.NoKuCun=(ImageView) convertView.findViewById(R.id.NoKuCun);
			convertView.setTag(hold);
		}else{
			hold=(ViewHolder) convertView.getTag();
		}
		
		// bean is a field rewritten for each row; the listener reads list.get(position), so it
		// adds the product of its own row.
		bean = list.get(position);
		hold.titleTv.setText(bean.getGoodsName());
		hold.priceTv.setText(bean.getPrice());
		hold.normsTv.setText(bean.getStandard());
		imageloader.DisplayImage(bean.getPhoto(), hold.Img);
		// The toast and the ball animation wait for the server's reply to the add.
		hold.jiaImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the tapped view so the animation starts from that row.
				addShopCart(list.get(position).getGoodsId(), szImei, v);
			}
		});
		return convertView;
	}
	
	private final String ACTION_NAME="发送广播";
	/**
	 * The receiver hears intents only after this call, and only those whose action equals
	 * ACTION_NAME.
	 */
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
        //注册广播        
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
	//广播接收者
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(action.equals(ACTION_NAME)){}
				
			}
		};
		/**
		 * The count from the latest successful add reply; each reply overwrites it.
		 */
		Integer shopNum;
	private void addShopCart(String pid, String rci, final View v) {
		URL = Contest.URL+"Cart/AddCart";
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid",pid);// 商品id
		params.addBodyParameter("rci", rci);// 唯一标识码
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {
					public void onFailure(HttpException exception, String msg) {
						ToastUtil.showToast(context, "连接失败，请检查网络", 1000);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject resjson = new JSONObject(
									responseInfo.result);
							boolean IsError = resjson.getBoolean("IsError");
							String Message = resjson.getString("Message");
							// An error reply shows the server's Message and skips the animation.
							if (IsError) {
								ToastUtil.showToast(context, Message,1000);
							} else {
								String Data = resjson.getString("Data");
								// Data is a JSON string parsed a second time; id, pid, totalnum
								// and totalprice are read, but only num is kept.
								JSONObject json = new JSONObject(Data);
								Integer id = json.getInt("id");
								Integer pid = json.getInt("pid");
								 shopNum = json.getInt("num");
								Integer totalnum = json.getInt("totalnum");
								double totalprice = json
										.getDouble("totalprice");
								ToastUtil.showToast(context, "以添加至购物车", 1000);
								//小球上升动画
								ShopCartPointAnim.clickAdd(v,context);
								

								
							}
						} catch (JSONException e) {
							// A malformed reply shows nothing and runs no animation.
							e.printStackTrace();
						}
					}
				});
	}
	
	
	/**
	 * Caches the views of one goods row.
	 */
	class ViewHolder {
		RelativeLayout jiaImg;
		RelativeLayout jianImg;
		TextView num;
		ImageView Img;
		TextView normsTv;
		TextView priceTv;
		TextView titleTv;
		TextView yuanTv;
		ImageView NoKuCun;
	}

	
	

}
