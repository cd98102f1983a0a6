/*
 * Hosts the four bottom tabs (home, supermarket, cart and me) as fragments in one container and
 * switches between them. Each tab switch runs three steps in order: selectViewStyle marks the tab
 * icon, goneFragment hides every fragment in one transaction, and selectFragment shows or adds the
 * chosen one in a second transaction. The me tab opens only when a userId is saved; otherwise a
 * login dialog appears. initView also schedules a check that compares the saved user position with
 * the shop position and offers a shop change when they are far apart. The back key needs two
 * presses to quit.
 */
package com.brirodex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.brirodex.fragment.ChaoShi;
import com.brirodex.fragment.Me;
import com.brirodex.fragment.ShoppingCar;
import com.brirodex.fragment.ShouYe;
import com.brirodex.shouye.Location;
import com.brirodex.utils.GetUUID;
import com.brirodex.utils.LocationApplication;

public class MainActivity extends BaseFragmentActivity1 implements
		View.OnClickListener {
	private FragmentManager manager;
	private ChaoShi chaoshiFragment;
	private ShouYe shouyeFragment;
	private ShoppingCar shopFragment;
	private Me woFragment;
	private RelativeLayout shouyeR;
	private RelativeLayout chaoshiR;
	private RelativeLayout cheR;
	private RelativeLayout woR;
	private RelativeLayout relaBt;
	private TextView chetext;
	private RelativeLayout xiaoqu;
	private ImageView sousuo;
	private ImageView shouyeimg;
	private ImageView chaoshiimg;
	private ImageView cheimg;
	private ImageView woimg;
	private ImageView imgtishi;
	/** 当前店铺名称 */
	private TextView main_xiaoquming;
	int frgId;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;
	private Intent intent;
	private String ShopName;
	private String latitude;
	private String lontitude;
	private String shoplat;
	private String shoplng;
	
	Handler mHandler;
	String shopID;
	String szImei;
	String totalnum = "";
    private IWXAPI api;
	
    private LocationClient mLocationClient;

	@Override
	protected void initView() {
		manager = getSupportFragmentManager();
		super.initView();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		create(R.layout.activity_main_2);
		
		api = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WECHAT_APP_ID", false);
		
		/* 获取当前设备唯一表示 */
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		szImei = GetUUID.getUUID(tm, this);

		xiaoqu = (RelativeLayout) findViewById(R.id.chang_xiaoqu1);
		sousuo = (ImageView) findViewById(R.id.search_xiaoqu1);
		shouyeimg = (ImageView) findViewById(R.id.shouyeimg);
		chaoshiimg = (ImageView) findViewById(R.id.chaoshiimg);
		cheimg = (ImageView) findViewById(R.id.cheimg);
		woimg = (ImageView) findViewById(R.id.woimg);

		shouyeR = (RelativeLayout) findViewById(R.id.shouyeR); // 首页
		chaoshiR = (RelativeLayout) findViewById(R.id.chaishiR); // 超市
		cheR = (RelativeLayout) findViewById(R.id.cheR); // 车
		woR = (RelativeLayout) findViewById(R.id.woR); // 我的
		chetext = (TextView) findViewById(R.id.chetext); // 购物车字样
		imgtishi = (ImageView) findViewById(R.id.imgtishi);
		relaBt = (RelativeLayout) findViewById(R.id.relaBt); // 底层图标

		main_xiaoquming = (TextView) findViewById(R.id.main_xiaoquming1);
		mLocationClient = ((LocationApplication)getApplication()).mLocationClient;

		xiaoqu.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		shouyeR.setOnClickListener(this);
		chaoshiR.setOnClickListener(this);
		cheR.setOnClickListener(this);
		woR.setOnClickListener(this);
	
		initState();
	
		// The client is started here and stopped at the end of initView, before the delayed check
		// runs, and the check reads the position saved under userinfo rather than the client.
		mLocationClient.start();
		
		// 延迟比较当前位置与店铺位置，距离过远时提示切换店铺
		Handler handler = new Handler();
		// Runs 2 s later. Without a saved position or shop location (empty defaults) it offers nothing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SharedPreferences shareLocation = getSharedPreferences("userinfo", MODE_PRIVATE);
				latitude = shareLocation.getString("latitude", "");
				lontitude = shareLocation.getString("lontitude", "");
				shoplat = shareLocation.getString("shoplat", "");
				shoplng = shareLocation.getString("shoplng", "");
				if (latitude.equals("") || lontitude.equals("") || shoplat.equals("") || shoplng.equals("")) {
					return;
				}
				
				// The saved values must parse as decimals, or Double.parseDouble throws.
				double lat = Double.parseDouble(latitude);
				double lng = Double.parseDouble(lontitude);
				double slat = Double.parseDouble(shoplat);
				double slng = Double.parseDouble(shoplng);
	
				// GetLongDistance takes longitude before latitude, first for the user and then for
				// the shop.
				double distance = LocationDistance.GetLongDistance(lng, lat, slng,
						slat);
	
				// Only a distance above 1000, as GetLongDistance reports it, opens the switch-shop
				// prompt, whose positive button opens the Location screen.
				if (distance > 1000) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
					builder.setMessage("您已不在当前店铺附近，是否切换店铺？");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface,
										int which) {
									builder.create().dismiss();
								}
							});
					builder.setPositiveButton("切换店铺",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									intent = new Intent(MainActivity.this,
											Location.class);
									startActivity(intent);
								}
							});
					builder.create().show();
				}
			}
		}, 2000);
		
		mLocationClient.stop();
	
	}


	// 监听
	@Override
	public void onClick(View v) {
		int ID = v.getId();
		switch (ID) {

		case R.id.chang_xiaoqu1: // 切换地址
			intent = new Intent(this, Location.class);
			startActivity(intent);
			break;

		case R.id.search_xiaoqu1: // 商品搜索
			intent = new Intent(this, SearchGoods.class);
			startActivity(intent);
			break;
		// The tab branches keep one order: icon first, then hide all, then show the chosen
		// fragment. Swapping the last two would hide the fragment just shown.
		case R.id.shouyeR: // 首页
			selectViewStyle(v.getId());
			goneFragment();
			selectFragment(v.getId());
			break;

		case R.id.chaishiR: // 超市
			selectViewStyle(v.getId());
			goneFragment();
			selectFragment(v.getId());
			break;

		case R.id.cheR: // 购物车
			selectViewStyle(v.getId());
			goneFragment();
			selectFragment(v.getId());
			break;

		case R.id.woR: // 我的
			// The me tab needs a saved userId; without one, the tab and its icon stay unchanged
			// and the login dialog appears.
			SharedPreferences shared = getSharedPreferences("userinfo", MODE_PRIVATE);
			String userId = shared.getString("userId", "");
			if (!userId.equals("")) {
				selectViewStyle(v.getId());
				goneFragment();
				selectFragment(v.getId());
			} else {
				DengluDialog.showDialog(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// The extras are read again on every start. A fragmentID of 1 hides the bottom bar, and
		// without a cName extra the title falls back to the saved cityName.
		intent = getIntent();
		ShopName = intent.getStringExtra("cName");
		frgId = intent.getIntExtra("fragmentID", -1);
		if (frgId == 1) {
			relaBt.setVisibility(View.GONE);
		}
		if (ShopName != null) {
			main_xiaoquming.setText(ShopName);
		} else {
			SharedPreferences shared = getSharedPreferences("userinfo", MODE_PRIVATE);
			main_xiaoquming.setText(shared.getString("cityName", ""));
		}

	}

	/* 选择方法 */
	private void selectViewStyle(int ID) {
		// All four icons are reset to their _1 image first, so exactly one ends up on _2; an
		// unknown id leaves none highlighted.
		shouyeimg.setImageResource(R.drawable.shouye_1);
		chaoshiimg.setImageResource(R.drawable.chaoshi_1);
		cheimg.setImageResource(R.drawable.gouwuche_1);
		woimg.setImageResource(R.drawable.wo_1);
		switch (ID) {
		case R.id.shouyeR:
			shouyeimg.setImageResource(R.drawable.shouye_2);
			break;
		case R.id.chaishiR:
			chaoshiimg.setImageResource(R.drawable.chaoshi_2);
			break;
		case R.id.cheR:
			cheimg.setImageResource(R.drawable.gouwuche_2);
			break;
		case R.id.woR:
			woimg.setImageResource(R.drawable.wo_2);
			break;
		default:
			break;
		}
	}

	/* 选择 */
	private void selectFragment(int ID) {
		FragmentTransaction ft = manager.beginTransaction();
		switch (ID) {
		case R.id.shouyeR:
			chetext.setVisibility(View.GONE);
			xiaoqu.setVisibility(View.VISIBLE);
			sousuo.setVisibility(View.VISIBLE);
			imgtishi.setVisibility(View.VISIBLE);
			relaBt.setVisibility(View.VISIBLE);
			// The home and supermarket fragments are created on first use and only shown
			// afterwards, so they keep their state between visits.
			if (shouyeFragment == null) {
				shouyeFragment = new ShouYe();
				ft.add(R.id.gridr_view, shouyeFragment);
			} else {
				ft.show(shouyeFragment);
			}
			break;
		case R.id.chaishiR:
			chetext.setVisibility(View.GONE);
			xiaoqu.setVisibility(View.VISIBLE);
			sousuo.setVisibility(View.VISIBLE);
			imgtishi.setVisibility(View.VISIBLE);
			relaBt.setVisibility(View.VISIBLE);
			if (chaoshiFragment == null) {
				chaoshiFragment = new ChaoShi();
				ft.add(R.id.gridr_view, chaoshiFragment);
			} else {
				ft.show(chaoshiFragment);
			}
			break;
		case R.id.cheR:
			chetext.setVisibility(View.VISIBLE);
			xiaoqu.setVisibility(View.GONE);
			sousuo.setVisibility(View.GONE);
			imgtishi.setVisibility(View.GONE);
			relaBt.setVisibility(View.VISIBLE);
			// goneFragment removes shopFragment and sets it to null, so this branch builds a new
			// ShoppingCar each time the cart tab opens.
			if (shopFragment == null) {
				shopFragment = new ShoppingCar();
				ft.add(R.id.gridr_view, shopFragment);
			} else {
				ft.show(shopFragment);
			}
			break;
		case R.id.woR:
			// The me tab hides the bottom bar and leaves the top bar views as the previous tab set
			// them.
			relaBt.setVisibility(View.GONE);
			if (woFragment == null) {
				woFragment = new Me();
				ft.add(R.id.gridr_view, woFragment);
			} else {
				ft.show(woFragment);
			}
			break;
		default:
			break;
		}
		// This commit goes through the same manager after the one from goneFragment, so the hide
		// runs before the show.
		ft.commit();
	}

	/* 隐藏方法 */
	private void goneFragment() {
		FragmentTransaction ft = manager.beginTransaction();
		if (shouyeFragment != null) {
			ft.hide(shouyeFragment);
		}
		if (chaoshiFragment != null) {
			ft.hide(chaoshiFragment);
		}
		if (shopFragment != null) {
			ft.hide(shopFragment);
			// The cart fragment is removed as well as hidden, and its field is set to null, so it
			// never survives a tab switch.
			ft.remove(shopFragment);
			shopFragment = null;
		}
		if (woFragment != null) {
			ft.hide(woFragment);
		}
		ft.commit();
	}

	private void initState() {
		// At startup no fragment has been added yet, so home is added directly without
		// goneFragment.
		selectFragment(R.id.shouyeR);
		shouyeimg.setImageResource(R.drawable.shouye_2);
	}

	/**
	 * Public entry for switching to the supermarket tab from outside the tab bar; it sets the
	 * icons itself instead of calling selectViewStyle.
	 */
	public void getFg2() {
		goneFragment();
		selectFragment(R.id.chaishiR);
		shouyeimg.setImageResource(R.drawable.shouye_1);
		cheimg.setImageResource(R.drawable.gouwuche_1);
		chaoshiimg.setImageResource(R.drawable.chaoshi_2);
	}

	/** 返回首页 ，fragment为ShouYe */
	public void getFg1() {
		goneFragment();
		selectFragment(R.id.shouyeR);
		chaoshiimg.setImageResource(R.drawable.chaoshi_1);
		cheimg.setImageResource(R.drawable.gouwuche_1);
		shouyeimg.setImageResource(R.drawable.shouye_2);
		woimg.setImageResource(R.drawable.wo_1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		// Two back presses within 2000 ms quit the app. A press at t shows the toast, and a second
		// press at t+1500 finishes, while one at t+2500 only shows the toast again and restarts
		// the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			// System.exit(0) ends the whole process after finish, not just this activity.
			System.exit(0);
		}
	}

}
