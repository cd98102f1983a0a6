/*
 * Selection-list adapter that shows each DizhiSheng's text and highlights one chosen row.
 * setSelectPosition records the index and triggers a redraw. getView then marks that row with
 * green text, a visible line, a white row background and a GRAY inner layout. Every other row gets
 * black text, a hidden line and a WHITE inner layout.
 */
package com.brirodex.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirodex.R;
import com.brirodex.bean.DizhiSheng;

import java.util.List;

public class DizhiShengAdapter extends BaseAdapter
{
	private Context context;
	private List<DizhiSheng> list;
	/**
	 * -1 matches no position, so no row is highlighted until a selection is set.
	 */
	private int defaultSelection = -1;
	
	private  ColorStateList colors;
	private  int text_selected_color;
	private  int bg_selected_color;
	private int GRAY=0xccf0f0f0;
	private int WHITE=0xccffffff;
	
	public DizhiShengAdapter(Context context,List<DizhiSheng> list)
	{
		this.context=context;
		this.list=list;
		
		Resources resources=context.getResources();
		text_selected_color=resources.getColor(R.color.green);
		bg_selected_color=resources.getColor(R.color.white);
		colors = context.getResources().getColorStateList(R.color.black);
	}
	
	@Override
	public int getCount()
	{
		return list!=null?list.size():0;
	}
	
	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// Returns the position itself, so ids shift when the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			// Inflating with parent and false applies the parent's layout params without attaching
			// the row, which the ListView does itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dizhisheng, parent, false);
			viewHolder.txt_item = (TextView) convertView.findViewById(R.id.text);
			viewHolder.line=(TextView) convertView.findViewById(R.id.line);
			viewHolder.chaoshi_listItem=(RelativeLayout)convertView.findViewById(R.id.rela);
			convertView.setTag(viewHolder);
			
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txt_item.setText(list.get(position).getText());
		
		if (position ==defaultSelection)
		{
			viewHolder.txt_item.setTextColor(text_selected_color);
			convertView.setBackgroundColor(Color.WHITE);
			viewHolder.line.setVisibility(View.VISIBLE);
			viewHolder.chaoshi_listItem.setBackgroundColor(GRAY);
		}
		else
		{
			viewHolder.txt_item.setTextColor(colors);
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.chaoshi_listItem.setBackgroundColor(WHITE);
		}
		
		return convertView;
	}
	
	/**
	 * 改变选中的项
	 * @param position
	 */
	public void setSelectPosition(int position)
	{
		// Valid range is 0 through list.size() inclusive; out-of-range values are ignored.
		if (position >= 0 && position <= list.size())
		{
			defaultSelection = position;
			notifyDataSetChanged();
		}
	}
	
	class ViewHolder
	{
		TextView txt_item;
		TextView line;
		RelativeLayout chaoshi_listItem;
	}

}
