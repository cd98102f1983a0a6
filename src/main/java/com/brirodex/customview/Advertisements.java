/*
 * Builds an auto-advancing image banner. initView inflates the board, makes one page and one
 * indicator dot per JSON entry, installs a pager adapter over those pages and starts the timer.
 * The next runnable moves one page every timeDelay ms and reschedules itself until the board is
 * detached. Page changes repaint the dots through onPageSelected. pages and dots are fields that
 * only grow, so a second initView call appends to the same lists.
 */
package com.brirodex.customview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirodex.R;
import com.brirodex.imageloader.ImageLoader;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Picture banner built from a JSON array of {"head_img": url}; it moves on every timeDelay ms. */
public class Advertisements implements ViewPager.OnPageChangeListener {

	private final Context context;
	private final boolean fitXY;
	private final LayoutInflater inflater;
	private final int timeDelay;
	private final Handler handler = new Handler();
	/**
	 * Built once in initView. The adapter adds and removes these same view objects rather than
	 * creating new ones.
	 */
	private final List<View> pages = new ArrayList<View>();
	/**
	 * Parallel to pages: dot i marks page i.
	 */
	private final List<ImageView> dots = new ArrayList<ImageView>();
	private ViewPager pager;

	public Advertisements(Context context, boolean fitXY, LayoutInflater inflater, int timeDelay) {
		this.context = context;
		this.fitXY = fitXY;
		this.inflater = inflater;
		this.timeDelay = timeDelay;
	}

	public View initView(JSONArray advertiseArray) {
		View board = inflater.inflate(R.layout.advertisement_board, null);
		pager = (ViewPager) board.findViewById(R.id.vpAdvertise);
		LinearLayout dotBar = (LinearLayout) board.findViewById(R.id.ll);
		ImageLoader loader = new ImageLoader(context);
		for (int i = 0; i < advertiseArray.length(); i++) {
			View page = inflater.inflate(fitXY ? R.layout.advertisement_item_fitxy
					: R.layout.advertisement_item_fitcenter, null);
			// Each array entry must be a JSON object carrying head_img.
			loader.DisplayImage(advertiseArray.optJSONObject(i).optString("head_img"),
					(ImageView) page.findViewById(R.id.ivAdvertise));
			pages.add(page);
			ImageView dot = new ImageView(context);
			dot.setPadding(4, 4, 4, 4);
			// Dots are 24 × 24 px with 4 px padding. These sizes are raw pixels, not dp.
			dotBar.addView(dot, new LinearLayout.LayoutParams(24, 24));
			dots.add(dot);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page view itself is returned as the key, which is why isViewFromObject
				// compares by identity.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(this);
		// The listener is installed after the adapter, so page 0's dot is lit by hand.
		onPageSelected(0);
		// With zero or one page no timer starts. This also keeps next from taking a modulo by
		// zero.
		if (pages.size() > 1) {
			handler.postDelayed(next, timeDelay);
		}
		// Stops once the banner is gone from the screen.
		board.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			// Nothing is reposted on reattach, so after a detach the banner stays on its current
			// page.
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				handler.removeCallbacks(next);
			}
		});
		return board;
	}

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps around with animation. With 3 pages, page 2 goes to (2 + 1) % 3 = 0.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
			// Reschedules itself, so exactly one tick is pending from the single post in initView
			// until removeCallbacks runs.
			handler.postDelayed(this, timeDelay);
		}
	};

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.size(); i++) {
			// Only the selected index gets the lighted drawable, and every other dot is reset on
			// each change.
			dots.get(i).setImageResource(i == position ? R.drawable.point_yellow_lighted
					: R.drawable.point_yellow_normal);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
