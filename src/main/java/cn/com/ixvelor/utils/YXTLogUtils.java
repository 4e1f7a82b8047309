/*
 * Sends one log record to a server as a URL-encoded form POST and reports the outcome as a string.
 * The constructor stores the values and the URL. postAction pairs each value with the fixed key at
 * the same index and executes the request through the shared client from CustomerHttpClient. It
 * then maps the response, or any error, to a return string.
 */
package cn.com.ixvelor.utils;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class YXTLogUtils{
    private String strUrl;
    private String[] vals;
    /**
     * Order matters: vals[0] is sent as logphone, vals[1] as phone and so on; more than six values
     * overruns this array, and fewer send only the leading keys.
     */
    private static final String[] keys = new String[]{"logphone","phone", "content", "model", "version", "schoolid"};
    private String result = null;
    
    public YXTLogUtils(String[] vals, String strUrl) {
        this.vals = vals;
        this.strUrl = strUrl;
    }
    
    public String postAction(){
        HttpPost httpRequest = new HttpPost(strUrl);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < vals.length; i++) {
            params.add(new BasicNameValuePair(keys[i], vals[i]));
        }
        HttpResponse httpResponse;
        DefaultHttpClient defaultHttpClient;
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            defaultHttpClient = CustomerHttpClient.getHttpClient();
            httpResponse = defaultHttpClient.execute(httpRequest);
            Log.i("---获取行为返回代码---", httpResponse.getStatusLine().getStatusCode()
                    + "");
                
            // A 200 body is returned only when it is longer than three characters or is exactly
            // "0" or "1"; any other 200 body, such as "2" or an empty one, falls through to "-1".
            // A non-200 status comes back as its number, for example "404".
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                result = EntityUtils.toString(httpResponse.getEntity());
                if(result != null && result.length()>3){
                    return result;
                }else if("0".equals(result)){
                    return result;
                }else if("1".equals(result)){
                    return result;
                }
                
            }else{
                return httpResponse.getStatusLine().getStatusCode()+"";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
         
        // Also reached after any encoding, protocol, parse or IO exception.
        return "-1";
    }


}
