/*
 * A list adapter base with the same request flow as BaseActivity, for adapters that must reach the
 * server. Its item methods are stubs reporting no items and no views, so a subclass supplies real
 * ones. getServer needs the public context field to hold an Activity and copies it to activity,
 * and the shared queue, network check, toasts and onErrorResponse all use that activity.
 */
package com.brirodex.net;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

public class BaseAdapterNet extends BaseAdapter implements Response.ErrorListener {
	public Activity activity;
	public Context context;

	public static RequestQueue mRequestQueue = null;

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * 连接服务器
	 * 
	 * @param nrc
	 * @param responseListener
	 * @param errorListener
	 */
	protected void getServer(NetRequestConstent nrc, final Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
		// Precondition: context must be set to an Activity before this call, or the cast throws.
		activity = (Activity) context;
		// The queue is created on the first call and shared by all adapters afterwards.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(activity);
		}
		if (NetworkControl.getNetworkState(activity)) {
			Request<JSONObject> request;
			if (nrc.getType() == BaseActivity.HttpRequestType.POST) {
				request = new NormalPostRequest(nrc.requestUrl, (Map) nrc.map, responseListener, errorListener);
			} else {
				request = new NormalGetRequest(nrc.requestUrl, responseListener, errorListener);
			}
			mRequestQueue.add(request);
		} else {
			Toast.makeText(activity, "网络不通，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("error++", error.toString());
		// activity is only set inside getServer, so this toast relies on an earlier getServer
		// call.
		Toast.makeText(activity, "访问服务器失败，请检查您的网络状况", Toast.LENGTH_LONG).show();
	}
}
