/*
 * Backs a popup list of ExChangeBean choices, one text row each. Subclasses change only the field
 * shown, by overriding getText. Counting, item lookup and row recycling all stay here.
 */
package com.brirodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirodex.R;
import com.brirodex.bean.ExChangeBean;

import java.util.List;

/**
 * Popup list of QQ coin amounts, one name per row. The other recharge popups extend it and show
 * another field of ExChangeBean through getText.
 */
public class QQExChangeAdapter extends BaseAdapter {
	private List<ExChangeBean> list;
	private Context context;

	public QQExChangeAdapter(List<ExChangeBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Hook called once per bind. The base version shows the QQ name, and GuHuaAdapter,
	 * GuHuaAdapter2 and TelePhoneAdapter override it.
	 */
	protected String getText(ExChangeBean bean) {
		return bean.getQqName();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_menuitem, parent, false);
		}
		((TextView) convertView.findViewById(R.id.menuitem)).setText(getText(list.get(position)));
		return convertView;
	}
}
