/*
 * An activity base that sends JSON requests through one static Volley queue and reports failures
 * with toasts. getServer picks a GET or POST request from the NetRequestConstent type, passing its
 * url and, for POST, its map as form parameters; results go to the given listeners.
 * onErrorResponse is a ready error listener that logs the error and shows a generic failure
 * message.
 */
package com.brirodex.net;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends Activity implements Response.ErrorListener {
	
	public enum HttpRequestType {
		GET, POST
	}

	public static RequestQueue mRequestQueue = null;

	/**
	 * 连接服务器
	 * 
	 * @param nrc
	 * @param responseListener
	 * @param errorListener
	 */
	protected void getServer(NetRequestConstent nrc, final Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
		// The queue is created on the first call and shared by all screens' later ones.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		// When NetworkControl reports no connection, nothing is queued and neither listener is
		// called; only a toast appears.
		if (NetworkControl.getNetworkState(getApplicationContext())) {
			Request<JSONObject> request;
			if (nrc.getType() == HttpRequestType.POST) {
				request = new NormalPostRequest(nrc.requestUrl, (Map) nrc.map, responseListener, errorListener);  
			} else {
				request = new NormalGetRequest(nrc.requestUrl, responseListener, errorListener);
			}
			mRequestQueue.add(request);
		} else {
			Toast.makeText(this, "网络不通，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("error++", error.toString());
		Toast.makeText(this, "访问服务器失败，请检查您的网络状况", Toast.LENGTH_LONG).show();
	}
}
