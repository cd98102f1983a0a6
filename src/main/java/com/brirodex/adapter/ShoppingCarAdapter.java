/*
 * Binds shopping-cart rows to a list view and turns each row's plus and minus taps into cart
 * requests to the server. The constructor posts a message to mHandler. The activity's total-price,
 * cart-count and has-goods views are found only when that message is handled, and the device id
 * and stored shopId are read then too, so these fields are still null right after construction. A
 * tap changes the shown count at once and sends AddCart or Reduce. A network failure undoes the
 * change, and a success writes the server's new total price into tv_price. URL and params are
 * shared fields that every request rewrites.
 */
package com.brirodex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.brirodex.R;
import com.brirodex.bean.ShoppingCarBean;
import com.brirodex.imageloader.ImageLoader;
import com.brirodex.net.NetRequestConstent;
import com.brirodex.utils.Contest;
import com.brirodex.utils.GetUUID;
import com.brirodex.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCarAdapter extends BaseAdapter {
	
	/**
	 * Rows in display order; getView reads them by position, and a null list is treated by
	 * getCount as empty.
	 */
	private List<ShoppingCarBean> list;
	private Context context;
	RequestParams params;
	private ShoppingCarBean bean;
	
	private String URL;
	String szImei;
	String shopId;
	private ImageLoader imageloader;
	
	int number=0;
	private LinearLayout hasNoGoods;
	private RelativeLayout shopCar_hasGoods;
	private TextView tv_price;
	private NetRequestConstent<Object> ntc = new NetRequestConstent<Object>();
	HttpHandler<String> handler=null;
	String Message;
	private TextView tv_ShopCartNum;
	String totalNum;
	private Activity activity;
	
	/**
	 * Built with no Looper argument, so it runs on the thread that creates the adapter; it handles
	 * only what == 1, which fills the view fields, szImei and shopId.
	 */
	public  Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1){
				tv_price = (TextView) activity.findViewById(R.id.price);//总价
				tv_ShopCartNum = (TextView) activity.findViewById(R.id.tv_ShopCartNum);//购物车数量
				shopCar_hasGoods = (RelativeLayout) activity.findViewById(R.id.shopCar_hasGoods);
				// szImei comes from GetUUID using the telephony service and is sent as rci with
				// every cart request.
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				 szImei=GetUUID.getUUID(tm, context);

				 //获取shopId
				 SharedPreferences share = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			     // Falls back to an empty string when no shopId has been saved under userinfo.
			     shopId = share.getString("shopId",""); 

				};
		};
	};
	
	public ShoppingCarAdapter(List<ShoppingCarBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
		Message msg = new Message();
		msg.what = 1;
		// sendMessage only queues the lookup; it runs after the constructor returns, once the
		// looper reaches the message.
		mHandler.sendMessage(msg);
		
		imageloader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; rows are read straight from list inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_chaoshi_item, null);
			hoder.jia = (ImageView) convertView.findViewById(R.id.item_jia);//添加按钮
			hoder.jian = (ImageView) convertView.findViewById(R.id.item_jian);//减少按钮
			hoder.name = (TextView) convertView.findViewById(R.id.item_goodsName);
			hoder.standard = (TextView) convertView.findViewById(R.id.item_goodsStanded);//规格
			hoder.price = (TextView) convertView.findViewById(R.id.item_goodsPrice);
			hoder.num = (TextView) convertView.findViewById(R.id.item_goodsNum);
			hoder.pic = (ImageView) convertView.findViewById(R.id.img_shoppingCarItem);
			hoder.kuncun = (TextView) convertView.findViewById(R.id.item_goodsKuCun);//库存
			hoder.goodsKuCun = (TextView) convertView.findViewById(R.id.goodsKuCun);//库存字
			hoder.hasGoods = (LinearLayout) convertView.findViewById(R.id.hasGoods);
			hoder.hasNoGood = (ImageView) convertView.findViewById(R.id.hasNoGood);
			// The tag keeps the holder so a recycled row skips the findViewById calls.
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		
		// bean is a field overwritten for each row; the click listeners use list.get(position)
		// instead, so each acts on its own row.
		bean = list.get(position);
		hoder.goodsKuCun.setText("库存：");
		hoder.jia.setImageResource(R.drawable.add_goods);
		hoder.jian.setImageResource(R.drawable.minus);
		hoder.name.setText(bean.getGoodsName());
		hoder.num.setText(bean.getGoodsNum());
		hoder.price.setText(bean.getGoodsPrice());
		hoder.standard.setText(bean.getGoodsStandard());
		hoder.kuncun.setText(bean.getGoodsKuCun());
		// The stock text must parse as an integer or NumberFormatException is thrown. A stock of 0
		// swaps the has-goods layout for the out-of-stock image, and both branches set both
		// visibilities, so a recycled row never keeps the previous row's state.
		int kucun = Integer.valueOf(list.get(position).getGoodsKuCun());
		if (kucun == 0) {
			hoder.hasGoods.setVisibility(View.GONE);
			hoder.hasNoGood.setVisibility(View.VISIBLE);
		}else{
			hoder.hasGoods.setVisibility(View.VISIBLE);
			hoder.hasNoGood.setVisibility(View.GONE);
		}
		imageloader.DisplayImage(bean.getGoodsPic(), hoder.pic);
		// A final copy so the listeners made for this row read and write this holder's count view.
		final ViewHoder rowHoder = hoder;
		hoder.jia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The add request is sent only when the shown count rises, so the server keeps in
				// step with the screen.
				String numText = rowHoder.num.getText().toString().trim();
				int shownNum = Integer.valueOf(numText);
				// Example: shown 2 with stock 5 sends an add and shows 3; shown 5 with stock 5
				// shows only the low-stock toast.
				if (shownNum < Integer.valueOf(list.get(position).getGoodsKuCun())) {
				addShopCart(list.get(position).getGoodsId(), szImei, rowHoder.num);
				int sum = Integer.valueOf(numText) + 1;
				rowHoder.num.setText(sum + "");
			}else{
				ToastUtil.showToast(context, "库存不足！", 1000);
			}

		}
		});
		hoder.jian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String numText = rowHoder.num.getText().toString().trim();
				// The shown count never drops below 1. A shown "1" gives 0, so the text is reset
				// to "1" and the swipe hint appears, and no reduce request is sent.
				int sum = Integer.valueOf(numText) - 1;
				// Example: shown 3 sends a reduce and shows 2; if that request fails, the failure
				// callback in minusShopCart adds 1 back, giving 3.
				if (sum >= 1) {
					minusShopCart(list.get(position).getGoodsId(), szImei, rowHoder.num);
					rowHoder.num.setText(sum + "");
				}else{
					rowHoder.num.setText("1");
					Toast toast=Toast.makeText(context, "向左滑动可删除商品哦", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});		
		return convertView;
	}


	/**
	 * 购物车——添加商品
	 **/
	private void addShopCart(String pid,String rci,final TextView num) {
		// URL and params are fields, so each call replaces what the previous call stored.
		URL = Contest.URL+"Cart/AddCart";
		params = new RequestParams();
		params.addBodyParameter("pid",pid);//商品id
		params.addBodyParameter("rci", rci);//唯一标识码
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		// The caller has already raised the count; a failure takes it back by one, for example
		// from 3 to 2.
		http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {
			public void onFailure(HttpException exception, String msg) {
				ToastUtil.showToast(context, "连接失败，请检查网络", 1000);
				num.setText(Integer.valueOf(num.getText().toString()) - 1 + ""); // the unit was not added
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject resjson = new JSONObject(responseInfo.result);
					boolean IsError = resjson.getBoolean("IsError");
					// The server message is kept in the Message field and is not shown.
					Message = resjson.getString("Message");
					if (!IsError) {
						// Data holds a JSON string that is parsed a second time; of its values
						// only totalprice reaches the screen. The local num here hides the
						// TextView parameter.
						String Data  = resjson.getString("Data");
						JSONObject json =new JSONObject(Data);
						Integer id = json.getInt("id");
						Integer pid = json.getInt("pid");
						Integer num = json.getInt("num");
						Integer totalnum = json.getInt("totalnum");
						double totalprice = json.getDouble("totalprice");			
						tv_price.setText(totalprice+"");
					}
				} catch (JSONException e) {
					// A malformed reply leaves the shown count and total as they were.
					e.printStackTrace();
					
				}
			}
		});
	}
	
	/**
	 * 购物车——减少商品
	 **/
	private void minusShopCart(String pid,String rci,final TextView num) {
		
		// Cancels handler only while it is neither failed, succeeded nor cancelled, that is, while
		// it is still pending or running.
		if (handler != null && handler.getState() != HttpHandler.State.FAILURE && handler.getState() != HttpHandler.State.SUCCESS && handler.getState() != HttpHandler.State.CANCELLED) {
			handler.cancel();
		}
		
		URL = Contest.URL+"Cart/Reduce";
		params = new RequestParams();
		params.addBodyParameter("pid",pid);//商品id
		params.addBodyParameter("rci", rci);//唯一标识码
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		// A zero expiry keeps xUtils from answering this GET from its response cache, so each
		// reduce reaches the server.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
			public void onFailure(HttpException exception, String msg) {
				ToastUtil.showToast(context, "连接失败，请检查网络", 1000);
				num.setText(Integer.valueOf(num.getText().toString()) + 1 + ""); // the unit was not taken off
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject resjson = new JSONObject(responseInfo.result);
					boolean IsError = resjson.getBoolean("IsError");
					String Message = resjson.getString("Message");
					// On success only the total price changes; the row's count was already set by
					// the caller.
					if (!IsError) {
						String Data  = resjson.getString("Data");
						JSONObject json =new JSONObject(Data);
						Integer totalnum = json.getInt("totalnum");
						double totalprice = json.getDouble("totalprice");	
						tv_price.setText(totalprice + "");	
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
			}
		});
	}
	
	
	
	/**
	 * Holds one row's views so getView can rebind them without looking them up again.
	 */
	class ViewHoder {
		ImageView jia;
		ImageView jian;
		TextView name;
		TextView standard;
		TextView price;
		TextView num;
		ImageView pic;
		TextView kuncun;
		TextView goodsKuCun;
		LinearLayout hasGoods;
		ImageView hasNoGood;
	}
	
	
	
	/**
	 * 购物车——刪除商品
	 **/
	private void deleShopCart(String cartId,String shopid,String rci) {
		
		// The same in-flight cancel rule as in minusShopCart.
		if (handler != null && handler.getState() != HttpHandler.State.FAILURE && handler.getState() != HttpHandler.State.SUCCESS && handler.getState() != HttpHandler.State.CANCELLED) {
			handler.cancel();
		}
		URL = Contest.URL+"Cart/Delete";
		params = new RequestParams();
		// Deleting targets a cart entry id and a shop id rather than a product id.
		params.addBodyParameter("id",cartId);//购物车id
		params.addBodyParameter("sid",shopid);//店铺id
		params.addBodyParameter("rci", rci);//唯一标识码
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
			public void onFailure(HttpException exception, String msg) {
				ToastUtil.showToast(context, msg, 1000);		
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject resjson = new JSONObject(responseInfo.result);
					boolean IsError = resjson.getBoolean("IsError");
					String Message = resjson.getString("Message");
					// An error reply shows the server's Message; otherwise the new total price and
					// item count update the activity views.
					if (IsError) {
						ToastUtil.showToast(context, Message, 1000);						
					}else{
						String Data  = resjson.getString("Data");
						JSONObject json =new JSONObject(Data);
						Integer totalnum = json.getInt("totalnum");//购物车商品的数量
						double totalprice = json.getDouble("totalprice");//购物车商品总价
						tv_price.setText(totalprice+"");	
						totalNum = totalnum+"";
						if (!totalNum.equals("")) {
							tv_ShopCartNum.setText(totalNum);
							SharedPreferences share = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
							//拿到share对象之后就可以create一个编辑器
							SharedPreferences.Editor editor = share.edit();
							// Both totals are saved as strings under userinfo; commit writes them
							// synchronously.
							editor.putString("totalnum",totalnum+"");
							editor.putString("totalprice",totalprice+"");										
							//一定要保存
							editor.commit();
						}
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
			}
		});
	}
}
