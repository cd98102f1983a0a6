/*
 * Two-tab orders screen. A ViewPager hosts two order-list fragments, and two header tabs follow
 * the current page. A tab click or a settling swipe clears both tabs, then highlights the chosen
 * one in orange, shows its underline and moves the pager, keeping currentPage in step. The intent
 * extra bb picks the starting tab. onCreate must build the adapter before init attaches it, and
 * must run init before initFragment, which needs the views.
 */
package com.brirodex.wo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirodex.R;
import com.brirodex.adapter.ViewPageAdapter;
import com.brirodex.fragment.MedingdanFragment1;
import com.brirodex.fragment.MedingdanFragment2;

import java.util.ArrayList;
import java.util.List;

public class DingDanActivity extends FragmentActivity{
	private RelativeLayout rela_doing;
	private RelativeLayout rela_over;
	private TextView doing;
	private TextView over;
	private TextView order_line1;
	private TextView order_line2;
	private ViewPager pager;
	private List<Fragment> list;
	private MedingdanFragment1 Mefragmentjx;
	private MedingdanFragment2 Mefragmentjs;
	private RelativeLayout head_back;
	private FragmentManager manager;		
	private Intent intent;
	private ViewPageAdapter adapter;
	/**
	 * ARGB colors for the selected and the unselected tab text.
	 */
	private int orange = 0xccff764c;
	private int black = 0xcc000000; 
	private myOnClick iconListen;
	private pagerListener  pagerListen;
   /**
    * Index of the highlighted page; it stays -1 until initFragment sets it to 0 or 1.
    */
   private int currentPage;
   private String startTab;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dingdan);
		currentPage = -1;
		startTab = "";
		manager = getSupportFragmentManager();
		initViewPager();
		init();
		initFragment();
		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * 初始化状态，即布局初始化
	 */
	private void initViewPager() {
		list = new ArrayList<Fragment>();
		Mefragmentjx = new MedingdanFragment1();
		Mefragmentjs = new MedingdanFragment2();
		list.add(Mefragmentjx);
		list.add(Mefragmentjs);
		// The order of the fragments fixes the page indexes: MedingdanFragment1 is page 0 and
		// MedingdanFragment2 is page 1.
		adapter = new ViewPageAdapter(manager, list);
	}
	private void init() {
		iconListen = new myOnClick();
		pagerListen = new pagerListener();
		intent = getIntent();
		// Null when the extra is absent, a case initFragment handles.
		startTab = intent.getStringExtra("bb");
		rela_doing = (RelativeLayout) findViewById(R.id.rela_doing);
		rela_over = (RelativeLayout) findViewById(R.id.rela_over);
		doing = (TextView) findViewById(R.id.doing);
		over = (TextView) findViewById(R.id.over);
		order_line1 = (TextView) findViewById(R.id.order_line1);
		order_line2 = (TextView) findViewById(R.id.order_line2);
		pager = (ViewPager) findViewById(R.id.dd_viewPager);
		head_back = (RelativeLayout) findViewById(R.id.head_back);
		iconListen = new myOnClick();
		pagerListen = new pagerListener();
		rela_doing = (RelativeLayout) findViewById(R.id.rela_doing);
		rela_over = (RelativeLayout) findViewById(R.id.rela_over);
		doing = (TextView) findViewById(R.id.doing);
		over = (TextView) findViewById(R.id.over);
		order_line1 = (TextView) findViewById(R.id.order_line1);
		order_line2 = (TextView) findViewById(R.id.order_line2);
		pager = (ViewPager) findViewById(R.id.dd_viewPager);
		pager.setAdapter(adapter);
		// Page changes are reported to pagerListener, which updates the tabs to match.
		pager.setOnPageChangeListener(pagerListen);
		rela_doing.setOnClickListener(iconListen);
		rela_over.setOnClickListener(iconListen);
	}
	//默认状态
	private void initState() {
		doing.setTextColor(orange);
		order_line1.setVisibility(View.VISIBLE);	
		pager.setCurrentItem(0);
		currentPage = 0;
	}
	//默认状态
	private void initFragment() {
		// Only the exact value 666 opens on the second page; null or any other value falls back to
		// the first.
		if(startTab != null && startTab.equals("666")){
			over.setTextColor(orange);
			order_line2.setVisibility(View.VISIBLE);
			pager.setCurrentItem(1);
			currentPage = 1;
		}else{
			initState();
		}
	}
	
	//点击哪个就高亮哪个（也接受页面序号）
	private void IconChange(int num) {
		// Accepts either a page index or a tab view id, so the pager listener and the click
		// listener share one switch; for example, a swipe to page 1 passes 1 and a tap on
		// rela_over passes its id, and both select the second tab.
		switch (num) {
		case 0:
		case R.id.rela_doing:
			doing.setTextColor(orange);
			order_line1.setVisibility(View.VISIBLE);
			pager.setCurrentItem(0);
			currentPage = 0;
			break;
		case 1:
		case R.id.rela_over:
			over.setTextColor(orange);
			order_line2.setVisibility(View.VISIBLE);
			pager.setCurrentItem(1);
			currentPage = 1;
			break;

		// Any other value leaves the tabs as clearChoise left them.
		default:
			break;
		}
	}
	//清除选择的状态
	private void clearChoise() {
		doing.setTextColor(black);
		order_line1.setVisibility(View.GONE);
		over.setTextColor(black);
		order_line2.setVisibility(View.GONE);
	}
	
	private class myOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Clearing first ensures that only one tab stays highlighted.
			clearChoise();
			IconChange(v.getId());
		}
	}
	private class pagerListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// At SETTLING a released swipe has already chosen its target, so getCurrentItem gives
			// the page to highlight.
			if(arg0 == ViewPager.SCROLL_STATE_SETTLING){
				clearChoise();
				IconChange(pager.getCurrentItem());
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
		}
	}
}
