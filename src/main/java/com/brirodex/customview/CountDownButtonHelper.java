package com.brirodex.customview;

import android.os.CountDownTimer;
import android.widget.Button;

/** Counts a button down each second; at the end it shows the finish text and is enabled again. */
public class CountDownButtonHelper {

	public interface OnFinishListener {
		void finish();
	}

	private final Button button;
	private final String finishText;
	private final CountDownTimer timer;
	private OnFinishListener listener;

	public CountDownButtonHelper(Button button, String finishText, int maxSec, int intervalSec) {
		this.button = button;
		this.finishText = finishText;
		// A little over maxSec so the first tick shows maxSec itself.
		timer = new CountDownTimer(maxSec * 1000L + 50, intervalSec * 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				CountDownButtonHelper.this.button.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				CountDownButtonHelper.this.button.setEnabled(true);
				CountDownButtonHelper.this.button.setText(CountDownButtonHelper.this.finishText);
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public void start() {
		button.setEnabled(false);
		timer.start();
	}
}
