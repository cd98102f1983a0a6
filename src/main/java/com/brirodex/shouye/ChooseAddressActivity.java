/*
 * Lets the user pick a province and then a city, and passes the chosen city id to
 * ChoosexiaoquActivity. Two requests to the same "Areas/All" endpoint start in onCreate. One goes
 * through getServer with this activity as the listener, and onResponse turns its reply into the
 * province list. The other is the xUtils request in showCity, which flattens every province's
 * "childs" into dizhilist. changeCity filters dizhilist by parent id into cityList and rebuilds
 * the right-hand adapter. provinceId remembers the current province, so whichever reply arrives
 * second still fills the city list.
 */
package com.brirodex.shouye;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirodex.R;
import com.brirodex.adapter.DizhiShengAdapter;
import com.brirodex.adapter.DizhishiAdapter;
import com.brirodex.bean.ChooseaddressBean;
import com.brirodex.bean.DizhiSheng;
import com.brirodex.bean.DizhiShiBean;
import com.brirodex.jiazai.JiazaiDialog;
import com.brirodex.net.BaseActivity;
import com.brirodex.net.NetRequestConstent;
import com.brirodex.utils.Contest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener,Response.Listener<JSONObject>{
	
	private RelativeLayout back;
	
	private ChooseaddressBean choosebean;
	
	private TextView tv;
	private TextView line;
	
	private ListView lv;
	private ListView shilv;
	/**
	 * Provinces are kept in server order, so list positions match the rows of lv and the click
	 * listener can index the list directly.
	 */
	private List<DizhiSheng> list=new ArrayList<DizhiSheng>(); 
	
	private DizhiShengAdapter adapter;
	
	private RelativeLayout rela;
	
	private String URL;
	private RequestParams params;
	private static HttpHandler<String> handler = null;
	private DizhiShiBean dizhibean;
	/**
	 * Every city of every province is kept here, each tagged with its parent id as a string; only
	 * showCity fills this list.
	 */
	private List<DizhiShiBean> dizhilist=new ArrayList<DizhiShiBean>();
	/**
	 * This is the subset of cities for the current province, rebuilt by each changeCity call. Its
	 * indices match the rows of shilv, and the city click listener relies on that.
	 */
	private List<DizhiShiBean> cityList;
	/**
	 * This holds the last id passed to changeCity, and stays null until the province reply has
	 * called changeCity.
	 */
	private String provinceId;
	private DizhishiAdapter shiap;
	private NetRequestConstent<Object> ntc = new NetRequestConstent<Object>();
	private DizhiSheng bean;
	private JiazaiDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chooseaddress);
		init();
		showAddr();
		showCity();
		// Only the city request's callbacks dismiss this dialog; the province reply never touches
		// it.
		dialog = new JiazaiDialog(ChooseAddressActivity.this, "", R.anim.frame);
		dialog.show();
	}
	
	private void init(){
		back=(RelativeLayout)findViewById(R.id.head_back);
		back.setOnClickListener(this);
		
		lv=(ListView)findViewById(R.id.lv);
		shilv=(ListView)findViewById(R.id.lv1);
		tv=(TextView)findViewById(R.id.text);
		line=(TextView)findViewById(R.id.line);
		rela=(RelativeLayout)findViewById(R.id.rela);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The province adapter records the tapped row. changeCity then replaces the city
				// adapter, so the notify call below acts on the new adapter already set on shilv.
				adapter.setSelectPosition(arg2);
				changeCity(list.get(arg2).getAreaID());
				
				//通知ListView刷新视图
				shiap.notifyDataSetChanged();
			}
		});
		shilv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ChooseAddressActivity.this,ChoosexiaoquActivity.class);
				// The id comes from cityList, which holds only the current province's cities in
				// display order. For example, if province "10" has cities 101 and 102, tapping row
				// 1 sends "102".
				intent.putExtra("cityId", cityList.get(arg2).getCityId());
				startActivity(intent);
				// Finishing removes this screen, so going back from the next screen skips it.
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
	 * 省  
	 */
	private void showAddr(){
		// The query carries id=0, and onResponse reads the reply's top-level Data array as the
		// province list.
		ntc.setType(HttpRequestType.GET);
		ntc.requestUrl=Contest.URL+"Areas/All"+"?sign=123&id=0";
		getServer(ntc,this,this);
		
	}


	@Override
	public void onResponse(JSONObject response) {
		try {
			
			// The reply is used only when IsError is false; otherwise nothing is shown and the
			// province list stays empty.
			boolean IsError=response.getBoolean("IsError");
			String Message=response.getString("Message");
			if(!IsError){
			 	String Data=response.getString("Data");
			 	JSONArray array = new JSONArray(Data);
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = array.getJSONObject(i);
					Integer sId=job.getInt("id");
					String sname=job.getString("name");
					bean = new DizhiSheng();
					bean.setText(sname);
					// The id is stored as a string so changeCity can compare it with the cities'
					// parent_id strings. For example, id 10 is stored as "10".
					bean.setAreaID(sId+"");
					list.add(bean);
				}
			 	adapter = new DizhiShengAdapter(ChooseAddressActivity.this,list);
				lv.setAdapter(adapter);
				// Data must hold at least one province, because list.get(0) throws
				// IndexOutOfBoundsException, which the JSONException catch does not handle. If the
				// city reply has not arrived yet, dizhilist is still empty and the city reply
				// fills the right list.
				changeCity(list.get(0).getAreaID());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	private void showCity(){
		// If a previous request on the shared static handler is still in any state other than
		// failure, success or cancelled, it is cancelled before a new one starts.
		if (handler != null && handler.getState() != HttpHandler.State.FAILURE
                && handler.getState() != HttpHandler.State.SUCCESS
                && handler.getState() != HttpHandler.State.CANCELLED) {
            handler.cancel();
        }
		URL=Contest.URL+"Areas/All";
		params = new RequestParams();
	    params.addBodyParameter("id", "0");
	    params.addBodyParameter("sign", "123");
	    // The client is created with a 20000 ms timeout.
	    HttpUtils http=new HttpUtils(20000);
	    // Both cache expiries are set to 0, so every call fetches fresh data from the server
	    // instead of reusing a cached reply.
	    http.configCurrentHttpCacheExpiry(0);
	    http.configDefaultHttpCacheExpiry(0);
	    http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>(){
	    	@Override
			public void onFailure(HttpException arg0, String arg1) {
	    		dialog.dismiss();
	    		//  网络不通时提示并关闭页面
	    		AlertDialog.Builder builder = new AlertDialog.Builder(ChooseAddressActivity.this);
				builder.setMessage("网络不通，请稍后再试？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						builder.create().dismiss();
						finish();
					}
				});
				builder.create().show();
			}
			
			

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// The dialog is dismissed before parsing, so it closes even if parsing throws.
					dialog.dismiss();
					JSONObject resjson = new JSONObject(arg0.result);
					boolean IsError=resjson.getBoolean("IsError");
					String Message=resjson.getString("Message");
					if(!IsError){
					 	String Data=resjson.getString("Data");
					 	JSONArray array = new JSONArray(Data);
						for (int i = 0; i < array.length(); i++) {
							JSONObject job = array.getJSONObject(i);
							String childs=job.getString("childs");
							// An empty childs string would make new JSONArray throw. That would
							// end the whole parse in the catch block and lose every later
							// province.
							if(childs.length()==0){
								continue;
							}
							// 第二次循环解析
							JSONArray jarray = new JSONArray(childs);
							for (int j = 0; j < jarray.length(); j++) {
								JSONObject json = jarray.getJSONObject(j);
								Integer cityId = json.getInt("id");
								String name = json.getString("name");
								// parent_id is kept as a string so it can be matched against the
								// province area ids in changeCity.
								int parent_id = json.getInt("parent_id");
								
								dizhibean = new DizhiShiBean();
								dizhibean.setText(name);
								dizhibean.setCityId(cityId + "");
								dizhibean.setParentId(parent_id+"");
								dizhilist.add(dizhibean);
							}
						}
						// The provinces may have come first: the shown province's cities are listed now.
						if (provinceId != null) changeCity(provinceId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    	
	    });
	}
	
	//找到省份的点击监听事件，改变list中市的数据
	private  void changeCity(String parentId){
		// The id is recorded even when no cities have loaded yet, so the city reply can list them
		// later.
		provinceId = parentId;
		//新建一个list集合，用来获存放与省份id关联的市的数据
		cityList = new ArrayList<DizhiShiBean>();
		//遍历市的数据的集合
		if (dizhilist != null) {
			for (DizhiShiBean cityBean : dizhilist) {
				//判断与省份相同的id
				if (cityBean.getParentId().equals(parentId)) {
					//与省份点击事件相同的市集合
					cityList.add(cityBean);
				}
			}
			// A new adapter is built because cityList is a new list object, and the previous
			// adapter still points at the old one.
			shiap = new DizhishiAdapter(ChooseAddressActivity.this, cityList);
			//市给listview添加数据
			shilv.setAdapter(shiap);
			shiap.notifyDataSetChanged();
		}
		
	}
}
