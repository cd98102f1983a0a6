/*
 * Shows a list of delivery addresses, one row per ShouHuoAddrBean with its name, phone number and
 * address text. Rows are inflated once and then reused through the holder kept in each view's tag.
 */
package com.brirodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirodex.R;
import com.brirodex.bean.ShouHuoAddrBean;

import java.util.List;

/**
 * 收货地址列表的适配器
 */
public class ShouHuoAddrAdapter extends BaseAdapter {

	private List<ShouHuoAddrBean> list;
	private Context context;
	
	public ShouHuoAddrAdapter(List<ShouHuoAddrBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so no row is requested.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, so a click handler can read the chosen address from it.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		if (convertView==null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_shouhuoaddr_item, null);
			hoder.addr_Name = (TextView) convertView.findViewById(R.id.addr_Name);
			hoder.addr_Mobil = (TextView) convertView.findViewById(R.id.addr_Mobil);
			hoder.addr_Address = (TextView) convertView.findViewById(R.id.addr_Address);
			hoder.moren_addr = (ImageView) convertView.findViewById(R.id.moren_addr);
			convertView.setTag(hoder);
		}else{
			hoder = (ViewHoder) convertView.getTag();
		}
		// Each call rebinds every text, so a recycled row never shows an earlier address.
		ShouHuoAddrBean bean = list.get(position);
		hoder.addr_Name.setText(bean.getShouhuoName());
		hoder.addr_Mobil.setText(bean.getShouhuoMobil());
		hoder.addr_Address.setText(bean.getShouhuoAddr());
		// Every row gets the same acq_addr icon; no field of the bean picks it.
		hoder.moren_addr.setImageResource(R.drawable.acq_addr);
		return convertView;
	}
	
	/**
	 * Caches the four views of one address row.
	 */
	class ViewHoder{
		TextView addr_Name;
		TextView addr_Mobil;
		TextView addr_Address;
		ImageView moren_addr;
	}

}
