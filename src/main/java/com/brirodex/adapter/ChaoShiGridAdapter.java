/*
 * Grid adapter that binds each ClassDetailBean into a cell with image, name, price and standard,
 * plus an add button that posts the goods to Cart/AddCart. The constructor derives a device
 * identifier once, through GetUUID and the TelephonyManager, and keeps it in szImei. Every add
 * request sends that identifier as rci next to the goods id as pid. Goods with zero stock show a
 * no-goods marker instead of the add button. A successful response stores the returned quantity in
 * shopNum, shows a toast and plays ShopCartPointAnim from the tapped button. An error response
 * shows the server's Message.
 */
package com.brirodex.adapter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.brirodex.bean.ClassDetailBean;
import com.brirodex.imageloader.ImageLoader;
import com.brirodex.net.NetRequestConstent;
import com.brirodex.utils.Contest;
import com.brirodex.utils.GetUUID;
import com.brirodex.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChaoShiGridAdapter extends BaseAdapter
{
	/**
	 * setList swaps this reference without calling notifyDataSetChanged, so the grid shows the new
	 * list only after the caller notifies.
	 */
	private List<ClassDetailBean> list;
	/**
	 * Overwritten on every getView call, so it holds whichever item was bound last, not a selected
	 * one.
	 */
	private ClassDetailBean bean;
	private int defaultSelection = -1;
	private Context context;
	private ImageLoader imageloader;
	private NetRequestConstent<Object> ntc=new NetRequestConstent<Object>();
	private String URL;
	/**
	 * Quantity from the last successful add response; null until one arrives.
	 */
	Integer shopNum ;
	
	public ChaoShiGridAdapter(List<ClassDetailBean> list, Context context)
	{
		this.list = list;
		this.context = context;
		
		imageloader=new ImageLoader(context);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Computed once per adapter and reused by every add request from this grid.
		szImei=GetUUID.getUUID(tm,context);	
	}
	
	public List<ClassDetailBean> getList()
	{
		return list;
	}
	
	public void setList(List<ClassDetailBean> list)
	{
		this.list = list;
	}
	
	@Override
	public int getCount()
	{
		// A null list yields an empty grid rather than an exception.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHoder hoder;
		if (convertView == null)
		{
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_chaoshi_griditem, null);
			hoder.img = (ImageView) convertView.findViewById(R.id.img_chaoshiItem);
			hoder.plus = (ImageView) convertView.findViewById(R.id.plus_chaoshiItem);
			hoder.name = (TextView) convertView.findViewById(R.id.name_chaoshiItem);
			hoder.standard = (TextView) convertView.findViewById(R.id.standard_chaoshiItem);
			hoder.price = (TextView) convertView.findViewById(R.id.price_chaoshiItem);
			hoder.hasNoGoods = (ImageView) convertView.findViewById(R.id.hasNoGoods);
			
			convertView.setTag(hoder);
		} 
		else
		{
			hoder = (ViewHoder) convertView.getTag();
		}
		bean = list.get(position);
		hoder.plus.setImageResource(R.drawable.add_goods);
		hoder.name.setText(bean.getGoodsName());
		hoder.price.setText(bean.getPrice());
		hoder.standard.setText(bean.getGoodsStand());

		int invt=list.get(position).getInvt();
		// Zero stock hides the add button, so out-of-stock goods cannot be posted from the grid.
		// Any other value, negative included, shows it.
		if(invt==0)
		{			
			hoder.hasNoGoods.setVisibility(View.VISIBLE);
			hoder.plus.setVisibility(View.GONE);
		}
		else
		{
			hoder.hasNoGoods.setVisibility(View.GONE);
			hoder.plus.setVisibility(View.VISIBLE);
		}
		imageloader.DisplayImage(bean.getPic(), hoder.img);
		// A new listener is set on every bind, so a recycled cell posts the goods id of its
		// current position, not the one it was first built for.
		hoder.plus.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				addShopCart(list.get(position).getGoodsId(),szImei,v);
			}
		});
		return convertView;
	}
	
	
	
	/**
	 * 改变选中的项
	 * @param position
	 */
	public void setSelectPosition(int position)
	{
		// Accepts positions from 0 through list.size() inclusive; anything else is ignored without
		// a redraw.
		if (position >= 0 && position <= list.size())
		{
			defaultSelection = position;
			notifyDataSetChanged();
		}
	}
	
	class ViewHoder
	{
		ImageView img,plus,hasNoGoods;
		TextView name, price, standard;
	}
	
	
	String szImei;
	/**
	 * 加入购物车
	 * pid：商品Id  
	 * rci:设备唯一标识
	 * @param pid
	 * @param rci
	 */
	private void addShopCart(String pid, String rci,final View v)
	{
		// The URL is rebuilt from Contest.URL on each call and kept in the URL field.
		URL=Contest.URL+"Cart/AddCart";
		RequestParams Rquestparams = new RequestParams();
		Rquestparams.addBodyParameter("pid", pid);
		Rquestparams.addBodyParameter("rci", rci);
		Rquestparams.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		// The request is asynchronous; this method returns before either callback runs.
		http.send(HttpRequest.HttpMethod.POST,URL,Rquestparams, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
			
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				JSONObject resjson;
				try
				{
					// The envelope must carry IsError, Message and, on success, Data as a JSON
					// string that is parsed a second time. A missing key throws JSONException,
					// which the catch below only prints, so the user sees no toast.
					resjson = new JSONObject(responseInfo.result);
					boolean IsError=resjson.getBoolean("IsError");
					String Message=resjson.getString("Message");
					if(IsError)
					{
						ToastUtil.showToast(context, Message, 1000);
					}
					else
					{
						String Data=resjson.getString("Data");
						/**
						 * Data中的放的是一个json对象
						 */
									
						JSONObject json=new JSONObject(Data);
						// All five fields are read before the toast. If any is missing, the
						// success toast and the animation are skipped.
						Integer id=json.getInt("id");
						Integer pid=json.getInt("pid");
						shopNum=json.getInt("num");
						Integer totalnum=json.getInt("totalnum");
						double totalprice=json.getDouble("totalprice");

						//加入购物车成功
						Toast.makeText(context, "已添加至购物车", Toast.LENGTH_SHORT).show();
					    // v is the tapped add button, so the animation starts from that cell.
					    ShopCartPointAnim.clickAdd(v, context);
					}
				
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
		
	}
	
}
