/*
 * Fills item_shouyelist rows from a list of goods and lets the user add a goods item to the
 * server-side cart from its plus button. getView binds name, price, spec and thumbnail, then shows
 * either the out-of-stock marker or the plus button, depending on inventory. A click calls
 * addShopCart with the goods id and the device identifier computed once in the constructor. The
 * asynchronous xUtils callback turns the JSON reply into a toast and, on success, into the cart
 * animation and an update of shopNum. The broadcast receiver is attached only when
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
import android.widget.Toast;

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
 * Adapter for the home goods list. Unlike the sibling adapters, it hides the plus button for items
 * with no stock. It confirms an add only after the server replies.
 */
public class ShouyeListAdapter extends BaseAdapter {

	private List<GoodsDetailBean> list;
	private Context context;
	/**
	 * Overwritten by every getView call; the click handler looks its item up by position rather
	 * than reading this field.
	 */
	private GoodsDetailBean bean;
	
	int number = 0;
	/**
	 * Null until a successful add reply arrives, then the "num" value from its Data object.
	 */
	Integer shopNum;
	
	//后台
	private String URL;
	private NetRequestConstent<Object> ntc = new NetRequestConstent<Object>();
		
	//图片加载
	private ImageLoader imageloader;
	
	/**
	 * Computed once in the constructor and posted as "rci" with each add request.
	 */
	String szImei;
	
	
	
	public ShouyeListAdapter(Context context, List<GoodsDetailBean> list) {
		this.context = context;
		this.list = list;
		this.imageloader = new ImageLoader(context);
		
	  	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	  	this.szImei = GetUUID.getUUID(tm, context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView never asks for an item.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hold = null;
		// New rows are inflated and their child views cached in a ViewHolder tag; recycled rows
		// skip the lookups.
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shouyelist, null);
			
			hold.jiaImg = (RelativeLayout) convertView
					.findViewById(R.id.jiaR);
			
			hold.jianImg = (RelativeLayout) convertView
					.findViewById(R.id.jianR);
			
			//数量
			hold.num = (TextView) convertView.findViewById(R.id.numtv);
						
			//缩略图
			hold.Img = (ImageView) convertView.findViewById(R.id.img);
			
			//规格
			hold.normsTv = (TextView) convertView.findViewById(R.id.guigeTv);
			
			//价格
			hold.priceTv = (TextView) convertView.findViewById(R.id.priceTv);
			
			//产品名
			hold.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			
			//原价
			hold.yuanTv = (TextView) convertView.findViewById(R.id.yuanTv);
			
			//无库存提示
			hold.NoKuCun = (ImageView) convertView.findViewById(R.id.NoKuCun);
			
			
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		
		// Every field is rebound because a recycled view still shows the previous item.
		bean = list.get(position);
		
		hold.titleTv.setText(bean.getGoodsName());			//产品名称
		hold.priceTv.setText(bean.getPrice());				//商品价格
		hold.normsTv.setText(bean.getStandard());			//商品规格
		
		//是否有库存
		int stock=list.get(position).getInventory();
		// Logs each row's stock at error level, with the position appended to the tag.
		Log.e("+++aa"+position, stock+"");
		// Only an inventory of exactly zero counts as out of stock: 0 shows NoKuCun and removes
		// the plus button from the layout (GONE), while 3, or even -1, keeps the button.
		if(stock==0){
			hold.NoKuCun.setVisibility(View.VISIBLE);
			hold.jiaImg.setVisibility(View.GONE);
		}else{
			hold.NoKuCun.setVisibility(View.GONE);
			hold.jiaImg.setVisibility(View.VISIBLE);
		}
		
		
		imageloader.DisplayImage(bean.getPhoto(), hold.Img);//商品缩略图
		
		
		//加入购物车
		hold.jiaImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is final and a fresh listener is set on each bind, so the click adds
				// the item this row was last bound to.
				addShopCart(list.get(position).getGoodsId(),szImei,v);
				
			}
		});
		
		return convertView;
	}

	
	class ViewHolder {
		RelativeLayout jianImg;// 减
		ImageView Img;// 缩略图
		RelativeLayout jiaImg;// 加
		TextView yuanTv;// 原价
		TextView titleTv;// 商品标题
		TextView priceTv;// 商品价格
		TextView normsTv;// 商品规格
		TextView num;// 商品数量
		ImageView NoKuCun;// 无库存
		
	}

		
	
	
	
	/* 广播
	 */
	private final String ACTION_NAME = "发送广播";
	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) {
				
			}
		}
	};
	
	
	
	
	
	
	/**
	 * 后台请求数据
	 */
	private void addShopCart(String pid,String RCi,final View v) {

		// pid is the goods id and rci the device identifier; the endpoint hangs off the
		// Contest.URL base.
		URL = Contest.URL + "Cart/AddCart";
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pid);
		params.addBodyParameter("rci", RCi);
		params.addBodyParameter("sign", "123");
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Transport or HTTP failures show a fixed connection-error toast for 1000 ms, with
				// no retry.
				ToastUtil.showToast(context, "连接失败，请检查网络", 1000);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject resjson = new JSONObject(responseInfo.result);
					// A reply missing IsError or Message throws JSONException, which is only
					// logged, so the user sees nothing.
					boolean IsError = resjson.getBoolean("IsError");
					final String Message = resjson.getString("Message");
					if (IsError) {
						ToastUtil.showToast(context, Message, 1000);
					} else {
						// Data is itself a JSON string, parsed again; for Data
						// {"id":5,"pid":9,"num":2,"totalnum":7,"totalprice":31.5}, shopNum becomes
						// 2.
						final String Data = resjson.getString("Data");
						JSONObject json = new JSONObject(Data);
						Integer id = json.getInt("id");
						Integer pid = json.getInt("pid");
						shopNum = json.getInt("num");
						Integer totalnum = json.getInt("totalnum");
						Double totalprice = json.getDouble("totalprice");
						// This line is reached only when IsError is false and all five Data fields
						// parse.
						Toast.makeText(context, "已添加至购物车", Toast.LENGTH_SHORT).show();
						ShopCartPointAnim.clickAdd(v, context);
						
					}

				} catch (JSONException e) {
					// Parse failures are only printed to the log, so neither a toast nor the
					// animation appears for a malformed reply.
					e.printStackTrace();
				}
			}
		});
	}
}
