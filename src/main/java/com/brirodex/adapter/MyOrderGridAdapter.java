/*
 * Feeds one order's goods pictures to a grid, one image cell per OrderBean. Each cell's imageUrl
 * is loaded through an ImageLoader that this adapter creates and owns.
 */
package com.brirodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirodex.R;
import com.brirodex.bean.OrderBean;
import com.brirodex.imageloader.ImageLoader;

import java.util.List;

/**
 * Goods pictures of one order, shown in the order row's grid.
 */
public class MyOrderGridAdapter extends BaseAdapter {
	private List<OrderBean> list;
	private Context context;
	private ImageLoader imageloader;

	public MyOrderGridAdapter(Context context, List<OrderBean> list) {
		this.context = context;
		this.list = list;
		// One loader is made per adapter, built from the adapter's context.
		imageloader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null list shows as zero cells.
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
			// Inflated with a null root, so the layout_ attributes on the cell layout's root
			// element are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_order_griditem, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.MyOderGridItem);
		// The picture is requested again on every bind, so a recycled cell is pointed at the URL
		// for its new position.
		imageloader.DisplayImage(list.get(position).getImageUrl(), img);
		return convertView;
	}
}
