package com.brirodex.net;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

/**
 * A Fragment: every request needs it attached, because getActivity() supplies the context.
 */
public class BaseFragmentActivity extends Fragment implements Response.ErrorListener {

	public static RequestQueue mRequestQueue = null;

	/**
	 * 连接服务器
	 * 
	 * @param nrc
	 * @param responseListener
	 * @param errorListener
	 */
	protected void getServer(NetRequestConstent nrc, final Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
		if (mRequestQueue == null) {
			// The queue is built from the activity that is current at the first call, then shared by all fragments.
			mRequestQueue = Volley.newRequestQueue(getActivity());
		}
		// getActivity() is null while the fragment is detached, so this line would throw then.
		if (NetworkControl.getNetworkState(getActivity().getApplicationContext())) {
			Request<JSONObject> request;
			if (nrc.getType() == BaseActivity.HttpRequestType.POST) {
				request = new NormalPostRequest(nrc.requestUrl, (Map) nrc.map, responseListener, errorListener);
			} else {
				request = new NormalGetRequest(nrc.requestUrl, responseListener, errorListener);
			}
			mRequestQueue.add(request);
		} else {
			// When offline, only the toast appears and neither listener is called.
			Toast.makeText(getActivity(), "网络不通，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// A detached fragment gives getActivity() as null for this toast, so it shows none.
		Log.e("error++", error.toString());
		if (!isAdded()) return;
		Toast.makeText(getActivity(), "访问服务器失败，请检查您的网络状况", Toast.LENGTH_LONG).show();
	}
}
