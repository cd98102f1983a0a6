/*
 * Shows a category screen: a horizontal strip of category names above a grid of goods, with a back
 * button that closes the activity. onCreate drops the title bar and inflates the layout. It then
 * lets init() look up the views and wire the click listeners, before showHList() and showGrid()
 * fill them from fixed in-memory lists. The strip's adapter is created in showHList(), after
 * init() has registered the strip's listener, so that listener only reaches the adapter on a later
 * tap. Tapping a category moves the strip adapter's highlight to that position.
 */
package com.brirodex.chaoshi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirodex.R;
import com.brirodex.adapter.ChaoShiGridAdapter;
import com.brirodex.adapter.HorizontalListViewAdapter;
import com.brirodex.bean.ChaoShiBean_hList;
import com.brirodex.bean.ClassDetailBean;
import com.brirodex.customview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class ClassifyDetail extends Activity implements GestureDetector.OnGestureListener,
		AdapterView.OnItemClickListener {
	// 头部
	private RelativeLayout head_back;
	private TextView headName;
	private HorizontalListView classifyName;
	private GridView classify_grid;
	private ChaoShiBean_hList bean;
	private List<ChaoShiBean_hList> list;
	private ClassDetailBean cBean;
	private List<ClassDetailBean> clist;
	private HorizontalListViewAdapter hAdapter;
	private ChaoShiGridAdapter adapter;
	private Intent intent;
	/**
	 * cid comes from the launching intent and shopId from the "userinfo" preferences; both are
	 * null until onCreate assigns them.
	 */
	String cid, shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chaoshi_classifydetail);
		// init() must come before showHList() and showGrid(), which set adapters on the views it
		// looks up.
		init();
		intent = getIntent();
		cid = intent.getStringExtra("cid");
		SharedPreferences pref = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		// Falls back to an empty string when no shopId has been stored.
		shopId = pref.getString("shopId","");
		showHList();
		showGrid();
	}

	private void init() {
		head_back =(RelativeLayout)findViewById(R.id.head_back);	
		headName = (TextView) findViewById(R.id.head_classifyDetail);
		classifyName = (HorizontalListView) findViewById(R.id.classifyNames);
		classify_grid = (GridView) findViewById(R.id.classify_grid);
		classifyName.setOnItemClickListener(this);
		// For the GridView, the anonymous listener set below replaces this one, because an
		// AdapterView keeps a single item click listener.
		classify_grid.setOnItemClickListener(this);
		
		//返回按钮
		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// hAdapter is still null at this point; it is only dereferenced on a tap, after
		// showHList() has created it.
		classifyName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hAdapter.setSelectPosition(position);
			}
		});
		// Empty body: a tap on a grid cell triggers no action.
		classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Builds six category entries with "全部" first, creating a fresh ChaoShiBean_hList for each
	 * add; reusing one instance would leave the list holding the same object six times, all named
	 * "矿泉水".
	 */
	private void showHList() {
		list = new ArrayList<ChaoShiBean_hList>();
		bean = new ChaoShiBean_hList();
		bean.setClassName("全部");
		list.add(bean);
		bean = new ChaoShiBean_hList(); 
		bean.setClassName("饮用水");
		list.add(bean);
		bean = new ChaoShiBean_hList(); 
		bean.setClassName("苏打水");
		list.add(bean);
		bean = new ChaoShiBean_hList();	
		bean.setClassName("纯净水");
		list.add(bean);
		bean = new ChaoShiBean_hList();
		bean.setClassName("含氧水");
		list.add(bean);
		bean = new ChaoShiBean_hList();
		bean.setClassName("矿泉水");
		list.add(bean);
		hAdapter = new HorizontalListViewAdapter(this, list);
		classifyName.setAdapter(hAdapter);
		// Highlights index 0, the "全部" entry, on first display; a later tap at position 3 moves
		// the highlight to "纯净水".
		hAdapter.setSelectPosition(0);
	}

	/**
	 * Fills the grid with five separately created but identical entries (500ml, ￥1.0). This
	 * adapter takes the list before the context, the reverse order of HorizontalListViewAdapter.
	 */
	private void showGrid() {
		clist = new ArrayList<ClassDetailBean>();

		cBean = new ClassDetailBean();
		cBean.setGoodsName("矿泉水");
		cBean.setGoodsStand("规格：500ml");
		cBean.setPrice("￥1.0");
		clist.add(cBean);

		cBean = new ClassDetailBean();
		cBean.setGoodsName("矿泉水");
		cBean.setGoodsStand("规格：500ml");
		cBean.setPrice("￥1.0");
		clist.add(cBean);

		cBean = new ClassDetailBean();
		cBean.setGoodsName("矿泉水");
		cBean.setGoodsStand("规格：500ml");
		cBean.setPrice("￥1.0");
		clist.add(cBean);

		cBean = new ClassDetailBean();
		cBean.setGoodsName("矿泉水");
		cBean.setGoodsStand("规格：500ml");
		cBean.setPrice("￥1.0");
		clist.add(cBean);

		cBean = new ClassDetailBean();
		cBean.setGoodsName("矿泉水");
		cBean.setGoodsStand("规格：500ml");
		cBean.setPrice("￥1.0");
		clist.add(cBean);

		adapter = new ChaoShiGridAdapter(clist, this);

		classify_grid.setAdapter(adapter);
	}

	/**
	 * No gesture callback acts; each boolean one returns false, reporting the event as not
	 * consumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * Compares the tapped position with the R.id.classifyNames view id; every other value falls
	 * through to the empty default branch.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (position) {
		case R.id.classifyNames:
			hAdapter.setSelectPosition(position);
			break;				
		default:
			break;
		}
	}
}
