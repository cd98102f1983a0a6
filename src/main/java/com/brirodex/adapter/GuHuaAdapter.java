/*
 * Reuses QQExChangeAdapter's popup rows and changes only the text shown. The getText hook returns
 * each ExChangeBean's getFixName value.
 */
package com.brirodex.adapter;

import android.content.Context;

import com.brirodex.bean.ExChangeBean;

import java.util.List;

/**
 * Popup list of fixed-line number types.
 */
public class GuHuaAdapter extends QQExChangeAdapter {
	public GuHuaAdapter(List<ExChangeBean> list, Context context) {
		super(list, context);
	}

	@Override
	protected String getText(ExChangeBean bean) {
		return bean.getFixName();
	}
}
