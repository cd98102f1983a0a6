/*
 * Shows a finished order using all of OrderDetail's loading, with only the layout swapped for one
 * without the pay bar.
 */
package com.brirodex.wo;

import com.brirodex.R;

/**
 * 已结束订单的详情：同 OrderDetail，没有支付栏
 */
public class OrderFinish extends OrderDetail {
	@Override
	protected int layout() {
		return R.layout.activity_orderfinish;
	}
}
