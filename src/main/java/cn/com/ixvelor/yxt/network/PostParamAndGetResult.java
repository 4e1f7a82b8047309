/*
 * Sends form parameters as a UTF-8 POST and reports the outcome to one callback. The constructor
 * stores the parameter arrays, URL and callback. setOutTime may add connect and read timeouts
 * before getBackData runs the request synchronously on the calling thread. Exactly one of
 * onNetErr, onBack_OK or onBack_NOT_OK is then called.
 */
package cn.com.ixvelor.yxt.network;

import cn.com.ixvelor.utils.CustomerHttpClient;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PostParamAndGetResult {
	private String[] keys;
	private String[] vals;
	private String baseUrl;
	private IpostResultCallBack ipostResultCallBack;
	/**
	 * cstime[0] is the connect timeout and cstime[1] the socket read timeout; when null, the
	 * client's own settings are left unchanged.
	 */
	private int[] cstime;
	
	public PostParamAndGetResult(String[] keys,String[] vals,String baseUrl,IpostResultCallBack ipostResultCallBack){
		this.ipostResultCallBack = ipostResultCallBack;
		this.baseUrl = baseUrl;
		this.keys = keys;
		this.vals = vals;
	}
	
	public void setOutTime(int[] cstime){
		this.cstime = cstime;
	}
	
	public void getBackData(){
		int statusCode_ = -1;
		String result_ = null;
		String baseUrl = this.baseUrl;  
		HttpPost httpRequest = new HttpPost(baseUrl);  
		/* 添加请求参数到请求对象*/  
		List<NameValuePair> params = new ArrayList<NameValuePair>();  
		// The loop is bounded by vals, and keys[i] is paired with vals[i], so keys needs at least
		// as many entries as vals.
		for (int i=0; i<vals.length;i++ ) {
			params.add(new BasicNameValuePair(keys[i], vals[i]));
		}
		try{  
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			/* 发送请求并等待响应*/ 
			HttpClient httpClient = CustomerHttpClient.getHttpClient();
			
			if(cstime != null){
				httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,cstime[0]);//连接时间
				httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, cstime[1]); //数据传输时间
			} 
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);  
			statusCode_ = httpResponse.getStatusLine().getStatusCode();
			result_ = EntityUtils.toString(httpResponse.getEntity());  
		} 
		catch (Exception e){  
			e.printStackTrace(); 
			statusCode_ = -1;
			result_ = null;
		} 
		// -1 stands for any exception, including one raised while reading the body after a status
		// arrived. For example, a 500 reply whose body read throws ends in onNetErr, not
		// onBack_NOT_OK.
		if(statusCode_ == -1){
			ipostResultCallBack.onNetErr();
		}else if(statusCode_ == 200){
			ipostResultCallBack.onBack_OK(statusCode_, result_);
		}else {
			ipostResultCallBack.onBack_NOT_OK(statusCode_, result_);
		}
	}
}
