/*
 * Serves a fixed list of fragments as pager pages, where page i is list element i.
 */
package com.brirodex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages made of the given fragments, in order. */
public class ViewPageAdapter extends FragmentPagerAdapter {

	private final List<Fragment> list;

	public ViewPageAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		// The list must not be null, because its size is read on every count request.
		return list.size();
	}
}
