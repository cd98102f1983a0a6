/*
 * Lists shop search results as rows of name and address. ShopNameAdapter reuses these rows for a
 * district's shops, whose beans extend SearchShopBean.
 */
package com.brirodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirodex.R;
import com.brirodex.bean.SearchShopBean;

import java.util.List;

/**
 * Rows of the shop search: shop name and address.
 */
public class SearchShopAdapter extends BaseAdapter {
	private List<SearchShopBean> list;
	private Context context;

	public SearchShopAdapter(List<SearchShopBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null root, so the layout_ attributes on the row layout's root
			// element are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_searchdianpu_item, null);
		}
		// Both text views are set on every bind, so a recycled row never shows a previous shop's
		// name or address.
		SearchShopBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.searchShop_Name)).setText(bean.getSearchShopName());
		((TextView) convertView.findViewById(R.id.searchShop_addr)).setText(bean.getSearchShopAddr());
		return convertView;
	}
}
