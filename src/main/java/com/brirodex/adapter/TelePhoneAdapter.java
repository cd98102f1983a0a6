/*
 * Reuses QQExChangeAdapter's popup rows and changes only the text shown. The getText hook returns
 * each ExChangeBean's getTeleName value.
 */
package com.brirodex.adapter;

import android.content.Context;

import com.brirodex.bean.ExChangeBean;

import java.util.List;

/**
 * Popup list of mobile top-up amounts.
 */
public class TelePhoneAdapter extends QQExChangeAdapter {
	public TelePhoneAdapter(List<ExChangeBean> list, Context context) {
		super(list, context);
	}

	@Override
	protected String getText(ExChangeBean bean) {
		return bean.getTeleName();
	}
}
