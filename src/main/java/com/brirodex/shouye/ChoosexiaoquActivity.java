/*
 * Second step of the location choice. It reads cityId from the intent, requests that city's areas
 * into the left list, and on an area tap requests that area's shops into the right list through
 * the inner showShop listener. Tapping a shop saves its name, coordinates and id to the "userinfo"
 * preferences, opens MainActivity with the name as "cName", and finishes. It reuses the layout of
 * the province/city screen, and one ntc object serves both requests, with requestUrl overwritten
 * each time.
 */
package com.brirodex.shouye;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.brirodex.MainActivity;
import com.brirodex.R;
import com.brirodex.adapter.DizhiShengAdapter;
import com.brirodex.adapter.ShopNameAdapter;
import com.brirodex.bean.DizhiSheng;
import com.brirodex.bean.ShopNameBean;
import com.brirodex.net.BaseActivity;
import com.brirodex.net.NetRequestConstent;
import com.brirodex.utils.Contest;
import com.brirodex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosexiaoquActivity extends BaseActivity implements View.OnClickListener,Response.Listener<JSONObject>{
	private String URL;
	/**
	 * This is overwritten for each parsed area, so it ends up holding the last row's id.
	 * showStore's parameter of the same name shadows it.
	 */
	Integer aId;
	private RelativeLayout back;
	
	private TextView tv;
	private TextView line;
	private RelativeLayout dianpu_text;
	
	private ListView lv;
	private ListView shilv;
	
	private List<DizhiSheng> list=new ArrayList<DizhiSheng>();//区的集合
	private DizhiSheng bean;
	
	private DizhiShengAdapter adapter;
	private ShopNameAdapter sAdapter;
	
	private RelativeLayout rela;
	
	private List<ShopNameBean> sList;//区域商店的集合
	private ShopNameBean sBean;
	private NetRequestConstent<Object> ntc = new NetRequestConstent<Object>();
	/**
	 * These fields hold the values of the shop being parsed; each bean receives copies of them as
	 * strings.
	 */
	String shopname;
	double shoplng;
	double shoplat;
	Integer shopId;
	private Intent intent;
	private String cityId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chooseaddress);
		init();
		// cityId is read from the intent in init, so this call must follow init. If the extra is
		// absent, string concatenation puts "null" into the URL.
		showAddr(cityId);
	}
	
	private void init(){
		intent = getIntent();
		cityId = intent.getStringExtra("cityId");
		URL=Contest.URL;
		back=(RelativeLayout)findViewById(R.id.head_back);
		back.setOnClickListener(this);
		
		lv=(ListView)findViewById(R.id.lv);
		shilv=(ListView)findViewById(R.id.lv1);
		tv=(TextView)findViewById(R.id.text);
		line=(TextView)findViewById(R.id.line);
		rela=(RelativeLayout)findViewById(R.id.rela);
		dianpu_text=(RelativeLayout)findViewById(R.id.dianpu_text);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				adapter.setSelectPosition(arg2);
				// The tapped area's id string selects which shops showStore requests.
				showStore(list.get(arg2).getAreaID());
			}
		});
		shilv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ChoosexiaoquActivity.this,MainActivity.class);
				
				// The shop name is used both as the cName extra and as the cityName preference.
				intent.putExtra("cName", sList.get(arg2).getShopName());
				SharedPreferences share=getSharedPreferences("userinfo",MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				editor.putString("cityName", sList.get(arg2).getShopName());
				// The coordinates arrive as strings built from doubles, for example 30.5 becomes
				// "30.5".
				editor.putString("shoplat", sList.get(arg2).getShopLat());
				editor.putString("shoplng", sList.get(arg2).getShopLon());
				editor.putString("shopId", sList.get(arg2).getShopId());
				// commit writes synchronously, so the values are stored before MainActivity starts
				// and can read them.
				editor.commit();
				startActivity(intent);
				finish();
			}
		});
	}


	@Override
	public void onClick(View v) {
		int ID = v.getId();
		switch (ID) {
		case R.id.head_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 区  
	 */
	private void showAddr(String cId){
		ntc.setType(HttpRequestType.GET);
		ntc.requestUrl=URL+"Areas/AllById?sign=123&id="+cId;
		getServer(ntc,this,this);
		
	}


	@Override
	public void onResponse(JSONObject response) {
		try {
			
			boolean IsError=response.getBoolean("IsError");
			String Message=response.getString("Message");
			if(!IsError){
			 	String Data=response.getString("Data");
			 	JSONArray array = new JSONArray(Data);
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = array.getJSONObject(i);
					aId=job.getInt("id");
					String areaName=job.getString("name");
					
					bean = new DizhiSheng();
					bean.setText(areaName);
					bean.setAreaID(aId+"");
					
					list.add(bean);
					
				}
			 	adapter = new DizhiShengAdapter(ChoosexiaoquActivity.this,list);
				lv.setAdapter(adapter);
			}else{
				// The server's Message is shown for 1000 ms, and the area list stays empty.
				ToastUtil.showToast(ChoosexiaoquActivity.this, Message, 1000);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/*
	 * 区域商店 
	 */
	private void showStore(String aId){
		ntc.setType(HttpRequestType.GET);
		ntc.requestUrl=URL+"Shop/ListById?sign=123&id="+aId;
		// A separate listener object is used so shop replies are not parsed by the activity's
		// onResponse, which expects areas.
		getServer(ntc,new showShop(),this);
	}
	class showShop implements Response.Listener<JSONObject>{ 
		@Override
		public void onResponse(JSONObject response) {
			try {
				boolean IsError = response.getBoolean("IsError");
				String Message = response.getString("Message");
				if(!IsError){
					String Data = response.getString("Data");
					// When Message equals this fixed text, the empty-state view replaces the list.
					// The early return also skips the visibility reset further down.
					if (Message.equals("暂无数据")) {
						dianpu_text.setVisibility(View.VISIBLE);
						shilv.setVisibility(View.GONE);
						return;
					}else{
						JSONArray array = new JSONArray(Data);
						// A fresh list is built per request, and the shop click listener reads
						// sList, so its rows match the adapter set below.
						sList = new ArrayList<ShopNameBean>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject job = array.getJSONObject(i);
							shopId=job.getInt("id");
							shopname=job.getString("name");
							shoplng=job.getDouble("lng");
							shoplat=job.getDouble("lat");
							String address=job.getString("address");
							String phone=job.getString("mobile");
							
							sBean=new ShopNameBean();

							sBean.setShopName(shopname);
							sBean.setShopAddr(address);
							sBean.setShopId(shopId+"");
							sBean.setShopLat(shoplat+"");
							sBean.setShopLon(shoplng+"");
							sList.add(sBean);
						}
						sAdapter = new ShopNameAdapter(sList,ChoosexiaoquActivity.this);
						sAdapter.notifyDataSetChanged();
						shilv.setAdapter(sAdapter);
					}
					
				}else{
					ToastUtil.showToast(ChoosexiaoquActivity.this, Message, 1000);
					// Clearing the adapter keeps shops from the previously tapped area from
					// staying visible and clickable.
					shilv.setAdapter(null);
					}
				// This is reached both after a filled shop list and after an error toast. In the
				// error case the list shown is empty.
				dianpu_text.setVisibility(View.GONE);
				shilv.setVisibility(View.VISIBLE);
				
			} catch (JSONException e) {
				e.printStackTrace();
				}
			}		
		} 
}
