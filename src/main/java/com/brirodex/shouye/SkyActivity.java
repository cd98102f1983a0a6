/*
 * Collects an account number, an amount and a phone number and places a transtype "8" order
 * through PlaceOrderInExchange. The watcher on et_skyT keeps call in step with the phone field and
 * only shows a toast when it holds a valid 11-digit number. The charge image first requires a
 * stored userId, then checks in turn for an account, an amount, a valid phone and an amount in the
 * required format, stopping at the first failure with a toast. Only back and the charge image have
 * click handling.
 */
package com.brirodex.shouye;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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

public class SkyActivity extends Activity implements OnClickListener {
	private RelativeLayout back, rlTR;
	String userId;
	private EditText naturalGasNum, et_skyT, Tvxuanze;
	private ImageView chongzhi;
	/**
	 * call follows the phone field on every edit; number and amount are read only when the charge
	 * image is tapped.
	 */
	String call = "", amount = "", number = "";
	String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sky);
		init();

	}

	private void init() {

		userId = getSharedPreferences("userinfo", MODE_PRIVATE).getString(
				"userId", "");
		rlTR = (RelativeLayout) findViewById(R.id.TRrela);
		back = (RelativeLayout) findViewById(R.id.back);
		chongzhi = (ImageView) findViewById(R.id.chongzhiImg);
		Tvxuanze = (EditText) findViewById(R.id.skyxuanze);
		naturalGasNum = (EditText) findViewById(R.id.naturalGasNum);
		et_skyT = (EditText) findViewById(R.id.et_skyT);
		et_skyT.addTextChangedListener(watcher);

		back.setOnClickListener(this);
		chongzhi.setOnClickListener(this);

	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			call = et_skyT.getText().toString().trim();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (call.length() == 11) {
				boolean ismobile = StringUtil.checkMobilephone(call);
				if (ismobile) {
					Toast.makeText(SkyActivity.this, "手机号格式正确",
							Toast.LENGTH_SHORT).show();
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
			number = naturalGasNum.getText().toString().trim();
			amount = Tvxuanze.getText().toString().trim();
			// Digits with an optional two-place fraction: "50" and "50.00" pass, "50.5", "50." and
			// ".50" fail.
			String amountRegex = "^[0-9]+(\\.[0-9]{2})?$";
			// The login check comes first, so without a userId none of the field checks run.
			if (userId.equals("")) {
				// 登陆提示框
				DengluDialog.showDialog(SkyActivity.this);
			} else {
				if (number.equals("")) {
					ToastUtil.showToast(SkyActivity.this, "请输入要缴费的账号",
							1000);
					return;
				}
				if (amount.equals("")) {
					ToastUtil.showToast(SkyActivity.this, "请输入要缴纳的金额",
							1000);
					return;
				}
				// The phone is checked again here because the watcher only shows a toast and
				// blocks nothing.
				if (call.equals("") || StringUtil.checkMobilephone(call) != true) {
					ToastUtil.showToast(SkyActivity.this, "请正确输入手机号码",
							1000);
					return;
				}
				if (!Pattern.matches(amountRegex, amount)) {
					ToastUtil.showToast(SkyActivity.this, "请正确输入缴费金额，确认到小数点后两位",
							1000);
					return;
				}
				// Maps to transtype "8", number = account, mid = userId, mobile = call and amount
				// as typed; type and id are null.
				PlaceOrderInExchange.placeExchange(SkyActivity.this, "8",
						number, null, null, userId, call, amount);
			}
			break;

		default:
			break;
		}
	}

}
