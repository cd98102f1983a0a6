/*
 * Collects an account number, a phone number and an amount for a payment. It checks these in order
 * and then passes them to PlaceOrderInExchange.placeExchange with type "7". The phone number is
 * not read on click; the TextWatcher copies it into call on every edit.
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

public class DianfeiActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rlDF;
	private EditText dianTv;
	private RelativeLayout back;
	private ImageView chongzhi;
	private EditText electricNum,et_dianfeiT;
	String orderId;
	/**
	 * This stays empty until the user types in et_dianfeiT, and the watcher refreshes it on each
	 * change.
	 */
	String call ="";
	String userId,number="",amount="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dianfei);
		init();
	}

	private void init() {
		SharedPreferences share = getSharedPreferences("userinfo",MODE_PRIVATE);
		 // An empty userId sends the click to DengluDialog before any field is checked.
		 userId = share.getString("userId", "");
		rlDF = (RelativeLayout) findViewById(R.id.DFrela);
		back = (RelativeLayout) findViewById(R.id.back);
		chongzhi = (ImageView) findViewById(R.id.chongzhiImg);
		dianTv = (EditText) findViewById(R.id.dianTv);
		electricNum = (EditText) findViewById(R.id.electricNum);
		et_dianfeiT = (EditText) findViewById(R.id.et_dianfeiT);
		et_dianfeiT.addTextChangedListener(watcher);
		back.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int ID = v.getId();
		switch (ID) {
		case R.id.back:
			finish();
			break;

		case R.id.chongzhiImg:
			number = electricNum.getText().toString().trim();
			amount = dianTv.getText().toString().trim();
			// The pattern accepts digits, optionally followed by a dot and exactly two digits. So
			// "12" and "12.50" pass, while "12.5" and ".50" fail.
			String amountRegex = "^[0-9]+(\\.[0-9]{2})?$";
			// The checks run in this order: login, account, phone, amount present, amount format.
			// The first failure shows its prompt and returns.
			if(userId.equals("")){
				DengluDialog.showDialog(this);
				return;
			}
			if (number.equals("")) {
				ToastUtil.showToast(DianfeiActivity.this, "请输入要缴费的账号", 1000);
				return;
			}
			if(call.equals("")){
				ToastUtil.showToast(this, "请输入手机号", 1000);
				return;
			}
			if (amount.equals("")) {
				ToastUtil.showToast(DianfeiActivity.this, "请输入充值金额", 1000);
				return;
			}
			if (!Pattern.matches(amountRegex, amount)) {
				ToastUtil.showToast(DianfeiActivity.this, "请正确输入缴费金额，确认到小数点后两位", 1000);
				return;
			}
			PlaceOrderInExchange.placeExchange(this,"7", number, null, null, userId, call, amount);
			break;

		default:
			break;
		}
	}
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			call = et_dianfeiT.getText().toString().trim();
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			// A confirmation toast appears only when the text is exactly 11 characters and
			// checkMobilephone accepts it; other input gets no message.
			if(call.length() == 11){
				 if(StringUtil.checkMobilephone(call)==true){
					 if(StringUtil.checkMobilephone(call)){
						 Toast.makeText(DianfeiActivity.this, "手机号格式正确", Toast.LENGTH_SHORT).show();
					 }
			 }
		  }
		}
	}; 

}
