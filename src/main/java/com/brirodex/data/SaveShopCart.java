/*
 * Writes every item of the shared static cart list into the private "SAVE_CART" preferences, with
 * one key per field and list index, plus the list size.
 */
package com.brirodex.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirodex.bean.ShoppingCarBean;

public class SaveShopCart {
	// 保存选购的商品信息
	public static void setSaveData(Context context, ShoppingCarBean scb) {
		SharedPreferences sp = context.getSharedPreferences(
				"SAVE_CART", Context.MODE_PRIVATE);//初始化SharedPreferences
		SharedPreferences.Editor editor = sp.edit();
		// The stored size tells how far the indexed keys run, from 0 to size minus one.
		editor.putInt("ArrayCart_size", Data.arrayList_cart.size());//保存集合的长度
		for (int i = 0; i < Data.arrayList_cart.size(); i++) {
			editor.remove("GoodsId" + i);
			editor.remove("GoodsName" + i);
			editor.remove("GoodsPic" + i);
			editor.remove("GoodsPrice" + i);
			editor.remove("GoodsStandard" + i);

			// Each key is the field name followed by the list index, so the item at index 2 is
			// stored as GoodsId2, GoodsName2 and so on.
			editor.putString("GoodsId" + i, Data.arrayList_cart.get(i)
					.getGoodsId());
			editor.putString("GoodsName" + i, Data.arrayList_cart.get(i)
					.getGoodsName());
			editor.putString("GoodsPic" + i, Data.arrayList_cart.get(i)
					.getGoodsPic());
			editor.putString("GoodsPrice" + i, Data.arrayList_cart.get(i)
					.getGoodsPrice());
			editor.putString("GoodsStandard" + i, Data.arrayList_cart.get(i)
					.getGoodsStandard());
		}
		// commit writes all staged edits in one batch, synchronously, on the calling thread.
		editor.commit();
	}

}
