/*
 * Performs the same UTF-8 form POST as PostParamAndGetResult but sets no timeouts. The body is
 * read only for status 200, and onBackEnd is called after either result callback.
 */
package cn.com.ixvelor.yxt.network;

import cn.com.ixvelor.utils.CustomerHttpClient;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack1;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PostParamAndGetResult1 {
	private String[] keys;
	private String[] vals;
	private String baseUrl;
	private IpostResultCallBack1 ipostResultCallBack;
	
	public PostParamAndGetResult1(String[] keys,String[] vals,String baseUrl,IpostResultCallBack1 ipostResultCallBack){
		this.ipostResultCallBack = ipostResultCallBack;
		this.baseUrl = baseUrl;
		this.keys = keys;
		this.vals = vals;
	}
	
	public void getBackData(){
		int statusCode_ = -1;
		String result_ = null;
		String baseUrl = this.baseUrl;  
		HttpPost httpRequest = new HttpPost(baseUrl);  
		/* 添加请求参数到请求对象*/  
		List<NameValuePair> params = new ArrayList<NameValuePair>();  
		for (int i=0; i<vals.length;i++ ) {
			params.add(new BasicNameValuePair(keys[i], vals[i]));
		}
		try{  
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			/* 发送请求并等待响应*/  
			HttpClient httpClient = CustomerHttpClient.getHttpClient();  
			HttpResponse httpResponse = httpClient.execute(httpRequest);  
			/*若状态码为200 ok*/  
			statusCode_ = httpResponse.getStatusLine().getStatusCode();
			// A body is read only for 200, so a non-200 reply reaches onBack_NOT_OK with a null
			// result; for example, a 404 gives onBack_NOT_OK(404, null).
			if(statusCode_  == 200) {
				result_ = EntityUtils.toString(httpResponse.getEntity());
			}
		} 
		catch (Exception e){  
			e.printStackTrace(); 
			// There is no separate network-error callback; exceptions reach onBack_NOT_OK with
			// status -1 and a null result.
			statusCode_ = -1;
			result_ = null;
		} 
		
		if(statusCode_ == 200){
			ipostResultCallBack.onBack_OK(result_);
		}else {
			ipostResultCallBack.onBack_NOT_OK(statusCode_, result_);
		}
		
		// Runs after both outcome paths, so work placed in onBackEnd happens whatever the result.
		ipostResultCallBack.onBackEnd();
		
	}
}
