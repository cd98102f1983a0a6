/*
 * Lets a logged-in user top up a fixed-line phone number. The area-code and number fields share
 * one TextWatcher that rebuilds the "area-number" string. Each edit that matches the fixed-line
 * pattern calls showFix, which asks the server for that number's recharge types (list1) and bill
 * amounts (list2). The two label TextViews open drop-down popups built from those lists, and
 * picking a row stores type or fixMoneyID and shows its text. The top-up button checks login, both
 * fields and both labels before passing transtype "5", the number, type, fixMoneyID and userId to
 * PlaceOrderInExchange.placeExchange.
 */
package com.brirodex.shouye;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.DengluDialog;
import com.brirodex.R;
import com.brirodex.adapter.GuHuaAdapter;
import com.brirodex.adapter.GuHuaAdapter2;
import com.brirodex.bean.ExChangeBean;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuHuaActivity extends Activity implements View.OnClickListener {
	private RelativeLayout back;
	private View layoutJine, layoutRight;
	private ListView menulistRight, menulistJine;
	private GuHuaAdapter gadapter1;
	private GuHuaAdapter2 adapter2;
	private ImageView chongzhiImg;
	private PopupWindow popGuhua;
	private PopupWindow popJine;
	private RelativeLayout guhuaR, jijneR;
	private TextView guhuatv, jijnetv;
	/**
	 * Both start empty so the emptiness checks in onClick work before anything is typed; the
	 * watcher refreshes them as trimmed copies of the two fields on every edit.
	 */
	private String areacode = "", fixNumber = "";
	private EditText areaCode, fixNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guhua);
		init();
	}

	/**
	 * Read once in init from the "userinfo" preferences; an empty value means not logged in, and
	 * the top-up button then shows the login dialog instead of ordering.
	 */
	String userId;
	/**
	 * One watcher serves both fields, so an edit to either one recomputes the whole number from
	 * both fields' current text.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			areacode = areaCode.getText().toString().trim();
			fixNumber = fixNum.getText().toString().trim();
			// The dash is always inserted, e.g. area "021" and number "62345678" give
			// "021-62345678"; with an empty area the string starts with "-".
			call = areacode + "-" + fixNumber;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Another number: the type and amount are picked anew from its own lookup.
			guhuatv.setText("");
			jijnetv.setText("");
			// Both lists are reset to null, not emptied, and only a successful lookup reply fills
			// them again.
			list1 = list2 = null;
			// The optional area part is 0, then 2 or 3 digits, then a dash; the number is 7 or 8
			// digits not starting with 0 or 1. "021-62345678" matches. "-62345678" fails because a
			// dash may only follow an area code, and "010-12345678" fails on the leading 1, so
			// neither sends a lookup.
			String fixRegex = "^(0[0-9]{2,3}\\-)?([2-9][0-9]{6,7})$";
			if (Pattern.matches(fixRegex, call)) {
				Toast.makeText(GuHuaActivity.this, "固话号格式正确",
						Toast.LENGTH_SHORT).show();
				// Only a fully matching number starts a request; partial input while typing clears
				// the labels but sends nothing.
				showFix(call);
			}
		}
	};

	private void init() {
		userId = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userId", "");
		areaCode = (EditText) findViewById(R.id.areaCode);
		fixNum = (EditText) findViewById(R.id.fixNum);
		areaCode.addTextChangedListener(watcher);
		fixNum.addTextChangedListener(watcher);
		back = (RelativeLayout) findViewById(R.id.back);
		chongzhiImg = (ImageView) findViewById(R.id.chongzhiImg);
		guhuaR = (RelativeLayout) findViewById(R.id.Guhua_Relative);
		jijneR = (RelativeLayout) findViewById(R.id.Jine_Relative);
		guhuatv = (TextView) findViewById(R.id.guhuatv);
		guhuatv.setOnClickListener(this);
		jijnetv = (TextView) findViewById(R.id.jinetv);
		jijnetv.setOnClickListener(this);
		back.setOnClickListener(this);
		chongzhiImg.setOnClickListener(this);
	}
	/**
	 * Set only by a row pick in the amount popup and not cleared on edits; ordering is gated on
	 * the amount label instead, which every edit clears.
	 */
	private String fixMoneyID;
	
	@Override
	public void onClick(View v) {
		int ID = v.getId();
		switch (ID) {
		case R.id.back:
			finish();
			break;
		case R.id.chongzhiImg:
			// Checks run in a fixed order: login, number fields, type label, amount label; the
			// first one that fails shows its message and stops.
			if(userId.equals("")){
				DengluDialog.showDialog(this);
			}else{
				// This blocks when either field is empty.
				if(areacode.equals("")||fixNumber.equals("")){
					ToastUtil.showToast(GuHuaActivity.this, "请正确输入要充值的固话号码", 1000);
				}else{
					if(guhuatv.getText().toString().trim().equals("")){
						ToastUtil.showToast(GuHuaActivity.this, "请选择要充值的固话类型", 1000);
					}else{
						if(jijnetv.getText().toString().trim().equals("")){
							ToastUtil.showToast(GuHuaActivity.this, "请选择要缴纳的金额", 1000);
						}else{
							// "5" is the same transtype the lookup in showFix sends; call is
							// passed exactly as the watcher built it, dash included.
							PlaceOrderInExchange.placeExchange(this, "5", call, type, fixMoneyID, userId, null,null);
						}
					}
				}
			}
			break;
		case R.id.guhuatv:
			// Tapping the label while its popup is open closes it; otherwise a fresh popup and
			// list view are inflated on every tap.
			if (popGuhua != null && popGuhua.isShowing()) {
				popGuhua.dismiss();
			} else {
				layoutRight = getLayoutInflater().inflate(
						R.layout.pop_menulist, null);
				menulistRight = (ListView) layoutRight
						.findViewById(R.id.menulist);
				// Only non-empty fields are required here, not a matching pattern; the adapter
				// gets list1 as it stands, which is null until a lookup reply has been parsed.
				if(!areacode.equals("")&&!fixNumber.equals("")){
					gadapter1 = new GuHuaAdapter(list1, GuHuaActivity.this);
					menulistRight.setAdapter(gadapter1);
					menulistRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
											guhuatv.setText(list1.get(position)
													.getFixName());
											// The type id is the server's numeric id made into a
											// string in showFix, e.g. 3 becomes "3".
											type = list1.get(position).getFixID();
											if (popGuhua != null
													&& popGuhua.isShowing()) {
												popGuhua.dismiss();
											}
										}
									});
					// The popup width follows the label's current width, so the menu lines up
					// under it.
					popGuhua = new PopupWindow(layoutRight, guhuatv.getWidth(),LayoutParams.WRAP_CONTENT);
					ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
					popGuhua.setBackgroundDrawable(cd);
					popGuhua.setAnimationStyle(R.style.PopupAnimation);
					popGuhua.update();
					popGuhua.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					popGuhua.setTouchable(true);
					// Touchable, outside-touchable and focusable together let the popup take
					// touches and close when the user taps outside it.
					popGuhua.setOutsideTouchable(true);
					popGuhua.setFocusable(true);
					int topBarHeight=guhuaR.getBottom();
					// The vertical offset is half the gap between the row's bottom and the label's
					// height, e.g. a bottom of 300 px and a height of 100 px shift the menu 100 px
					// down.
					popGuhua.showAsDropDown(guhuatv, 0,  (topBarHeight-guhuatv.getHeight())/2);
					popGuhua.setTouchInterceptor(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									// Returning true consumes the outside touch after dismissing;
									// other events go on to the popup as usual.
									if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
										popGuhua.dismiss();
										return true;
									}
									return false;
								}
							});
				}else{
					ToastUtil.showToast(GuHuaActivity.this, "请正确输入要充值的固话号码", 1000);
				}
			}
			break;
		case R.id.jinetv:
			if (popJine != null && popJine.isShowing()) {
				popJine.dismiss();
			} else {
				layoutRight = getLayoutInflater().inflate(
						R.layout.pop_menulist, null);
				menulistRight = (ListView) layoutRight
						.findViewById(R.id.menulist);
				if(!areacode.equals("")&&!fixNumber.equals("")){
					adapter2 = new GuHuaAdapter2(list2, GuHuaActivity.this);
					menulistRight.setAdapter(adapter2);
					menulistRight
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									jijnetv.setText(list2.get(position)
											.getFixMoney());
									// fixMoneyID is what gets ordered; the label shows
									// getFixMoney, the amount text that showFix builds.
									fixMoneyID = list2.get(position).getFixMoneyID();
									if (popJine != null && popJine.isShowing()) {
										popJine.dismiss();
									}
								}
							});
					popJine = new PopupWindow(layoutRight, jijnetv.getWidth(),LayoutParams.WRAP_CONTENT);
					ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
					popJine.setBackgroundDrawable(cd);
					popJine.setAnimationStyle(R.style.PopupAnimation);
					popJine.update();
					popJine.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					popJine.setTouchable(true);
					popJine.setOutsideTouchable(true);
					popJine.setFocusable(true);
					int topBarHeight=jijneR.getBottom();
					// The amount menu uses an eighth of the gap instead of half, e.g. a bottom of
					// 300 px and a height of 100 px give 25 px.
					popJine.showAsDropDown(jijnetv, 0,(topBarHeight-jijnetv.getHeight())/8);
					popJine.setTouchInterceptor(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
										popJine.dismiss();
										return true;
									}
									return false;
								}
							});
				}else{
					ToastUtil.showToast(GuHuaActivity.this, "请先输入要充值的固话号码", 1000);
				}
			}
			break;
		default:
			break;
		}
	}

	private ExChangeBean bean;
	private List<ExChangeBean> list1, list2;
	String orderId;
	String type;
	private String call;
	private String URL;
	RequestParams params;
	HttpHandler<String> handler= null;

	private void showFix(String number) {
		// A request still pending for an earlier number is cancelled, so its late reply cannot
		// overwrite the lists for the current one; finished or already cancelled handlers are left
		// alone.
		if (handler != null
				&& handler.getState() != HttpHandler.State.FAILURE
				&& handler.getState() != HttpHandler.State.SUCCESS
				&& handler.getState() != HttpHandler.State.CANCELLED) {
			handler.cancel();
		}
		URL = Contest.URL + "Recharge/Attribution";
		params = new RequestParams();
		params.addBodyParameter("number", number);
		params.addBodyParameter("transtype", "5");
		params.addBodyParameter("sign", "123");
		HttpUtils http = new HttpUtils();
		// Zero cache expiry makes every lookup go to the server instead of reusing an earlier
		// reply for the same request.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		handler = http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				JSONObject resjson;
				try {
					resjson = new JSONObject(response.result);

					// The reply is an envelope of IsError, Message and Data, where Data is itself
					// JSON text that is parsed a second time.
					boolean IsError = resjson.getBoolean("IsError");
					String Message = resjson.getString("Message");
					if (!IsError) {
						String Data = resjson.getString("Data");
						JSONObject datajson = new JSONObject(Data);

						String NumberType = datajson.getString("NumberType");

						// NumberType is an array of {id, name}; each entry becomes a bean with
						// FixID and FixName for the type popup.
						JSONArray array = new JSONArray(NumberType);

						list1 = new ArrayList<ExChangeBean>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							Integer id = json.getInt("id");
							String name = json.getString("name");

							bean = new ExChangeBean();
							bean.setFixID(id + "");
							bean.setFixName(name);

							list1.add(bean);
						}

						String BillAmount = datajson.getString("BillAmount");

						// BillAmount entries carry id, name and amount; the amount is a double
						// turned into text, so 50 shows as "50.0" in the amount label.
						JSONArray jarray = new JSONArray(BillAmount);

						list2 = new ArrayList<ExChangeBean>();
						for (int j = 0; j < jarray.length(); j++) {
							JSONObject job = jarray.getJSONObject(j);
							Integer id = job.getInt("id");
							String name = job.getString("name");
							double amount = job.getDouble("amount");

							bean = new ExChangeBean();
							bean.setFixMoneyID(id + "");
							bean.setFixMoneyName(name);
							bean.setFixMoney(amount + "");

							list2.add(bean);
						}

					} else {
						// On an error reply, list1 and list2 stay empty, as the edit left them.
						ToastUtil.showToast(GuHuaActivity.this, Message, 1000);
					}
				} catch (JSONException e) {
					// A malformed reply shows the same message as a network failure; if parsing
					// breaks after NumberType, list1 is already filled while list2 stays null.
					e.printStackTrace();
					ToastUtil.showToast(GuHuaActivity.this, "连接异常，请检测网络！", 1000);
				}
			}

			@Override
			public void onFailure(HttpException error, String arg1) {
				ToastUtil.showToast(GuHuaActivity.this, "连接异常，请检测网络！", 1000);
			}
		});
	}
}
