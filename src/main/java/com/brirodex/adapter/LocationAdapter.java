/*
 * Lists nearby shops, one row per shop with its name and a call control. Tapping the control opens
 * the dialer with that row's shop number filled in. ACTION_DIAL only prepares the number and does
 * not place the call.
 */
package com.brirodex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirodex.R;
import com.brirodex.bean.LocationBean_XQ;

import java.util.List;

/**
 * Shops near the device position: the shop name, and a call control that opens the dialer with
 * the shop's number.
 */
public class LocationAdapter extends BaseAdapter {
	private List<LocationBean_XQ> list;
	private Context context;

	public LocationAdapter(List<LocationBean_XQ> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of failing.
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
			// A row is inflated only when no recycled view is offered. Passing parent with false
			// applies its layout params without attaching the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_changexiaoqu_item, parent, false);
		}
		final LocationBean_XQ bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_XiaoQuName)).setText(bean.getXiaoQuName());
		// A new listener is set on every bind. A recycled row therefore dials the shop now bound
		// to it, not the one it showed earlier.
		convertView.findViewById(R.id.call_shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getShopMobil())));
			}
		});
		return convertView;
	}
}
