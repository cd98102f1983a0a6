/*
 * Shows the user's shopping cart and keeps it in sync with the server. When the view is created,
 * init reads the shop id and a device id and wires the buttons. Each onStart then calls showList,
 * which fetches the cart into the static list and adapter and sets up a swipe-to-delete menu. A
 * delete removes the row at once, sends a delete request and shows the totals the server returns.
 * The pay button submits an order for a logged-in user and opens AffirmOrder with the returned
 * address and amounts.
 */
package com.brirodex.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.DengluDialog;
import com.brirodex.MainActivity;
import com.brirodex.R;
import com.brirodex.adapter.ShoppingCarAdapter;
import com.brirodex.bean.ShoppingCarBean;
import com.brirodex.jiazai.JiazaiDialog;
import com.brirodex.shopcar.AffirmOrder;
import com.brirodex.swipemenulistview.SwipeMenu;
import com.brirodex.swipemenulistview.SwipeMenuCreator;
import com.brirodex.swipemenulistview.SwipeMenuItem;
import com.brirodex.swipemenulistview.SwipeMenuListView;
import com.brirodex.utils.Contest;
import com.brirodex.utils.GetUUID;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCar extends Fragment implements View.OnClickListener{

	private Button btn_goShopping;
	private RelativeLayout rela_redPoint;
	/**
	 * Public and static, so it is shared by every instance and replaced with a new adapter on each
	 * cart response.
	 */
	public static ShoppingCarAdapter adapter;
	private static SwipeMenuListView list_Shopping;
	private View view;
	private static LinearLayout hasNoGoods;
	private static RelativeLayout shopCar_hasGoods;
	/**
	 * Rows are in the same order as the list view, which the swipe-delete handler relies on when
	 * it looks up list.get(position).
	 */
	private static List<ShoppingCarBean> list;
	private static ShoppingCarBean bean;
	private Button goPay;
	private TextView invent,price,ShoppingAgain,name,standard,prices,num;
	private ImageView img, jia, jian;
	public static Handler mHandler;
	/**
	 * Set only from the cart-list response, so these hold the totals of the last load.
	 */
	public static double totalprice ;
	static int in = 0;
	String message,totalNum;
	private TextView tv_ShopCartNum;
	public static String shopID,szImei;
	/**
	 * URL and params are overwritten by each request method just before it sends.
	 */
	private static String URL;
	boolean IsOrErrer;
	public static Integer totalnum;
    public static RequestParams params;
    /**
     * Holds only the cart-list request, so a newer load can cancel an unfinished one; deleShopCart
     * checks it too.
     */
    HttpHandler<String> handler = null;
    /**
     * Used only for the in-flight check in getOrder; send's return value is not stored here.
     */
    HttpHandler<String> orderHandler = null;
	private static Intent intent;
	private JiazaiDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.activity_shoppingcar, container,false);
		
		// init must run before onStart, since showList sends the shopID and szImei it fills in.
		init();
		/*****加载动画******/
		dialog=new JiazaiDialog(getActivity(), "", R.anim.frame);
		// Dismissed only by the cart request's callbacks, on failure or on any response.
		dialog.show();
		return view;
	}
	
	
	

	/**
	 * Reads the ids needed by every request and binds the views and click listeners.
	 */
	private void init() {
		
		/*****获取shopId*******/
		SharedPreferences share=getActivity().getSharedPreferences("userinfo",getActivity().MODE_PRIVATE);
		// Falls back to an empty string when no shop was saved, and that empty value is sent as
		// sid.
		shopID=share.getString("shopId", "");
		/*****获取szImei******/
		TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(getActivity().TELEPHONY_SERVICE); 
		// Sent as rci in every request of this fragment.
		szImei = GetUUID.getUUID(tm,getActivity());
		
		rela_redPoint= (RelativeLayout) view.findViewById(R.id.rela_redPoint);
		tv_ShopCartNum = (TextView) view.findViewById(R.id.tv_ShopCartNum);
		btn_goShopping = (Button) view.findViewById(R.id.btn_goShopping);
		hasNoGoods = (LinearLayout) view.findViewById(R.id.hasNoGoods);
		shopCar_hasGoods = (RelativeLayout) view.findViewById(R.id.shopCar_hasGoods);
		list_Shopping = (SwipeMenuListView) view.findViewById(R.id.list_Shopping);
		price = (TextView) view.findViewById(R.id.price);
		ShoppingAgain = (TextView) view.findViewById(R.id.ShoppingAgain);
		goPay = (Button)view.findViewById(R.id.goPay);
		
		goPay.setOnClickListener(this);
		btn_goShopping.setOnClickListener(this);
		ShoppingAgain.setOnClickListener(this);
		
	}
	
	

	@Override
	public void onClick(View v) {
		// Both "go shopping" controls switch MainActivity to the same fragment through getFg2.
		switch (v.getId()) {
		case R.id.btn_goShopping:
			MainActivity mac= (MainActivity) getActivity();
			mac.getFg2();
			break;
		case R.id.ShoppingAgain:
			MainActivity mac2= (MainActivity) getActivity();
			mac2.getFg2();
			break;
		case R.id.goPay://点击去支付
			SharedPreferences share=getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
			String userId=share.getString("userId", "");
			// An empty userId means nobody is logged in, so the login dialog opens instead of an
			// order request.
			if (userId.equals("")) {
				DengluDialog.showDialog(getActivity());
			}else {
				getOrder(shopID, userId, szImei);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// This handler adds nothing to the default message handling.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		// Runs on every start, so coming back to this fragment reloads the cart and sets the list
		// listeners again.
		showList();
	}
	
	private void showList() {
		// Sent first; the menu and listeners below are registered while the answer is still
		// pending.
		getShopCart(shopID, szImei);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);			
				// add to menu
				menu.addMenuItem(deleteItem);
				
			}
		};		
		// Each row gets one swipe item, a red delete button 90 dp wide.
		list_Shopping.setMenuCreator(creator);
				
		list_Shopping
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// 删除某一个条目的网络请求
						deleShopCart(list.get(position).getShopCartID(), shopID, szImei);
						// Reads the row before removing it, because the next line shifts every
						// later index down by one.
						Log.e("+++++++____deleShopCart", list.get(position).getShopCartID());
						// The row leaves the local list before the server answers; if the delete
						// fails, it stays gone until the next load.
						list.remove(position);
						adapter.notifyDataSetChanged();
						
						// Once the last row is deleted, the empty-cart panel replaces the list
						// panel.
						if (list.size() == 0) {
							hasNoGoods.setVisibility(View.VISIBLE);
							shopCar_hasGoods.setVisibility(View.GONE);
						}
						
					}
				});

		// set SwipeListener
		list_Shopping.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start

			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end

			}
		});

		
		list_Shopping.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});

		
	}
	
	
	/**像素转换**/
	private int dp2px(int dp) {
		// Scales by screen density and truncates: 90 dp at density 2.0 gives 180 px, and at 1.5
		// gives 135 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
	
	/************购物车******************/
	public void getShopCart(String sid,String rci){
			
		// Cancels only a request that has not yet failed, succeeded or been cancelled, so two
		// loads never both fill the list.
		if (handler !=null && handler.getState() !=HttpHandler.State.FAILURE 
		&& handler.getState()!=HttpHandler.State.SUCCESS
		&& handler.getState()!=HttpHandler.State.CANCELLED) {
			handler.cancel();
		}
				
		URL = Contest.URL+"Cart/CartList";
		params = new RequestParams();
		params.addBodyParameter("sid", sid);
	   	params.addBodyParameter("rci", rci);
		params.addBodyParameter("sign", "123");
				
		// Uses a 20000 ms timeout; the delete and order requests use the default one.
		HttpUtils http = new HttpUtils(20000);   	 
		// A cache expiry of zero makes each GET go to the server rather than reuse a cached reply.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		handler = http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
		    @Override
			public void onFailure(HttpException exception, String msg) {
		    	// After the fragment is detached, getActivity and the views can no longer be used,
		    	// so late callbacks stop here.
		    	if (!isAdded()) return;
		    	ToastUtil.showToast(getActivity(),"连接失败，请检查网络", 1000);
		    	dialog.dismiss();
	    }
			@Override
    	public void onSuccess(ResponseInfo<String> responseInfo) {
    		Log.e("", "ok");
    		if (!isAdded()) return;
					
    		try {
    		JSONObject resjson=new JSONObject(responseInfo.result);
    		// A missing IsError or Message key throws JSONException, which goes to the catch
    		// below.
    		boolean IsError=resjson.getBoolean("IsError");
    		String  Message=resjson.getString("Message");
			//成功无错误
    		if (!IsError) {
    			// The loading dialog is closed on every path: here, in the error branch, in the
    			// catch and in onFailure.
    			dialog.dismiss();
    			String		Data=resjson.getString("Data");
    			JSONObject json=new JSONObject(Data);
    					
    			String models=json.getString("models");
    			JSONArray array=new JSONArray(models);
    			
    			hasNoGoods.setVisibility(View.GONE);
				shopCar_hasGoods.setVisibility(View.VISIBLE);
				// A fresh list is built, so the old adapter keeps its old data until it is
				// replaced below.
				list = new ArrayList<ShoppingCarBean>();
    			for (int i = 0; i < array.length(); i++) {
    				JSONObject job=array.getJSONObject(i);
    				Integer id=job.getInt("id");
    				Integer pid=job.getInt("pid");
    				String name=job.getString("name");
    				String spec=job.getString("spec");
    				String pic=job.getString("pic");
    				double price=job.getDouble("price");
    				Integer num=job.getInt("num");
    				Integer stock=job.getInt("stock");
    				bean = new ShoppingCarBean();
    				// Ids, counts and prices are kept as strings, e.g. price 12.5 becomes "12.5"
    				// and num 3 becomes "3".
    				bean.setShopCartID(id+"");
    				bean.setGoodsId(pid+"");
    				bean.setGoodsName(name);
    				bean.setGoodsNum(num+"");
    				bean.setGoodsPic(pic);
    				bean.setGoodsPrice(price+"");
    				bean.setGoodsStandard("规格："+spec);
    				bean.setGoodsKuCun(stock+"");
    				list.add(bean);
    			}
    			// The totals come from the Data object, not from summing the items.
    			totalnum = json.getInt("totalnum");                 //购买总数
    			totalprice = json.getDouble("totalprice");          //购买总价
    			// Shows the double's string form, so a total of 30 reads "30.0".
    			price.setText(totalprice+"");
    			 			
    		}else{
    			// A reply with IsError set shows the empty-cart panel, whatever the message says.
    			hasNoGoods.setVisibility(View.VISIBLE);
				shopCar_hasGoods.setVisibility(View.GONE);
    			dialog.dismiss();
    		}
				
                } catch (JSONException e1) {
					e1.printStackTrace();
					dialog.dismiss();
				}
    		//接收成功，加载数据到界面
    		adapter = new  ShoppingCarAdapter(list, getActivity());
    		// Runs after every reply, including an error or a parse failure, and builds a new
    		// adapter from whatever list then holds.
    		list_Shopping.setAdapter(adapter);				 			

    		   }
    		});
    }

		
	/************删除购物车里面的数据******************/
	private void deleShopCart(String cartId,String shopid,String rci) {
		// Cancels an unfinished cart-list request, so its late reply cannot rebuild list after a
		// row is removed.
		if (handler !=null && handler.getState() !=HttpHandler.State.FAILURE 
				&& handler.getState()!=HttpHandler.State.SUCCESS
				&& handler.getState()!=HttpHandler.State.CANCELLED) {
			handler.cancel();
		}		
		URL = Contest.URL+"Cart/Delete";
		params = new RequestParams();
		params.addBodyParameter("id", cartId);
		params.addBodyParameter("sid", shopid);
		params.addBodyParameter("rci", rci);
		params.addBodyParameter("sign", "123");
			
		// This request's handler is not kept, so a later delete cannot cancel one still in flight.
		HttpUtils http = new HttpUtils();   	 
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
		    @Override
			public void onFailure(HttpException exception, String msg) {
		    	if (!isAdded()) return;
		    	ToastUtil.showToast(getActivity(),msg, 1000);
		    }
			@Override
			 public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!isAdded()) return;
    		
				try {    						
					JSONObject resjson=new JSONObject(responseInfo.result);
					boolean IsError=resjson.getBoolean("IsError");
					String  Message=resjson.getString("Message");
					// On error only the server message is shown; the removed row is not restored.
					if (IsError) {
						ToastUtil.showToast(getActivity(),Message, 1000);
					}else {
						String Data=resjson.getString("Data");
						JSONObject json = new JSONObject(Data);
						// These locals shadow the static totalnum and totalprice, so the static
						// fields keep the values from the last cart load; the price and count
						// labels and the saved totals show the post-delete ones.
						Integer totalnum= json.getInt("totalnum");
						double totalprice = json.getDouble("totalprice");
						price.setText(totalprice+"");
						totalNum=totalnum+"";
						// On success the cart badge and the saved totalnum and totalprice
						// preferences take the post-delete values.
						if (!totalNum.equals("")) {
						tv_ShopCartNum.setText(totalNum);
						SharedPreferences share=getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
						SharedPreferences.Editor editor=share.edit();
						editor.putString("totalnum", totalnum+"");
						editor.putString("totalprice", totalprice+"");
						editor.commit();
						
						}
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		});
		}

	/*******获取订单信息***********/
		private void getOrder(String sid,String mid,String rci){
			// Cancels an unfinished order submission before a new one is sent.
			if (orderHandler !=null && orderHandler.getState() !=HttpHandler.State.FAILURE 
					&& orderHandler.getState()!=HttpHandler.State.SUCCESS
					&& orderHandler.getState()!=HttpHandler.State.CANCELLED) {
				orderHandler.cancel();
			}
										
			// Sends the shop id, the logged-in user id as mid and the device id.
			URL = Contest.URL+"Order/Submit";
			params = new RequestParams();
			params.addBodyParameter("sid", sid);
			params.addBodyParameter("mid", mid);
			params.addBodyParameter("rci", rci);
			params.addBodyParameter("sign", "123");
					
			HttpUtils http = new HttpUtils();   	 
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
			    @Override
				public void onFailure(HttpException exception, String msg) {
			    	if (!isAdded()) return;
			    	ToastUtil.showToast(getActivity(),"连接失败，请检查网络", 1000);
			    	}
				@Override
				 public void onSuccess(ResponseInfo<String> responseInfo) {
		    		if (!isAdded()) return; // the user left the cart before the answer
		    		try {
		    			JSONObject resjson=new JSONObject(responseInfo.result);
		    			 // Kept in fields; the server message is shown as a toast whether or not
		    			 // there is an error.
		    			 IsOrErrer=resjson.getBoolean("IsError");
		    			message=resjson.getString("Message");
		    			if (IsOrErrer) {
		    				ToastUtil.showToast(getActivity(),message, 1000);
						}else {
							ToastUtil.showToast(getActivity(),message, 1000);
							String	Data=resjson.getString("Data");
	    					 JSONObject json= new JSONObject(Data);
	    					String  Receiving=json.getString("Receiving");
	    					JSONObject job=new JSONObject(Receiving);
	    					Integer id= job.getInt("id");
	    					Integer mid= job.getInt("mid");
	    					String mobile=job.getString("mobile");
	    					String consignee=job.getString("consignee");
	    					String areas=job.getString("areas");
	    					String address=job.getString("address");
	    					// Total and Real come from Data, while fare and the shipping message
	    					// come from its nested Fare object.
	    					double Total= json.getDouble("Total");
	    					String Fare=json.getString("Fare");
	    					JSONObject fareJson=new JSONObject(Fare);
	    					double fare=fareJson.getDouble("fare");
	    					String fullcutMsg=fareJson.getString("fullcutMsg");                 //运费信息
	    					double Real= json.getDouble("Real");                               //实付金额
	    					intent = new Intent(getActivity(), AffirmOrder.class);
					    	intent.putExtra("consignee", consignee);
					    	intent.putExtra("mobile", mobile);
					    	intent.putExtra("areas", areas);
					    	intent.putExtra("address", address);
					    	// Amounts are prefixed with the currency sign, so a Total of 30.0 is
					    	// passed as "￥30.0".
					    	intent.putExtra("Total", "￥"+Total);
					    	intent.putExtra("Real", "￥"+Real);
					    	intent.putExtra("fullcutMsg", fullcutMsg);
					    	intent.putExtra("fare", "￥"+fare);
					   
				    	// The address fields and amounts reach AffirmOrder only as string extras.
				    	startActivity(intent);				    		
						}
		    			
					} catch (JSONException e) {
						// A malformed reply is only logged, so the user sees the toast but no
						// confirmation screen.
						e.printStackTrace();
					}
		    }
			});
			
		  }
}
