/*
 * Shows DizhiShiBean cities in the DizhiShengAdapter rows. DizhiShiBean extends DizhiSheng, and
 * the raw List cast lets the city list reach the parent constructor despite the differing element
 * type.
 */
package com.brirodex.adapter;

import android.content.Context;

import com.brirodex.bean.DizhiShiBean;

import java.util.List;

/**
 * The city list of the shop picker: the same rows as the province list.
 */
public class DizhishiAdapter extends DizhiShengAdapter {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public DizhishiAdapter(Context context, List<DizhiShiBean> list) {
		super(context, (List) list);
	}
}
