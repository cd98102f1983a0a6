/*
 * Recharges an entered number by face value in two steps. Each edit of et_Qb clears the previous
 * choice and, once the trimmed text has more than five characters, showQb asks Contest.URL plus
 * "Recharge/Attribution" for the available face values and stores them in list. Tapping xuanzejine
 * shows list in a popup, and a pick sets the amount text, QbID and price. The charge image then
 * requires a login, a number and a picked amount before it calls PlaceOrderInExchange with
 * transtype "4". call, list, QbID and handler are the state these steps share.
 */
package com.brirodex.shouye;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.DengluDialog;
import com.brirodex.R;
import com.brirodex.adapter.QQExChangeAdapter;
import com.brirodex.bean.ExChangeBean;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QbActivity extends Activity implements OnClickListener {
	/**
	 * Trimmed text of et_Qb; it starts as "" so the checks in onClick never meet null before the
	 * first edit.
	 */
	String call = "";
	private QQExChangeAdapter adapter;
	private RelativeLayout back, rlQb;
	private ImageView chongzhi;
	private String URL;
	/**
	 * Null means no face values are loaded for the current number: every edit resets it, and only
	 * a successful lookup replaces it.
	 */
	private List<ExChangeBean> list;
	private ExChangeBean bean;
	private ListView menulistQb;
	private TextView et_QbT;
	private TextView Tvxuanzejine;
	private EditText et_Qb;
	private View layoutQb;
	private PopupWindow popQb;
	private RelativeLayout jinr;
	String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qb);
		init();

	}

	String userId;


	private void init() {
		// "" means not logged in; it is read only here, so a login made after onCreate is not seen
		// by this instance.
		userId = getSharedPreferences("userinfo", MODE_PRIVATE).getString(
				"userId", "");
		et_QbT = (TextView) findViewById(R.id.et_QbT);
		rlQb = (RelativeLayout) findViewById(R.id.QBRela);
		back = (RelativeLayout) findViewById(R.id.back);
		chongzhi = (ImageView) findViewById(R.id.chongzhiImg);
		jinr = (RelativeLayout) findViewById(R.id.jineR);
		Tvxuanzejine = (TextView) findViewById(R.id.xuanzejine);
		et_Qb = (EditText) findViewById(R.id.et_Qb);
		et_Qb.addTextChangedListener(watcher);
		back.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		jinr.setOnClickListener(this);
		Tvxuanzejine.setOnClickListener(this);
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			call = et_Qb.getText().toString().trim();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Another number: the amount is picked anew from its own lookup.
			list = null;
			Tvxuanzejine.setText("");
			et_QbT.setText("");
			// "12345" sends no query while "123456" does, and each later keystroke sends a new
			// one.
			if (call.length() > 5) {
				showQb(call);
			}

		}
	};

	@Override
	public void onClick(View v) {
		int ID = v.getId();
		switch (ID) {
		case R.id.back:
			finish();
			break;
		case R.id.chongzhiImg:
			if (userId.equals("")) {
				// 登陆提示框
				DengluDialog.showDialog(QbActivity.this);
			} else {
				if (call.equals("")) {
					ToastUtil.showToast(this, "请输入要充值的QQ号", 1000);
					return;
				}
				// Every edit clears this text, so a non-empty amount means a row was picked for
				// the current number and QbID comes from that pick.
				if (Tvxuanzejine.getText().toString().trim().equals("")) {
					ToastUtil.showToast(this, "请选择要充值的金额", 1000);
					return;
				}
				
				// Maps to transtype "4", number = call, id = QbID and mid = userId; type, mobile
				// and amount are null.
				PlaceOrderInExchange.placeExchange(QbActivity.this, "4", call,
						null, QbID, userId, null, null);
			}

			break;
		case R.id.xuanzejine:
			if (popQb != null && popQb.isShowing()) {
				popQb.dismiss();
				return;
			}
			layoutQb = getLayoutInflater()
					.inflate(R.layout.pop_menulist, null);
			menulistQb = (ListView) layoutQb.findViewById(R.id.menulist);
			// Without loaded face values the popup is not created, and the inflated layout is
			// dropped.
			if (list == null) {
				ToastUtil.showToast(QbActivity.this, "请先输入要充值的QQ号码",
						1000);
			} else {
				// A new adapter each open over the current list, so a row position is an index
				// into list.
				adapter = new QQExChangeAdapter(list, QbActivity.this);
				menulistQb.setAdapter(adapter);
				menulistQb.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Tvxuanzejine.setText(list.get(position).getQqAmount());
						QbID = list.get(position).getQqID();

						if (popQb != null && popQb.isShowing()) {
							popQb.dismiss();
						}
						// Shows the picked row's price next to its amount.
						et_QbT.setText(list.get(position).getQqPrice());
					}
				});

				// 使用一个PopupWindow来加载布局
				popQb = new PopupWindow(layoutQb, Tvxuanzejine.getWidth(),
						LayoutParams.WRAP_CONTENT);
				// 填充背景
				ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
				popQb.setBackgroundDrawable(cd);
				// 动画
				popQb.setAnimationStyle(R.style.PopupAnimation);
				popQb.update();
				popQb.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				// 设置好参数之后再show
				popQb.setTouchable(true);
				popQb.setOutsideTouchable(true);
				popQb.setFocusable(true);

				// With a QBRela bottom of 300 and a picker height of 120, the popup drops (300 -
				// 120) / 6 = 30 pixels below the picker.
				int topBarHeight = rlQb.getBottom();
				popQb.showAsDropDown(Tvxuanzejine, 0,
						(topBarHeight - Tvxuanzejine.getHeight()) / 6);
				popQb.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popQb.dismiss();
							return true;
						}
						return false;
					}
				});
			}

			break;
		default:
			break;
		}
	}

	/**
	 * String id of the picked face value, set only by a popup pick and read when the order is
	 * placed.
	 */
	String QbID;

	/**
	 * Q币充值显示面值
	 * */
	private void showQb(String number) {
		// 取消尚未结束的上一次查询
		if (handler != null && handler.getState() != HttpHandler.State.FAILURE
				&& handler.getState() != HttpHandler.State.SUCCESS
				&& handler.getState() != HttpHandler.State.CANCELLED) {
			// Only a request still in flight is cancelled, which keeps its reply from later
			// filling list with face values for a number the user has since changed.
			handler.cancel();
		}
		URL = Contest.URL + "Recharge/Attribution";
		params = new RequestParams();
		params.addBodyParameter("number", number);
		params.addBodyParameter("transtype", "4");
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		// Zero expiry keeps xUtils from answering a repeated GET for the same number out of its
		// cache, so each lookup reaches the server.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		// The handle is kept so the next call to showQb can cancel this request.
		handler = http.send(HttpRequest.HttpMethod.GET, URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(QbActivity.this, "连接异常，请检测网络！", 1000);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONObject resjson;
						try {
							resjson = new JSONObject(responseInfo.result);
							boolean IsError = resjson.getBoolean("IsError");
							String Message = resjson.getString("Message");
							if (IsError) {
								ToastUtil.showToast(QbActivity.this, Message,
										1000);
								return;
							}
							// getString returns a string value as it is and other values in their
							// JSON text, so the double parse works whether Data and BillAmount
							// come as objects, arrays or strings.
							String Data = resjson.getString("Data");
							JSONObject datajson = new JSONObject(Data);
							String BillAmount = datajson
									.getString("BillAmount");
							JSONArray array = new JSONArray(BillAmount);
							// list is replaced before the loop, so a bad row midway leaves the
							// rows parsed so far plus the toast below.
							list = new ArrayList<ExChangeBean>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								Integer id = json.getInt("id");
								String name = json.getString("name");
								double amount = json.getDouble("amount");
								double price = json.getDouble("price");
								bean = new ExChangeBean();
								// Doubles become text through string concatenation, so an amount
								// of 10 shows as "10.0".
								bean.setQqAmount(amount + "");
								bean.setQqID(id + "");
								bean.setQqName(name);
								bean.setQqPrice(price + "");
								list.add(bean);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast(QbActivity.this, "连接异常，请检测网络！", 1000);
						}

					}
				});

	}

	/**
	 * Overwritten by each lookup in showQb.
	 */
	RequestParams params;
	HttpHandler<String> handler = null;

}
