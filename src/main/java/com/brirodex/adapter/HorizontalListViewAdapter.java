/*
 * Horizontal strip adapter that renders each ChaoShiBean_hList class name as a button and
 * highlights one selected entry. setSelectPosition stores the index and redraws. When getView
 * binds the selected entry, it sets green text and the bac_2 background and also calls
 * ChaoShi_GridView.changedGV with that entry's class id. As a result, the selection, and every
 * later redraw of the selected entry, drives the grid's content.
 */
package com.brirodex.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.brirodex.R;
import com.brirodex.bean.ChaoShiBean_hList;
import com.brirodex.fragment.ChaoShi_GridView;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter
{  
    private LayoutInflater mInflater;
   
    private List<ChaoShiBean_hList> list;
    /**
     * Set by getView on every bind and exposed through getBean, so it reflects the last bound
     * entry rather than the selected one.
     */
    private ChaoShiBean_hList bean;
    
    private int text_selected_color;
	/**
	 * -1 selects nothing, so changedGV is not called until setSelectPosition sets a valid index.
	 */
	private int defaultSelection = -1;
	
	private ColorStateList colors;
  
    public HorizontalListViewAdapter(Context con,List<ChaoShiBean_hList> list)
    {  
        mInflater = LayoutInflater.from(con);
        this.list=list;
        
        text_selected_color=con.getResources().getColor(R.color.green);
        
        colors = con.getResources().getColorStateList(R.color.black);
    }  
    
	public List<ChaoShiBean_hList> getList()
	{
		return list;
	}


	public void setList(List<ChaoShiBean_hList> list) 
	{
		this.list=list;
	}
   

	public ChaoShiBean_hList getBean()
	{
		return bean;
	}


	public void setBean(ChaoShiBean_hList bean) 
	{
		this.bean=bean;
	}


	@Override
    public int getCount()
    {  
 	return list != null ? list.size() : 0;
    }
  
    @Override
    public Object getItem(int position)
    {  
         // Returns the boxed position, not the bean; callers must index the list themselves.
         return position;  
    }

     @Override
    public long getItemId(int position)
    {  
        return position;  
   }  
  
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {  
         final ViewHolder vh;  
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_secondhead_item1, null);

			vh.change = (Button) convertView.findViewById(R.id.item_secondChange);
			convertView.setTag(vh);

		} 
		else
		{
			vh = (ViewHolder) convertView.getTag();

		}
		bean=list.get(position);
		vh.change.setText(bean.getClassName());
		
		if(position==defaultSelection)
		{
			vh.change.setTextColor(text_selected_color);
			vh.change.setBackgroundResource(R.drawable.bac_2);
			
			// This call runs on each bind of the selected entry, not only when the selection
			// changes, so scrolling or notifying can call it again with the same class id.
			ChaoShi_GridView.changedGV(list.get(position).getClassId());
		}
		else
		{
			// Unselected entries are reset here because recycled buttons keep the highlight from
			// their previous position.
			vh.change.setTextColor(colors);
			vh.change.setBackgroundResource(R.drawable.bac_1);
		}
		return convertView;
     }
    
    
	/**
	 * 改变选中的项
	 * @param position
	 */
	public void setSelectPosition(int position)
	{
		// Indices from 0 through list.size() inclusive are stored; others are ignored without a
		// redraw.
		if (position >= 0 && position <= list.size())
		{
			defaultSelection = position;
			notifyDataSetChanged();
		}
	}
  
    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder
    {  
         private Button change;  
    }

  
  
}
