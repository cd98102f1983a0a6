package com.brirodex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirodex.R;

/**
 * 超市 tab: hosts the category list, the sub-category strip and the goods grid. The three talk to
 * each other through their static methods; the grid is added first so its handler exists before
 * the others ask it to load, and the strip before the list, whose reply filters the strip's.
 */
public class ChaoShi extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_chaoshi, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.chaoshiGrid, new ChaoShi_GridView())
					.add(R.id.chaoshHList, new ChaoShi_HlistView())
					.add(R.id.chaoshiList, new ChaoShi_ListView()).commit();
		}
	}
}
