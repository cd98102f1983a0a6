package com.brirodex.swipemenulistview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A list row: the adapter's view with the menu items to its right, slid left by offset px. */
class SwipeMenuLayout extends FrameLayout {

	final SwipeMenu menu;
	final LinearLayout menuView;
	View content;
	int position;
	int menuWidth;
	private int offset;

	SwipeMenuLayout(View content, SwipeMenu menu, final SwipeMenuListView list) {
		super(menu.getContext());
		this.content = content;
		this.menu = menu;
		menuView = new LinearLayout(getContext());
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			ImageView iv = new ImageView(getContext());
			iv.setBackgroundDrawable(item.getBackground());
			if (item.getIcon() != 0) {
				iv.setImageResource(item.getIcon());
			}
			iv.setScaleType(ImageView.ScaleType.CENTER);
			final int index = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					list.menuItemClicked(SwipeMenuLayout.this, index);
				}
			});
			menuView.addView(iv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			menuWidth += item.getWidth();
		}
		addView(content);
		addView(menuView);
	}

	void setContent(View newContent) {
		if (newContent != content) {
			removeView(content);
			content = newContent;
			addView(content, 0);
		}
	}

	int getOffset() {
		return offset;
	}

	void setOffset(int value) {
		offset = Math.max(0, Math.min(menuWidth, value));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		content.measure(widthMeasureSpec,
				getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
		int h = content.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		setMeasuredDimension(content.getMeasuredWidth(), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		content.layout(-offset, 0, w - offset, b - t);
		menuView.layout(w - offset, 0, w - offset + menuWidth, b - t);
	}
}
