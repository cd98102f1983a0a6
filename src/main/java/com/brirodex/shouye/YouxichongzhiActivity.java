/*
 * Shows a form whose four text fields each open a drop-down list when tapped, with a back control
 * that closes the screen and an image that opens the ZhiFu activity. onCreate inflates the layout,
 * then init binds the views, registers this activity as their click listener and fills four lists
 * of single-key maps. After that the text from the launching intent's "list_ID" extra is shown.
 * onClick routes by view id. Each list field toggles its own PopupWindow, building a new adapter
 * and popup whenever none is showing, and a chosen row's "item" text is copied into the field that
 * opened it.
 */
package com.brirodex.shouye;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brirodex.R;
import com.brirodex.shopcar.ZhiFu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One listener serves every clickable view, so onClick must tell them apart by id, not by object.
 */
public class YouxichongzhiActivity extends Activity implements View.OnClickListener {
	private RelativeLayout Qrela1;
	private RelativeLayout Qrela2;
	private TextView TvQ1;
	private TextView TvQ2;

	private RelativeLayout back;
	private View layouyQ1;
	private View layouyQ2;
	private View layoutmiane;
	private View layoutshuliang;
	private ListView menulistQ1;
	private ListView menulistQ2;
	private ListView menulistmiane;
	private ListView menulistshuliang;
	/**
	 * Each list backs one popup and is read again by position when a row is picked, so its order
	 * must match what the adapter shows.
	 */
	private List<Map<String, String>> listQ1;
	private List<Map<String, String>> listQ2;
	private List<Map<String, String>> listmiane;
	private List<Map<String, String>> listshuliang;
	/**
	 * The popups are kept in fields so a second tap on the same field can see that one is open and
	 * close it, instead of opening another.
	 */
	private PopupWindow popQ1;
	private PopupWindow popQ2;
	private PopupWindow popshuliang;
	private PopupWindow popmiane;

