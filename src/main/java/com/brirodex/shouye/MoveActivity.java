/*
 * Shows a form with two dropdown pickers and a phone field, and sends taps on the charge image to
 * ZhiFu. init binds the views, routes their clicks to onClick and fills listRight and listjine
 * with nine rows each under the key "item". Each picker tap either dismisses its open popup or
 * inflates pop_menulist, builds a new PopupWindow over the matching list and drops it below its
 * TextView. Picking a row copies its text into that TextView. The watcher only shows a toast, once
 * the trimmed phone text is exactly 11 characters and passes StringUtil.checkMobilephone.
 */
package com.brirodex.shouye;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodex.R;
import com.brirodex.shopcar.ZhiFu;
import com.brirodex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoveActivity extends Activity implements OnClickListener {
	private RelativeLayout back, xuanze, rljine;
	private EditText et_nickName;
	private ImageView chongzhi;
	private ListView menulistRight, menulistjine;
	private LinearLayout rlTopBar;
	private TextView tvRight, tvjine, xuanzejine;
	private View layoutRight, layoutjine;
	/**
	 * Each holds the popup built on the latest open, so a second tap on the same trigger finds it
	 * showing and dismisses it instead of stacking another.
	 */
	private PopupWindow popRight, popjine;
	/**
	 * Row data for the two popups; SimpleAdapter binds each map's "item" value to R.id.menuitem,
	 * so every map must carry that key.
	 */
	private List<Map<String, String>> listRight, listjine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_move1);
		init();

	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.head_back);
		chongzhi = (ImageView) findViewById(R.id.chongzhiImg);
		rlTopBar = (LinearLayout) findViewById(R.id.rl_topbar);
		xuanze = (RelativeLayout) findViewById(R.id.xuanzeRela);
		tvjine = (TextView) findViewById(R.id.xuanzejine);
		rljine = (RelativeLayout) findViewById(R.id.moveRela);
		et_nickName = (EditText) findViewById(R.id.et_nickName);
		tvRight = (TextView) findViewById(R.id.tv_right);
		// watcher is a field initializer, so it already exists when onCreate reaches this call.
		et_nickName.addTextChangedListener(watcher);
		tvRight.setOnClickListener(this);
		xuanze.setOnClickListener(this);
		tvjine.setOnClickListener(this);
		et_nickName.setOnClickListener(this);
		listRight = new ArrayList<Map<String, String>>();
		// i runs from 1 to 9, giving nine rows whose text ends in " 1" through " 9".
		for (int i = 1; i < 10; i++) {
			HashMap<String, String> mapTemp = new HashMap<String, String>();
			mapTemp.put("item", "移动存送套餐" + " " + i);
			listRight.add(mapTemp);
		}

		listjine = new ArrayList<Map<String, String>>();
		// Nine rows with identical text; only their position tells them apart.
		for (int i = 1; i < 10; i++) {
			HashMap<String, String> mapTemp = new HashMap<String, String>();
			mapTemp.put("item", "10元" + " ");
			listjine.add(mapTemp);
		}

		back.setOnClickListener(this);
		chongzhi.setOnClickListener(this);

	}

	private TextWatcher watcher = new TextWatcher() {
		// Set in onTextChanged, which Android calls before afterTextChanged for each edit, so it
		// is never null when afterTextChanged reads it.
		String call;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			call = et_nickName.getText().toString().trim();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Other lengths, or an 11-character value that fails the check, give no feedback.
			if (call.length() == 11) {
				boolean ismobile = StringUtil.checkMobilephone(call);
				if (ismobile) {
					Toast.makeText(MoveActivity.this, "手机号格式正确", Toast.LENGTH_SHORT)
							.show();
				}

			}

		}
	};

	@Override
	public void onClick(View v) {
		// Views registered here that have no case, such as et_nickName and xuanze, reach default
		// and do nothing.
		int ID = v.getId();
		switch (ID) {
		case R.id.head_back:
			finish();
			break;
		case R.id.chongzhiImg:
			 // Starts ZhiFu with no extras, unlike PlaceOrderInExchange, which passes an orderId.
			 Intent intent = new Intent(MoveActivity.this,ZhiFu.class);
			 startActivity(intent);
			break;
		case R.id.tv_right:
			// The same trigger toggles: if its popup is showing, this tap closes it and builds
			// nothing.
			if (popRight != null && popRight.isShowing()) {
				popRight.dismiss();
				return;
			}
			layoutRight = getLayoutInflater()
					.inflate(R.layout.pop_menulist, null);
			menulistRight = (ListView) layoutRight.findViewById(R.id.menulist);
			SimpleAdapter listAdapter = new SimpleAdapter(MoveActivity.this,
					listRight, R.layout.pop_menuitem, new String[] { "item" },
					new int[] { R.id.menuitem });
			menulistRight.setAdapter(listAdapter);
			menulistRight.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position indexes listRight directly because the adapter was built on that
					// same list.
					String strItem = listRight.get(position).get("item");
					tvRight.setText(strItem);
					if (popRight != null && popRight.isShowing()) {
						popRight.dismiss();
					}
				}
			});

			// 使用一个PopupWindow来加载布局

			popRight = new PopupWindow(layoutRight, tvRight.getWidth(),
					LayoutParams.WRAP_CONTENT);
			// 填充背景
			ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
			// The popup was sized to tvRight's current width so it lines up under it; the
			// transparent background leaves only the inflated layout visible.
			popRight.setBackgroundDrawable(cd);
			// 动画
			popRight.setAnimationStyle(R.style.PopupAnimation);
			popRight.update();
			popRight.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

			// 设置好参数之后再show
			popRight.setTouchable(true);
			popRight.setOutsideTouchable(true);
			// Focusable lets the popup receive the back key and outside taps while it is open.
			popRight.setFocusable(true);

			// getBottom is the bar's bottom edge in its parent and is set after layout, which has
			// happened by the time a click arrives.
			int topBarHeight = rlTopBar.getBottom();

			// Integer offset: a bar bottom of 180 and a tvRight height of 90 give (180 - 90) / 9 =
			// 10 pixels below the anchor.
			popRight.showAsDropDown(tvRight, 0,
					(topBarHeight - tvRight.getHeight()) / 9);

			// Outside touches arrive as ACTION_OUTSIDE because outside touch is enabled; returning
			// true consumes that touch after dismissing, and every other event passes through to
			// the list.
			popRight.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popRight.dismiss();
						return true;
					}
					return false;
				}
			});

			break;
		// Same popup flow as tv_right, but over listjine, anchored to tvjine and measured against
		// rljine.
		case R.id.xuanzejine:
			if (popjine != null && popjine.isShowing()) {
				popjine.dismiss();
				return;
			}
			layoutjine = getLayoutInflater()
					.inflate(R.layout.pop_menulist, null);
			menulistjine = (ListView) layoutjine.findViewById(R.id.menulist);
			SimpleAdapter listAdapter2 = new SimpleAdapter(MoveActivity.this,
					listjine, R.layout.pop_menuitem, new String[] { "item" },
					new int[] { R.id.menuitem });
			menulistjine.setAdapter(listAdapter2);
			menulistjine.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row text, trailing space included, is written into tvjine unchanged.
					String strItem = listjine.get(position).get("item");
					tvjine.setText(strItem);
					if (popjine != null && popjine.isShowing()) {
						popjine.dismiss();
					}
				}
			});

			// 使用一个PopupWindow来加载布局

			popjine = new PopupWindow(layoutjine, tvjine.getWidth(),
					LayoutParams.WRAP_CONTENT);
			// 填充背景
			ColorDrawable cd2 = new ColorDrawable(Color.TRANSPARENT);
			popjine.setBackgroundDrawable(cd2);
			// 动画
			popjine.setAnimationStyle(R.style.PopupAnimation);
			popjine.update();
			popjine.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

			// 设置好参数之后再show
			popjine.setTouchable(true);
			popjine.setOutsideTouchable(true);
			popjine.setFocusable(true);

			// With a moveRela bottom of 240 and a tvjine height of 60, the offset is (240 - 60) /
			// 12 = 15 pixels.
			int topBarHeight2 = rljine.getBottom();

			popjine.showAsDropDown(tvjine, 0,
					(topBarHeight2 - tvjine.getHeight()) / 12);

			popjine.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popjine.dismiss();
						return true;
					}
					return false;
				}
			});

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

}
