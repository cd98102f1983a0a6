/*
 * Implements pull-to-refresh over its first child. onInterceptTouchEvent takes over a downward
 * drag only when the child is already at its top. onTouchEvent turns the drag into pull, and
 * setPull moves the child and redraws a coloured header with a circle. Releasing past headHeight
 * locks the layout in the refreshing state until finishRefreshing is called. While refreshing,
 * every touch is consumed here.
 */
package com.brirodex.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brirodex.R;

/**
 * Pull-down-to-refresh container around one scrolling child. Pulled far enough and let go, it stays open
 * showing a circle and calls refreshing(); finishRefreshing() closes it and calls completeRefresh().
 */
public class CircleRefreshLayout extends FrameLayout {

	public interface OnCircleRefreshListener {
		void completeRefresh();

		void refreshing();
	}

	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint forePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float headHeight;
	private final int circleSmaller;
	/**
	 * The current header height in px, from 0 to 2 × headHeight. The child is translated down by
	 * the same amount.
	 */
	private float pull;
	private float downY;
	private boolean refreshing;
	private OnCircleRefreshListener listener;

	public CircleRefreshLayout(Context context) {
		this(context, null);
	}

	public CircleRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirCleRefreshLayout);
		backPaint.setColor(a.getColor(R.styleable.CirCleRefreshLayout_AniBackColor, Color.rgb(0xFF, 0x88, 0x00)));
		forePaint.setColor(a.getColor(R.styleable.CirCleRefreshLayout_AniForeColor, Color.WHITE));
		// The number of px taken off the circle's radius, 6 by default.
		circleSmaller = a.getInt(R.styleable.CirCleRefreshLayout_CircleSmaller, 6);
		a.recycle();
		// 60 dp. This is both the pull needed to trigger a refresh and the height held while
		// refreshing.
		headHeight = 60 * getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnCircleRefreshListener listener) {
		this.listener = listener;
	}

	public void finishRefreshing() {
		refreshing = false;
		// Resets and notifies the listener even when no refresh was running.
		setPull(0);
		if (listener != null) {
			listener.completeRefresh();
		}
	}

	private View content() {
		return getChildAt(0);
	}

	private void setPull(float value) {
		pull = value;
		if (content() != null) {
			content().setTranslationY(pull);
		}
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || content() == null) {
			// While refreshing, every event is intercepted, so the child receives no touches. With
			// no child, nothing is intercepted.
			return refreshing;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Takes the gesture only after a downward move of over 10 px while the child cannot
			// scroll further up, so scrolling inside the child still works.
			return ev.getY() - downY > 10 && !content().canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when nothing below takes the down event. Otherwise downY was set in
			// onInterceptTouchEvent.
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Halving the drag adds resistance, and the clamp keeps pull within 0..2 × headHeight.
			// For example, with headHeight 120 px, a 300 px drag gives 150, and a 600 px drag caps
			// at 240.
			setPull(Math.max(0, Math.min(headHeight * 2, (ev.getY() - downY) / 2)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is handled like UP, so a cancelled drag past the threshold still starts a
			// refresh.
			if (pull >= headHeight) {
				refreshing = true;
				setPull(headHeight);
				if (listener != null) {
					listener.refreshing();
				}
			} else {
				setPull(0);
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (pull > 0) {
			canvas.drawRect(0, 0, getWidth(), pull, backPaint);
			// The circle grows with the pull up to headHeight, then stays that size. With
			// headHeight 120 px and circleSmaller 6, the radius peaks at 54 px.
			float radius = Math.min(pull, headHeight) / 2 - circleSmaller;
			if (radius > 0) {
				canvas.drawCircle(getWidth() / 2f, pull / 2, radius, forePaint);
			}
		}
		// Children draw after the header, so the header shows only in the gap opened by the
		// child's translation.
		super.dispatchDraw(canvas);
	}
}
