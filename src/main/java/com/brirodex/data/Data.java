/*
 * Keeps the shopping cart as static state shared by the whole process: a running id counter, the
 * item list and its total price.
 */
package com.brirodex.data;

import com.brirodex.bean.ShoppingCarBean;

import java.util.ArrayList;
import java.util.List;

public class Data {
	public static int arrayList_cart_id = 0;// 默认起始id为0
	public static List<ShoppingCarBean> arrayList_cart = new ArrayList<ShoppingCarBean>();// 购物车里的list
	public static float Allprice_cart = 0;// 总价

}
