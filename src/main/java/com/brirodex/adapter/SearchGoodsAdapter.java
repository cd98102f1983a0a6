/*
 * Shows search-result goods, one row per SearchGoodsBean, with title, norms, price and an image
 * fetched by a shared ImageLoader. Rows are recycled through a holder kept in the view tag, and a
 * shouqing marker appears only when the item's getIntv value is 0.
 */
package com.brirodex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirodex.R;
import com.brirodex.bean.SearchGoodsBean;
import com.brirodex.imageloader.ImageLoader;

import java.util.List;

public class SearchGoodsAdapter extends BaseAdapter {
	private List<SearchGoodsBean> list;
	private Context context;
	private ImageLoader imageloader;
	public SearchGoodsAdapter(List<SearchGoodsBean> list,Context context) {
		this.list=list;
		this.context=context;
		// A single loader serves every row of this adapter.
		imageloader=new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return list!=null ?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder=null;
		if(convertView==null){
			hoder=new ViewHoder();
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_searchgood_item, null);
			hoder.searchGoods_titleTv=(TextView) convertView.findViewById(R.id.searchGoods_titleTv);
			hoder.searchGoods_guigeTv=(TextView) convertView.findViewById(R.id.searchGoods_guigeTv);
			hoder.searchGoods_priceTv=(TextView) convertView.findViewById(R.id.searchGoods_priceTv);
			hoder.searchGoods_img=(ImageView) convertView.findViewById(R.id.searchGoods_img);
			hoder.shouqing=(ImageView) convertView.findViewById(R.id.shouqing);
			convertView.setTag(hoder);
		}else{
			hoder=(ViewHoder) convertView.getTag();
		}
		// Only a value of exactly 0 shows the shouqing image; any other value, negatives included,
		// hides it.
		int stock=list.get(position).getIntv();
		// Logs each row's value at error level under a tag made of a fixed prefix plus the
		// position.
		Log.e("+++aa"+position,stock+"");
		if(stock==0){
			hoder.shouqing.setVisibility(View.VISIBLE);
		}else{
			hoder.shouqing.setVisibility(View.GONE);
		}
		SearchGoodsBean bean=list.get(position);
		hoder.searchGoods_titleTv.setText(bean.getTitle());
		hoder.searchGoods_guigeTv.setText(bean.getNorms());
		hoder.searchGoods_priceTv.setText(bean.getPrice());
		// The loader fills the holder's ImageView, which a recycled row shares with whatever item
		// it showed before.
		imageloader.DisplayImage(bean.getImgpath(), hoder.searchGoods_img);
		return convertView;
	}
	
	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	class ViewHoder{
		TextView searchGoods_titleTv,searchGoods_guigeTv,searchGoods_priceTv;
		ImageView searchGoods_img;
		ImageView shouqing;
	}

}
