/*
 * Adapter that fills one coupon row per CouponBean with the coupon's price, limit and expiry text,
 * plus a currency sign and a label that are the same on every row. Rows are inflated once and
 * reused through the ViewHoder stored in the view's tag.
 */
package com.brirodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirodex.R;
import com.brirodex.bean.CouponBean;

import java.util.List;

public class CouponAdapter extends BaseAdapter
{
	private List<CouponBean> list;
	private Context context;
	CouponBean bean;
	
	public CouponAdapter(List<CouponBean> list, Context context)
	{
		this.list = list;
		this.context = context;
	}
	
	@Override
	public int getCount()
	{
		// A null list yields no rows rather than an exception.
		return list != null ? list.size() : 0;
	}
	
	@Override
	public Object getItem(int position)
	{
		// Callers get null for every position; the bean is reached only through the list inside
		// getView.
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHoder hoder;
		if (convertView == null)
		{
			// Views are looked up only when a row is first inflated; recycled rows reuse the
			// holder from the tag.
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activtity_youhuiqun_item, null);
			hoder.rela_coupon1=(RelativeLayout)convertView.findViewById(R.id.rela_coupon1);
			hoder.rela_coupon2=(RelativeLayout)convertView.findViewById(R.id.rela_coupon2);
			hoder.renminbi = (TextView)convertView.findViewById(R.id.renminbi);
			hoder.coupon_price = (TextView)convertView.findViewById(R.id.coupon_price);
			hoder.item_coupon = (TextView)convertView.findViewById(R.id.item_coupon);
			hoder.limit = (TextView) convertView.findViewById(R.id.limit);
			hoder.passTime = (TextView) convertView.findViewById(R.id.passTime);
			
			convertView.setTag(hoder);
		}
		else
		{
			hoder = (ViewHoder) convertView.getTag();
		}
		// Overwritten on each bind, so the field holds the last bound coupon.
		bean = list.get(position);
		hoder.coupon_price.setText(bean.getCouponPrice());
		// These two texts are constants, yet they are set on every bind along with the per-coupon
		// fields.
		hoder.renminbi.setText("￥");
		hoder.item_coupon.setText("优惠券");
		hoder.limit.setText(bean.getCouponLimit());
		hoder.passTime.setText(bean.getPassTime());
		
		return convertView;
	}
	
	class ViewHoder
	{
		RelativeLayout rela_coupon1,rela_coupon2;
		TextView renminbi,coupon_price,item_coupon,limit,passTime;
	}
}
