/*
 * List adapter that shows each ChaoShiBean's class name and highlights one selected row.
 * setSelectPosition stores the index and redraws the list. getView then gives the selected row
 * green text, a visible click line and a GRAY inner background, and sets every other row to the
 * black colour list, a hidden line and a WHITE inner background.
 */
package com.brirodex.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirodex.R;
import com.brirodex.bean.ChaoShiBean;

import java.util.List;

public class ChaoShiListAdapter extends BaseAdapter
{
	private List<ChaoShiBean> list;
	ChaoShiBean bean;
	private Context context;
	/**
	 * Starts at -1, which matches no row, so nothing is highlighted until setSelectPosition is
	 * called.
	 */
	private int defaultSelection = -1;
	
	private ColorStateList colors;
	private int text_selected_color;
	private int bg_selected_color;
	/**
	 * ARGB ints passed directly to setBackgroundColor, so their alpha byte takes effect.
	 */
	private int GREEN=0xcc45bb8b;
	private int GRAY=0xccf0f0f0;
	private int WHITE=0xccffffff;
	
	public ChaoShiListAdapter(List<ChaoShiBean> list, Context context) 
	{
		this.list = list;
		this.context = context;
		
		Resources resources=context.getResources();
		text_selected_color=resources.getColor(R.color.green);
		bg_selected_color=resources.getColor(R.color.gray_background);
		colors = context.getResources().getColorStateList(R.color.black);
	}
	
	@Override
	public int getCount() 
	{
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHoder hoder;
		if (convertView == null) 
		{
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_chaoshi_listitem, null);
			hoder.tv_chaoshiList = (TextView) convertView.findViewById(R.id.tv_chaoshiList);
			hoder.click_line = (TextView)convertView.findViewById(R.id.click_line);
			hoder.chaoshi_listItem = (RelativeLayout)convertView.findViewById(R.id.chaoshi_listItem);
			convertView.setTag(hoder);
		} 
		else
		{
			hoder = (ViewHoder) convertView.getTag();
		}
		// Shared across calls; it holds only the item bound most recently.
		bean = list.get(position);
		hoder.tv_chaoshiList.setText(bean.getClassName());
		
		// The else branch resets the text colour, line and inner background, because a recycled
		// view keeps whatever the selected branch set.
		if (position ==defaultSelection)
		{
			hoder.tv_chaoshiList.setTextColor(text_selected_color);
			convertView.setBackgroundColor(bg_selected_color);
			hoder.click_line.setVisibility(View.VISIBLE);
			
			hoder.chaoshi_listItem.setBackgroundColor(GRAY);
			
		}
		else
		{
			hoder.tv_chaoshiList.setTextColor(colors);
			hoder.click_line.setVisibility(View.GONE);
			hoder.chaoshi_listItem.setBackgroundColor(WHITE);	
		}
		return convertView;
	}
	
	/**
	 * 改变选中的项
	 * @param position
	 */
	public void setSelectPosition(int position)
	{
		// Accepts positions from 0 through list.size() inclusive. Other values leave the highlight
		// unchanged and skip the redraw.
		if (position >= 0 && position <= list.size())
		{
			defaultSelection = position;
			notifyDataSetChanged();
		}
	}
	class ViewHoder 
	{
		TextView tv_chaoshiList,click_line;
		RelativeLayout chaoshi_listItem;
	}
}
