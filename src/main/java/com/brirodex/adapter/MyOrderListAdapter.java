/*
 * Lists the signed-in user's orders and lets each row cancel an unpaid order or open payment for
 * it. The constructor casts the Context to an Activity, reads userId from the "userinfo"
 * preferences and looks up the host's order ListView and empty-state TextView, so the host layout
 * must already contain both. getView binds one OrderBean per recycled row and picks which action
 * views show from the stock flag and status. A confirmed cancel runs cancleOrder, whose success
 * callback removes the order from the shared list, refreshes the rows and swaps the list for the
 * empty-state text once nothing is left.
 */
package com.brirodex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.brirodex.R;
import com.brirodex.bean.OrderBean;
import com.brirodex.customview.NoScrollGridView;
import com.brirodex.shopcar.ZhiFu;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListAdapter extends BaseAdapter {
	RequestParams params;
	boolean IsError;
	String Message;
	HttpHandler<String> handler=null;
	/**
	 * Held by reference, so removals in cancleOrder also change the caller's list.
	 */
	private List<OrderBean> mList;
	private Context mContext;
	Activity activity ;
	String userId;
	/**
	 * bean and status are overwritten by every getView call; click listeners use the captured
	 * position instead of these fields.
	 */
	private OrderBean bean;
	private int status;
	private ListView orderList_doing;
	private TextView orderDoing_NoOrder;
	private String URL;
	public MyOrderListAdapter(List<OrderBean> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		// Throws ClassCastException if the Context passed in is not an Activity.
		this.activity=(Activity)mContext;
		SharedPreferences sp=mContext.
				getSharedPreferences("userinfo",
						Context.MODE_PRIVATE);  
		userId=sp.getString("userId","");
		orderList_doing=(ListView)activity.findViewById(R.id.orderList_doing);
		orderDoing_NoOrder=(TextView)activity.findViewById(R.id.orderDoing_NoOrder);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call but is replaced by the tagged one when convertView
		// is reused.
		ViewHoder hoder = new ViewHoder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_orderitem, null);
			hoder.Time_Order = (TextView)convertView.findViewById(R.id.Time_Order); 
			hoder.waitPay_Order = (TextView)convertView.findViewById(R.id.waitPay_Order); 
			hoder.Money_Order=(TextView)convertView.findViewById(R.id.Money_Order);
			hoder.cancel_Order=(ImageView)convertView.findViewById(R.id.cancel_Order);
			hoder.Pay_Order=(ImageView)convertView.findViewById(R.id.Pay_Order);
			hoder.orderTimeLabel=(TextView)convertView.findViewById(R.id.tv);
			hoder.realPayLabel=(TextView)convertView.findViewById(R.id.tv2);
			hoder.grid_order = (NoScrollGridView) convertView.findViewById(R.id.grid_order);
			hoder.Affirm_Get=(Button)convertView.findViewById(R.id.Affirm_Get);
			hoder.hasNoKunCun = (ImageView)convertView.findViewById(R.id.hasNoKunCun);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		
		
		bean=mList.get(position);
		status=bean.getStatus();
		// Every field is set again on each bind because a recycled row still shows the previous
		// order's text, images and visibility.
		hoder.hasNoKunCun.setImageResource(R.drawable.dd_hasno);
		hoder.realPayLabel.setText("实际支付 ");
		hoder.orderTimeLabel.setText("下单时间  ");
		hoder.Time_Order.setText(bean.getOrderTime());
		hoder.waitPay_Order.setText(bean.getExplan());  //待支付
		hoder.Money_Order.setText(bean.getMoneyPay());
		hoder.Pay_Order.setImageResource(R.drawable.order_buy);  //待支付
		hoder.cancel_Order.setImageResource(R.drawable.order_c);  //取消订单
		hoder.cancel_Order=(ImageView)convertView.findViewById(R.id.cancel_Order);
		// Layout params are in pixels, so the cancel image is forced to 140 by 50 px whatever the
		// layout file says.
		RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) hoder.cancel_Order.getLayoutParams();  
		cancelParams.height = 50; 
		cancelParams.width= 140; 
		hoder.cancel_Order.setLayoutParams(cancelParams);  
		
		hoder.Affirm_Get.setText("确认订单");  //确认订单
		//有没有库存
		if(mList.get(position).isIsstock()){
			hoder.hasNoKunCun.setVisibility(View.VISIBLE);
			hoder.cancel_Order.setVisibility(View.GONE);
			hoder.Pay_Order.setVisibility(View.GONE);
			hoder.Affirm_Get.setVisibility(View.GONE);	
		}else {
			hoder.hasNoKunCun.setVisibility(View.GONE);
			
			// Status 0 shows cancel and pay, 1 shows no action, 2 shows only Affirm_Get; for
			// example a status-2 order gets just the confirm button.
			if(status==0){  //待支付
				hoder.cancel_Order.setVisibility(View.VISIBLE);
				hoder.Pay_Order.setVisibility(View.VISIBLE);
				hoder.Affirm_Get.setVisibility(View.GONE);	
			}else if(status==1){
				hoder.cancel_Order.setVisibility(View.GONE);
				hoder.Pay_Order.setVisibility(View.GONE);
				hoder.Affirm_Get.setVisibility(View.GONE);	
			}else if(status==2){
				hoder.cancel_Order.setVisibility(View.GONE);
				hoder.Pay_Order.setVisibility(View.GONE);
				hoder.Affirm_Get.setVisibility(View.VISIBLE);	
			}
		}
		//-----------------------商品图片
		if(hoder.grid_order!=null){
			// A new grid adapter is made on every bind, so the photos always match this row's
			// order.
			MyOrderGridAdapter adapter = new MyOrderGridAdapter(mContext, mList.get(position).getOrderPhoto());
			hoder.grid_order.setAdapter(adapter);	
		}
		
		//--------------------取消订单，立即付款
		hoder.cancel_Order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
				builder.setMessage("取消订单？");
		        builder.setNegativeButton("取消",
		        		new DialogInterface.OnClickListener() {
		        			
		        			public void onClick(DialogInterface dialog, int which) {
		               builder.create().dismiss();
		               
		           } });
		        builder.setPositiveButton("确认",
		        		new DialogInterface.OnClickListener() {
		        			public void onClick(DialogInterface dialog, int whichButton) {
		        				// The order is looked up again when the user confirms, not when
		        				// the row was bound.
		        				cancleOrder( mList.get(position),userId);   
		        			}
		        		});
		            builder.create().show();
			}
		});
		hoder.Pay_Order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//--------------------立即付款
				Intent intent = new Intent(mContext,ZhiFu.class);
				// ZhiFu gets only the order id and has to load the rest of the order itself.
				intent.putExtra("orderId", mList.get(position).getOrderId());
			    mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Sends the cancel request for one order; the UI changes only after the server reports no
	 * error.
	 */
	private void cancleOrder(final OrderBean order,String userId) {
		// A handler that is not yet in FAILURE, SUCCESS or CANCELLED is still running, so it is
		// cancelled before a new request starts.
		if (handler != null&&handler.getState()!=HttpHandler.State.FAILURE&&
				handler.getState()!=HttpHandler.State.SUCCESS&&handler.getState()!=HttpHandler.State.CANCELLED) { // 任务没有执行完成
			handler.cancel();
		}
		URL=Contest.URL+"Order/Cancel";
		params=new RequestParams();
        params.addBodyParameter("id",order.getOrderId());
        params.addBodyParameter("mid",userId);
        params.addBodyParameter("sign","123");
		final HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes each cancel reach the server instead of reusing an earlier
		// cached reply.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String error) {
				ToastUtil.showToast(mContext, "连接失败，请检查网络", 1000);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The reply must be JSON with IsError and Message; a missing key or non-JSON
					// body throws JSONException and shows the same toast as a network failure.
					JSONObject resjson = new JSONObject(responseInfo.result);
					//错误
					IsError = resjson.getBoolean("IsError");
				    Message=resjson.getString("Message");
				    if (IsError) {
				    	ToastUtil.showToast(mContext, Message, 1000);
				    } else {
				    	// List.remove(Object) drops the first element equal to order;
				    	// notifyDataSetChanged then redraws the remaining rows.
				    	mList.remove(order);
				    	notifyDataSetChanged();
				    	// Once the last order is gone, the empty-state text replaces the list
				    	// view.
				    	if(mList.size()==0){
				    		orderDoing_NoOrder.setVisibility(View.VISIBLE);
				    		orderList_doing.setVisibility(View.GONE);
				    	}
				    }
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(mContext, "连接失败，请检查网络", 1000);
				}		
			}
		});	
	}

	/**
	 * Caches a row's child views in its tag so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHoder {
		TextView Time_Order,waitPay_Order,Money_Order;
		ImageView cancel_Order,Pay_Order,hasNoKunCun;  //订单的取消，立即付款
		TextView orderTimeLabel,realPayLabel;
		private NoScrollGridView grid_order;
		Button Affirm_Get;
	}
}