	private RelativeLayout mianeR, shuliangR;
	private ImageView img;
	private TextView mianeTv, shuliangTv;
	private TextView yoyximingTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must be called before setContentView, because the platform rejects
		// window features once content is set. init must run after this line, or findViewById
		// returns null.
		setContentView(R.layout.activity_diankal2);
		init();
		// If the extra is absent, getStringExtra returns null.
		yoyximingTv.setText(this.getIntent().getStringExtra("list_ID"));
	}

	private void init() {
		Qrela1 = (RelativeLayout) findViewById(R.id.Qrela1);
		Qrela2 = (RelativeLayout) findViewById(R.id.Qrela2);
		back = (RelativeLayout) findViewById(R.id.Youxiback);
		mianeR = (RelativeLayout) findViewById(R.id.mianeR);
		shuliangR = (RelativeLayout) findViewById(R.id.shujiangR);
		img = (ImageView) findViewById(R.id.imageView1);
		mianeTv = (TextView) findViewById(R.id.mianeTv);
		shuliangTv = (TextView) findViewById(R.id.shulaingTv);
		yoyximingTv = (TextView) findViewById(R.id.youximing);
		TvQ1 = (TextView) findViewById(R.id.QTV);
		TvQ2 = (TextView) findViewById(R.id.QTV1);
		back.setOnClickListener(this);
		TvQ1.setOnClickListener(this);
		TvQ2.setOnClickListener(this);
		mianeTv.setOnClickListener(this);
		shuliangTv.setOnClickListener(this);
		img.setOnClickListener(this);
		listmiane = new ArrayList<Map<String, String>>();
		// The loop runs for i = 1 to 9, giving nine entries that all carry the same label.
		for (int i = 1; i < 10; i++) {
			Map<String, String> mapTemp = new HashMap<String, String>();
			mapTemp.put("item", "5元");
			listmiane.add(mapTemp);
		}
		listshuliang = new ArrayList<Map<String, String>>();
		for (int i = 1; i < 6; i++) {
			Map<String, String> mapTemp = new HashMap<String, String>();
			// String concatenation runs left to right: 1 + "" gives "1", then + i appends the
			// digit. So i = 1..5 yields "11" to "15", not a sum.
			mapTemp.put("item", 1 + "" + i);
			listshuliang.add(mapTemp);
		}
		// These are fourteen numbered labels, from i = 1 to 14. The next list has nine, from 1 to
		// 9.
		listQ1 = new ArrayList<Map<String, String>>();
		for (int i = 1; i < 15; i++) {
			Map<String, String> mapTemp = new HashMap<String, String>();
			mapTemp.put("item", "上海电信" + i);
			listQ1.add(mapTemp);
		}
		listQ2 = new ArrayList<Map<String, String>>();
		for (int i = 1; i < 10; i++) {
			Map<String, String> mapTemp = new HashMap<String, String>();
			mapTemp.put("item", "上海电信一区" + i);
			listQ2.add(mapTemp);
		}
	}

	@Override
	public void onClick(View v) {
		// Each list-field branch either returns after dismissing an open popup or breaks after
		// showing a new one, so no case falls through to the next.
		int ID = v.getId();
		switch (ID) {
		case R.id.QTV:
			// A tap while the popup is showing only closes it. Any other tap, including the first,
			// when popQ1 is still null, builds a new one.
			if ((popQ1 != null) && popQ1.isShowing()) {
				popQ1.dismiss();
				return;
			} else {

				// A new content view is inflated on every open because a view can belong to only
				// one window. The earlier popup has already been dismissed by now.
				layouyQ1 = getLayoutInflater()
						.inflate(R.layout.pop_menulist, null);
				menulistQ1 = (ListView) layouyQ1.findViewById(R.id.menulist);
				// The adapter copies each map's "item" value into the menuitem TextView of one row
				// layout.
				SimpleAdapter listAdapter = new SimpleAdapter(
						YouxichongzhiActivity.this, listQ1,
						R.layout.pop_menuitem, new String[] { "item" },
						new int[] { R.id.menuitem });
				menulistQ1.setAdapter(listAdapter);
				menulistQ1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes the same listQ1 the adapter was built from, so the
						// label shown and the label stored always match.
						String strItem = listQ1.get(position).get("item");
						TvQ1.setText(strItem);
						if ((popQ1 != null) && popQ1.isShowing()) {

							popQ1.dismiss();
						}
					}
				});

				// The width is the field's measured width, so the list lines up under it. This
				// reads as 0 before layout, but by the time a click arrives the view has been laid
				// out.
				popQ1 = new PopupWindow(layouyQ1, TvQ1.getWidth(),
						LayoutParams.WRAP_CONTENT);
				// PopupWindow needs a background drawable for outside touches and the back key to
				// dismiss it on older platform versions. A transparent one keeps the look
				// unchanged.
				ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
				popQ1.setBackgroundDrawable(cd);
				popQ1.setAnimationStyle(R.style.PopupAnimation);
				popQ1.update();
				popQ1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popQ1.setTouchable(true);
				popQ1.setOutsideTouchable(true);
				popQ1.setFocusable(true);
				// Integer division sets the vertical offset. With a row bottom of 120 px and a
				// field height of 48 px, (120 - 48) / 18 = 4 px below the field.
				int topBarHeight = Qrela1.getBottom();
				popQ1.showAsDropDown(TvQ1, 0,
						(topBarHeight - TvQ1.getHeight()) / 18);

				// Outside touches reach this listener only because setOutsideTouchable(true) was
				// set above. Returning true consumes the touch so it is not passed on.
				popQ1.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popQ1.dismiss();
							return true;
						}
						return false;
					}
				});
				break;
			}
		// This branch repeats the QTV flow for the second field, with its own list, popup and row
		// container.
		case R.id.QTV1:
			if ((popQ2 != null) && popQ2.isShowing()) {
				popQ2.dismiss();
				return;
			} else {

				layouyQ2 = getLayoutInflater()
						.inflate(R.layout.pop_menulist, null);
				menulistQ2 = (ListView) layouyQ2.findViewById(R.id.menulist);
				SimpleAdapter listAdapter = new SimpleAdapter(
						YouxichongzhiActivity.this, listQ2,
						R.layout.pop_menuitem, new String[] { "item" },
						new int[] { R.id.menuitem });
				menulistQ2.setAdapter(listAdapter);
				menulistQ2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String strItem = listQ2.get(position).get("item");
						TvQ2.setText(strItem);
						if ((popQ2 != null) && popQ2.isShowing()) {

							popQ2.dismiss();
						}
					}
				});

				popQ2 = new PopupWindow(layouyQ2, TvQ2.getWidth(),
						LayoutParams.WRAP_CONTENT);
				ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
				popQ2.setBackgroundDrawable(cd);
				popQ2.setAnimationStyle(R.style.PopupAnimation);
				popQ2.update();
				popQ2.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popQ2.setTouchable(true);
				popQ2.setOutsideTouchable(true);
				popQ2.setFocusable(true);
				int topBarHeight = Qrela2.getBottom();
				popQ2.showAsDropDown(TvQ2, 0,
						(topBarHeight - TvQ2.getHeight()) / 18);

				popQ2.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popQ2.dismiss();
							return true;
						}
						return false;
					}
				});
				break;
			}
		// finish ends this activity and returns to whatever screen started it.
		case R.id.Youxiback:
			finish();
			break;
		// This is the same toggle pattern for the mianeTv field, backed by listmiane.
		case R.id.mianeTv:
			if ((popmiane != null) && popmiane.isShowing()) {
				popmiane.dismiss();
				return;
			} else {
				layoutmiane = getLayoutInflater().inflate(
						R.layout.pop_menulist, null);
				menulistmiane = (ListView) layoutmiane
						.findViewById(R.id.menulist);
				SimpleAdapter listAdapter = new SimpleAdapter(
						YouxichongzhiActivity.this, listmiane,
						R.layout.pop_menuitem, new String[] { "item" },
						new int[] { R.id.menuitem });
				menulistmiane.setAdapter(listAdapter);
				menulistmiane.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String strItem = listmiane.get(position).get("item");
						mianeTv.setText(strItem);
						if ((popmiane != null) && popmiane.isShowing()) {
							popmiane.dismiss();
						}
					}
				});

				popmiane = new PopupWindow(layoutmiane, mianeTv.getWidth(),
						LayoutParams.WRAP_CONTENT);
				ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
				popmiane.setBackgroundDrawable(cd);
				popmiane.setAnimationStyle(R.style.PopupAnimation);
				popmiane.update();
				popmiane.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popmiane.setTouchable(true);
				popmiane.setOutsideTouchable(true);
				popmiane.setFocusable(true);
				// Unlike the first two fields, the offset here divides by 2. With a bottom of 120
				// and a height of 48, that is 36 px.
				int topBarHeight = mianeR.getBottom();
				popmiane.showAsDropDown(mianeTv, 0,
						(topBarHeight - mianeTv.getHeight()) / 2);

				popmiane.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popmiane.dismiss();
							return true;
						}
						return false;
					}
				});
				break;
			}
		// This case id is shulaingTv, which is the view that init registered. The field id
		// shujiangR names the surrounding row.
		case R.id.shulaingTv:
			if ((popshuliang != null) && popshuliang.isShowing()) {
				popshuliang.dismiss();
				return;
			} else {

				layoutshuliang = getLayoutInflater().inflate(
						R.layout.pop_menulist, null);
				menulistshuliang = (ListView) layoutshuliang
						.findViewById(R.id.menulist);
				SimpleAdapter listAdapter = new SimpleAdapter(
						YouxichongzhiActivity.this, listshuliang,
						R.layout.pop_menuitem, new String[] { "item" },
						new int[] { R.id.menuitem });
				menulistshuliang.setAdapter(listAdapter);
				menulistshuliang
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								String strItem = listshuliang.get(position)
										.get("item");
								shuliangTv.setText(strItem);
								if ((popshuliang != null)
										&& popshuliang.isShowing()) {
									popshuliang.dismiss();
								}
							}
						});

				popshuliang = new PopupWindow(layoutshuliang,
						shuliangTv.getWidth(), LayoutParams.WRAP_CONTENT);
				ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
				popshuliang.setBackgroundDrawable(cd);
				popshuliang.setAnimationStyle(R.style.PopupAnimation);
				popshuliang.update();
				popshuliang
						.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popshuliang.setTouchable(true);
				popshuliang.setOutsideTouchable(true);
				popshuliang.setFocusable(true);
				// shuliangR's bottom edge sets the offset for this popup, the same way mianeR does
				// for the mianeTv list.
				int topBarHeight = shuliangR.getBottom();
				popshuliang.showAsDropDown(shuliangTv, 0,
						(topBarHeight - shuliangTv.getHeight()) / 2);

				popshuliang.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popshuliang.dismiss();
							return true;
						}
						return false;
					}
				});
				break;
			}

		// ZhiFu is started with no extras, so none of the values picked on this screen are passed
		// along.
		case R.id.imageView1:
			Intent intent = new Intent(YouxichongzhiActivity.this,
					ZhiFu.class);
			startActivity(intent);
			break;
		}
	}
}
