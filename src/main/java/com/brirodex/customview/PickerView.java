package com.brirodex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A vertical wheel of strings: drag it, and the entry left in the middle is reported to the listener. */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> data = new ArrayList<String>();
	private int selected;
	private float moveLen;
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener listener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> datas) {
		data = datas;
		selected = 0;
		moveLen = 0;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	private float rowHeight() {
		return Math.max(getHeight(), 1) / 5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float row = rowHeight();
		paint.setTextSize(row * 0.45f);
		for (int i = Math.max(0, selected - 3); i < Math.min(data.size(), selected + 4); i++) {
			float y = getHeight() / 2f + (i - selected) * row + moveLen;
			float dist = Math.abs(y - getHeight() / 2f) / row;
			paint.setColor(dist < 0.5f ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xAA, 0xAA, 0xAA));
			canvas.drawText(data.get(i), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data.isEmpty()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			moveLen += event.getY() - lastY;
			lastY = event.getY();
			float row = rowHeight();
			while (moveLen > row / 2 && selected > 0) {
				selected--;
				moveLen -= row;
			}
			while (moveLen < -row / 2 && selected < data.size() - 1) {
				selected++;
				moveLen += row;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moveLen = 0;
			invalidate();
			if (listener != null) {
				listener.onSelect(data.get(selected));
			}
			break;
		}
		return true;
	}
}
