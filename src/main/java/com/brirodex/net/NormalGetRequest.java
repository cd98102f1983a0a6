/*
 * A Volley GET request whose body is decoded as UTF-8 and parsed into a JSONObject, then handed to
 * the listener given at construction. Decode and parse errors become ParseError results, which
 * Volley sends to the error listener instead. A retry policy of one minute and one retry is
 * created on first use and reused.
 */
package com.brirodex.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承自Request，模板类型是JSONObject，因为我们这里传递数据使用的是JSON
 */
public class NormalGetRequest extends Request<JSONObject> { 
    private Response.Listener<JSONObject> mListener; 
    private RetryPolicy retryPolicy;
      
    public NormalGetRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorlistener) {
        super(Method.GET, url, errorlistener); 
        mListener = listener; 
    } 
    @Override 
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) { 
        try {//把解析结果设置为utf-8 
            // The charset is fixed, so a charset in the server's Content-Type is ignored; cache
            // metadata still comes from the response headers.
            String jsonString = new String(response.data, "UTF-8"); 
            //给将jsonString解析成JSONObject，后面的参数不需要修改 
            return Response.success(new JSONObject(jsonString),HttpHeaderParser.parseCacheHeaders(response)); 
        } catch (UnsupportedEncodingException e) { 
        	e.printStackTrace();
            return Response.error(new ParseError(e)); 
        } catch (JSONException e) { 
        	e.printStackTrace();
            return Response.error(new ParseError(e)); 
        } 
    } 
    @Override 
    protected void deliverResponse(JSONObject response) { 
        //回调回去 
        mListener.onResponse(response); 
    } 
      
    //自定义连接时间和重连次数 
    @Override
    public RetryPolicy getRetryPolicy() {
    	//初始超时时间，最大重试次数，退避乘数。参数依次为1分钟，重试1次，1.0f的退避乘数。退避乘数可理解为推进超时多个单位 （timeout*x）。这里设置为1.0f。
        // Volley asks for the policy before each retry decision, so the request keeps one policy and
        // its count; the connection timeout Volley uses is that of the request's own default policy.
        if (retryPolicy == null) retryPolicy = new DefaultRetryPolicy(60000, 1, 1.0f); 
        // With a limit of 1, the first timeout is retried and the second one ends the request with
        // an error.
        return retryPolicy; 
    } 
}
