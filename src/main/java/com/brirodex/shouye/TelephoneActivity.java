/*
 * Runs a mobile top-up screen, with the number typed in or picked from the contacts. Each edit
 * copies the trimmed text into call, and once that is a valid 11-digit mobile number, showTele
 * asks the server for its carrier and the amounts on offer. The answer fills the carrier label and
 * list. Tapping the amount label opens a popup built from list, and picking an entry sets the
 * amount, its id and the price. The top-up button checks login, number and amount, then places
 * order type "1" and saves the number as the one restored on the next visit.
 */
package com.brirodex.shouye;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.DengluDialog;
import com.brirodex.R;
import com.brirodex.adapter.TelePhoneAdapter;
import com.brirodex.bean.ExChangeBean;
import com.brirodex.utils.Contest;
import com.brirodex.utils.StringUtil;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelephoneActivity extends Activity implements View.OnClickListener{

	private RelativeLayout back, xuanze;
	private EditText et_huafei;
	private TextView shouldPay_tele;
	private ImageView chongzhi, change_LinkMan;
	private TextView xzTV, yuntingshang;
	
	private View layoutTele;
	/**
	 * Trimmed text of the number field, refreshed on every edit; both the lookup and the order
	 * read it rather than the field.
	 */
	String call = "";
	RequestParams params;
	private PopupWindow popTele;
	private ExChangeBean bean;
	/**
	 * Amount options from the latest successful lookup; null means the current text has none yet,
	 * so the popup shows a toast instead of opening.
	 */
	private List<ExChangeBean> list;
	
	private String URL;
	
	/**
	 * Set only by picking an entry in the popup; it identifies the chosen amount when the order is
	 * placed.
	 */
	String orderId, telePhoneId;
	String userId;
	
	private TelePhoneAdapter adapter;
	private ListView menulistRight;
	
	String province, city, sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_telephone);
		
		init();
		
		// The watcher is attached after init restores the saved number, so that text never fires
		// it; the lookup for a restored number has to be started here.
		String historyTel = et_huafei.getText().toString().trim();
		if(!historyTel.equals("")){
			showTele(historyTel);
		}
	}

	private void init() {
		
		// An empty id means no user is logged in; the top-up button then shows the login dialog
		// instead of ordering.
		userId = getSharedPreferences("userinfo", Activity.MODE_PRIVATE).getString("userId", "");
		
		change_LinkMan = (ImageView) findViewById(R.id.change_LinkMan);
		back = (RelativeLayout) findViewById(R.id.back);
		chongzhi = (ImageView) findViewById(R.id.chongzhiImg);
		xuanze = (RelativeLayout) findViewById(R.id.xuanze);
		et_huafei = (EditText) findViewById(R.id.et_nickName);
		shouldPay_tele = (TextView) findViewById(R.id.shouldPay_tele);
		xzTV = (TextView) findViewById(R.id.dianhuaXZ);
		yuntingshang = (TextView) findViewById(R.id.yunyingshang);
		
		SharedPreferences share = getSharedPreferences("telNum", Activity.MODE_PRIVATE);
		call = share.getString("phoneNum", "");
		if(call != null){
			et_huafei.setText(call);
		}
		
		// Attached after setText on purpose, see onCreate.
		et_huafei.addTextChangedListener(watcher);
		et_huafei.setOnClickListener(this);
		back.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		xuanze.setOnClickListener(this);
		xzTV.setOnClickListener(this);
		change_LinkMan.setOnClickListener(this);
	}
	
	/**
	 * 输入号码，判断格式之后自动搜索提示运营商以及可选面额
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			call = et_huafei.getText().toString().trim();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Another number: the amount is picked anew from its own lookup.
			list = null;
			xzTV.setText("");
			shouldPay_tele.setText("");
			// Only a valid 11-character number starts a lookup; anything else just clears the
			// carrier label, and list stays null from the line above.
			if(call.length() == 11 && StringUtil.checkMobilephone(call)){
				if(StringUtil.checkMobilephone(call)){
					showTele(call);
				}
			}else{
				yuntingshang.setText("");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Request code 1 is the contact picker started from the change_LinkMan button.
			if(resultCode == RESULT_OK){
				Uri contactData = data.getData();
				Cursor c = managedQuery(contactData, null, null, null, null);
				// The picked contact's URI yields a single row, which moveToFirst selects before
				// the phone lookup reads it.
				c.moveToFirst();
				String phoneNum = getContactPhone(c);
				// Setting the text fires the watcher, so a valid picked number starts a lookup; an
				// empty result clears the field.
				et_huafei.setText(phoneNum);
			}
			break;
		}
	}

	/**
	 * Reads the row's phone-count column; when it is at least 1, it queries all phone rows whose
	 * CONTACT_ID equals the row's id and returns the number of the last mobile-type row, or "" if
	 * there is none.
	 */
	private String getContactPhone(Cursor cursor) {
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phoneResult = "";
		if (1 <= phoneNum) {
			int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
			String contactId = cursor.getString(idColumn);
			Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", new String[]{contactId}, null);
			if (phones.moveToFirst()) {
				while (phones.isAfterLast() == false) {
					int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					// Only TYPE_MOBILE rows are kept and each one overwrites the last; for rows
					// mobile A, home B, mobile C the result is C.
					switch (phone_type) {
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						phoneResult= phoneNumber;
						break;
					}
					phones.moveToNext();
				}
				if (!phones.isClosed()) {
					phones.close();
				}
			}
		}
		return phoneResult;
	}

	@Override
	public void onClick(View v) {
		int ID = v.getId();
		switch (ID) {
		case R.id.back:
			finish();
			break;
		case R.id.chongzhiImg:
			// Checks run in a fixed order and the first one to fail shows its message and stops:
			// login, then number format, then a chosen amount.
			if(userId.equals("")){
				DengluDialog.showDialog(TelephoneActivity.this);
				return;
			}
			if(call.equals("") || !StringUtil.checkMobilephone(call)){
				ToastUtil.showToast(TelephoneActivity.this, "请正确输入手机号", 1000);
				return;
			}
			// The amount label is filled only by the popup and cleared on every edit, so this
			// ensures the amount belongs to the current number.
			if(xzTV.getText().toString().trim().equals("")){
				ToastUtil.showToast(TelephoneActivity.this, "请选择要充值的金额", 1000);
				return;
			}
			PlaceOrderInExchange.placeExchange(TelephoneActivity.this, "1", call, null, telePhoneId, userId, null, null);
			// The file is cleared first, so phoneNum is its only key; onCreate restores it on the
			// next visit.
			SharedPreferences share = getSharedPreferences("telNum", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.clear();
			editor.putString("phoneNum", call);
			editor.commit();
			break;
		case R.id.change_LinkMan:
			// 从联系人中选择手机号码
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 1);
			
			break;
		case R.id.dianhuaXZ:
			// A second tap on the label closes an open popup instead of building a new one.
			if (popTele != null && popTele.isShowing()) {
				popTele.dismiss();
				return;
			}
			
			layoutTele = getLayoutInflater().inflate(
					R.layout.pop_menulist, null);
			menulistRight = (ListView) layoutTele.findViewById(R.id.menulist);
			if (list != null) {
				adapter = new TelePhoneAdapter(list, TelephoneActivity.this);
				menulistRight.setAdapter(adapter);
				
				menulistRight
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								xzTV.setText(list.get(position).getAmount());
								telePhoneId = list.get(position).getTeleMoneyID();
								if (popTele != null && popTele.isShowing()) {
									popTele.dismiss();
								}
								shouldPay_tele.setText(list.get(position).getPrice());
							}
						});
				

				// The popup is as wide as the amount label and drops down below it.
				popTele = new PopupWindow(layoutTele, xzTV.getWidth(),
						LayoutParams.WRAP_CONTENT);
				ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
				popTele.setBackgroundDrawable(cd);
				popTele.setAnimationStyle(R.style.PopupAnimation);
				popTele.update();
				popTele.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popTele.setTouchable(true);
				popTele.setOutsideTouchable(true);
				popTele.setFocusable(true);
				int topBarHeight = xuanze.getBottom();
				// Vertical offset: with xuanze's bottom at 120 and a label 40 tall, y is (120 -
				// 40) / 2 = 40 pixels below the label.
				int y = (topBarHeight - xzTV.getHeight()) / 2;
				popTele.showAsDropDown(xzTV, 0, y);
				// A touch outside the popup dismisses it and is consumed.
				popTele.setTouchInterceptor(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popTele.dismiss();
							return true;
						}
						return false;
					}
				});
				
				break;
			}
			// Reached only when list is null, meaning no lookup has succeeded for the text now in
			// the field.
			ToastUtil.showToast(TelephoneActivity.this, "请正确填写手机号", 1000);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared across lookups so that a newer lookup can cancel one still running.
	 */
	HttpHandler<String> handler = null;
	
	/**
	 * 根据手机号显示运营商和可以充值的面额
	 */
	private void showTele(String number){
		// A request that has not yet finished, failed or been cancelled is cancelled, so a reply
		// for an earlier number cannot overwrite the labels or list.
		if (handler != null
				&& handler.getState() != HttpHandler.State.FAILURE
				&& handler.getState() != HttpHandler.State.SUCCESS
				&& handler.getState() != HttpHandler.State.CANCELLED) {
			handler.cancel();
		}
		
		URL = Contest.URL + "Recharge/Attribution";
		
		params = new RequestParams();
		params.addBodyParameter("number", number);
		params.addBodyParameter("transtype", "1");
		params.addBodyParameter("sign", "123");
		
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 keeps xUtils from reusing a cached reply, so each lookup goes to the
		// server.
		http.configCurrentHttpCacheExpiry(0); 
		http.configDefaultHttpCacheExpiry(0);
		handler = http.send(HttpRequest.HttpMethod.GET, URL, params,
				new RequestCallBack<String>() {

					// On failure the label keeps its previous value and the user is told.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.showToast(TelephoneActivity.this, "连接异常，请检测网络！", 1000);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// The reply carries IsError and Message; if there is no error, Data
							// holds Attribution (province, city, sp) and BillAmount, an array of
							// id, name, amount and price.
							JSONObject resjson = new JSONObject(arg0.result);
							boolean IsError = resjson.getBoolean("IsError");
							String Message = resjson.getString("Message");
							if (IsError) {
								ToastUtil.showToast(TelephoneActivity.this, Message, 1000);
							}else {
								// Data and Attribution are read as strings and parsed again, which
								// works whether the server sends them as objects or as JSON text.
								String Data = resjson.getString("Data");
								JSONObject datajson = new JSONObject(Data);
								
								String Attribution = datajson.getString("Attribution");
								JSONObject ajson = new JSONObject(Attribution);
								province = ajson.getString("province");
								city = ajson.getString("city");
								sp = ajson.getString("sp");
								
								yuntingshang.setText(province + " " + city + " " + sp);
								
								String BillAmount = datajson.getString("BillAmount");
								
								JSONArray array = new JSONArray(BillAmount);
								// A new list replaces the old one only after the carrier parse has
								// succeeded; numbers become strings through double, so amount 50
								// is stored as "50.0".
								list = new ArrayList<ExChangeBean>();
								for(int i = 0; i < array.length(); i++){
									JSONObject json = array.getJSONObject(i);
									Integer id = json.getInt("id");
									String name = json.getString("name");
									double amount = json.getDouble("amount");
									double price = json.getDouble("price");
									
									bean = new ExChangeBean();
									bean.setAmount(amount + "");
									bean.setPrice(price + "");
									bean.setTeleMoneyID(id + "");
									bean.setTeleName(name);
									
									list.add(bean);
								}
							}
						} catch (JSONException e) {
							// Fields set before the error, such as the carrier label, stay changed.
							e.printStackTrace();
							ToastUtil.showToast(TelephoneActivity.this, "连接异常，请检测网络！", 1000);
						}
					}

				});
	}
}
