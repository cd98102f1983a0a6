/*
 * Reuses QQExChangeAdapter's popup rows and changes only the text shown. The getText hook returns
 * each ExChangeBean's getFixMoneyName value.
 */
package com.brirodex.adapter;

import android.content.Context;

import com.brirodex.bean.ExChangeBean;

import java.util.List;

/**
 * Popup list of fixed-line amounts.
 */
public class GuHuaAdapter2 extends QQExChangeAdapter {
	public GuHuaAdapter2(List<ExChangeBean> list, Context context) {
		super(list, context);
	}

	@Override
	protected String getText(ExChangeBean bean) {
		return bean.getFixMoneyName();
	}
}
