/*
 * Shows ShopNameBean shops through SearchShopAdapter's rows. This works because ShopNameBean
 * extends SearchShopBean, and the raw cast bridges the generic list types.
 */
package com.brirodex.adapter;

import android.content.Context;

import com.brirodex.bean.ShopNameBean;

import java.util.List;

/**
 * The shops of a district in the shop picker: the same rows as the shop search.
 */
public class ShopNameAdapter extends SearchShopAdapter {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ShopNameAdapter(List<ShopNameBean> list, Context context) {
		super((List) list, context);
	}
}
