/*
 * Runs a water bill payment form with an account number, an amount and a contact mobile number. A
 * watcher on the phone field copies its trimmed text into call and shows a hint toast once the
 * number is valid. The pay button checks login and the three inputs in a fixed order, then places
 * order type "6" with the account, user, phone and amount.
 */
package com.brirodex.shouye;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brirodex.DengluDialog;
import com.brirodex.R;
import com.brirodex.utils.StringUtil;
import com.brirodex.utils.ToastUtil;

import java.util.regex.Pattern;

public class WaterActivity extends Activity implements View.OnClickListener{
	
	private RelativeLayout back,rlSF;
	private EditText shuiTv, et_waterT, waterNum;
	private ImageView chongzhi;
	
	String call = "";
	String amount = "";
	String number = "";
	String orderId;
	String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_water);
		
		init();
	}
	
	private void init() {
		SharedPreferences sh = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		// An empty id means no user is logged in; paying then opens the login dialog.
		userId = sh.getString("userId", "");
		
		rlSF = (RelativeLayout) findViewById(R.id.SFRela);
		back = (RelativeLayout) findViewById(R.id.back);
		chongzhi = (ImageView) findViewById(R.id.chongzhiImg);
		shuiTv = (EditText) findViewById(R.id.shuiTv);
		waterNum = (EditText) findViewById(R.id.waterNum);
		et_waterT = (EditText) findViewById(R.id.et_waterT);
		
		// Only the phone field is watched, so call follows it, while the account and amount are
		// read when the button is tapped.
		et_waterT.addTextChangedListener(watcher);
		
		back.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
	}
	
	/**
	 * 输入手机号，格式正确时给出提示
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			call = et_waterT.getText().toString().trim();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Shows a confirmation and nothing else; an invalid number is caught only when the
			// button is tapped.
			if(call.length() == 11 && StringUtil.checkMobilephone(call)){
				if(StringUtil.checkMobilephone(call)){
					Toast.makeText(WaterActivity.this, "手机号格式正确", Toast.LENGTH_SHORT).show();
				}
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
			number = waterNum.getText().toString().trim();
			amount = shuiTv.getText().toString().trim();
			
			// Whole digits, optionally followed by a point and exactly two digits: "12" and
			// "12.50" pass, while "12.5" and ".50" are refused.
			String amountRegex = "^[0-9]+(\\.[0-9]{2})?$";
			// The first failed check shows its message and stops: login, then account, amount,
			// phone, then amount format.
			if(userId.equals("")){
				DengluDialog.showDialog(WaterActivity.this);
				return;
			}
			if(number.equals("")){
				ToastUtil.showToast(WaterActivity.this, "请输入要缴费的账户", 1000);
				return;
			}
			if(amount.equals("")){
				ToastUtil.showToast(WaterActivity.this, "请输入要缴纳的金额", 1000);
				return;
			}
			if(call.equals("") || !StringUtil.checkMobilephone(call)){
				ToastUtil.showToast(WaterActivity.this, "请正确输入手机号", 1000);
				return;
			}
			if(!Pattern.matches(amountRegex, amount)){
				ToastUtil.showToast(WaterActivity.this, "请正确输入缴费金额，确认到小数点后两位", 1000);
				return;
			}
			
			// The account goes in the number slot and the phone and amount go last; the id slot is
			// null because no amount option is picked here.
			PlaceOrderInExchange.placeExchange(WaterActivity.this, "6", number, null, null, userId, call, amount);
			
			break;
		default:
			break;
		}
	}
}
