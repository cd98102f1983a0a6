/*
 * Standalone page that shows a PickerView of today's 56 quarter-hour delivery slots from 8:00 to
 * 22:00 and returns the selected label. init builds the list once, showPick feeds it to the picker
 * and copies each selection into change_sendTime, and the confirm button returns that text to the
 * caller.
 */
package com.brirodex.shopcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brirodex.R;
import com.brirodex.customview.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 此页面仅用于选择送达时间页面的专门显示
 */
public class ChangeSendTime extends Activity implements View.OnClickListener {
	private PickerView minute_pv;
	private Button sendTime_Afirm, sendTime_cancel;
	private TextView change_sendTime;
	String second;
	int j,s=0;
	List<String> data = new ArrayList<String>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏

		setContentView(R.layout.activity_choicetime);
		// MATCH_PARENT for both width and height, so the page fills the window.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT); //页面铺满整个窗口
		init();
		showPick();

	}

	/**
	 * 初始化
	 */
	private void init() {
		minute_pv = (PickerView) findViewById(R.id.minute_pv);
		sendTime_Afirm = (Button) findViewById(R.id.sendTime_Afirm);
		sendTime_cancel = (Button) findViewById(R.id.sendTime_cancel);
		change_sendTime = (TextView) findViewById(R.id.change_sendTime);
		sendTime_Afirm.setOnClickListener(this);
		sendTime_cancel.setOnClickListener(this);

		//数据填入以备显示
		for (int i = 0; i < 14; i++) {
			for (j = 0; j < 4; j++) {
				s =j * 15 ;
				if (s < 45) { //设置8:00-22：00,每15分钟一个时间段
					data.add( (i + 8) + ":" + (s == 0 ? ("0" + s) : s + "") + "-"
							+ (i + 8) + ":" + (s + 15));
				} else {
					data.add( (i + 8) + ":" + s + "-" + (i + 9) + ":" + "00");
				}
			}
		}
	}



	/**
	 * 显示时间，同时选择时间
	 */
	private void showPick() {
		minute_pv.setData(data);
		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				change_sendTime.setText(text);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendTime_Afirm://关闭页面
			// Returns whatever change_sendTime shows, which is the layout's initial text if the
			// picker was never scrolled.
			setResult(RESULT_OK, new Intent().putExtra("sendTime", change_sendTime.getText().toString()));
			finish();
			break;
		case R.id.sendTime_cancel://时间设置为尽快送达
			// Cancel resets the label to '尽快送达' before closing, while confirm hands the chosen
			// label back to the caller as "sendTime".
			change_sendTime.setText("尽快送达");
			// No setResult is called here, so the caller gets RESULT_CANCELED and no sendTime
			// extra.
			finish();
			break;

		}
	}

}
