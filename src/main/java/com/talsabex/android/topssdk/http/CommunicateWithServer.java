package com.talsabex.android.topssdk.http;

import android.content.Context;

import com.talsabex.android.topssdk.logininfo.AndoridLoginUserManager;
import com.talsabex.android.topssdk.logininfo.AndroidLoginUser;
import com.talsabex.android.topssdk.utils.RSAClient;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form POSTs to the school server. Each request runs in its own thread and its reply reaches the
 * dealer on that thread, as a TopsJSonObject that carries the request's parameters. The logged-in
 * user's ticket goes with every request as jybTicket. loadCurUser tells the SDK the application and
 * the class of its login user; doLogin stores the user that a login reply returns.
 */
public class CommunicateWithServer
{
	private static Context appContext;
	private static Class loginUserClass;
	private static volatile String ticket;

	/**
	 * The stored login user as an instance of cls, or null when nobody is logged in.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T loadCurUser(Context ctx, Class<T> cls)
	{
		appContext = ctx.getApplicationContext();
		loginUserClass = cls;
		AndroidLoginUser user = new AndoridLoginUserManager(appContext, cls).loadCurUser();
		ticket = user == null ? null : user.getTicket();
		return (T) user;
	}

	/**
	 * Sends params to url; returns url at once.
	 */
	public static String doit(String url, Map<String, String> params, ICommunicateResultDealer dealer)
	{
		start(url, params, dealer, false);
		return url;
	}

	/**
	 * Sends a login request. When the reply holds a user with a ticket, that user is stored before
	 * the dealer hears of it. False when the request was not sent: no url, or loadCurUser not yet
	 * called.
	 */
	public static boolean doLogin(String url, Map<String, String> params, ICommunicateResultDealer dealer)
	{
		if (url == null || appContext == null)
		{
			return false;
		}
		start(url, params, dealer, true);
		return true;
	}

	private static void start(final String url, final Map<String, String> params,
			final ICommunicateResultDealer dealer, final boolean login)
	{
		new Thread()
		{
			public void run()
			{
				TopsJSonObject response = post(url, params, login ? null : ticket);
				response.setHttpCmdParameters(params);
				if (login && "0".equals(response.getErrorCode()))
				{
					saveUser(response.getResultObject());
				}
				if (dealer != null)
				{
					dealer.doit(response);
				}
			}
		}.start();
	}

	private static TopsJSonObject post(String url, Map<String, String> params, String jybTicket)
	{
		String body;
		try
		{
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet())
			{
				if (e.getValue() != null)
				{
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			if (jybTicket != null && !params.containsKey("jybTicket"))
			{
				form.append(form.length() == 0 ? "" : "&").append("jybTicket=").append(URLEncoder.encode(jybTicket, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
			{
				conn.disconnect();
				return failure("S", "服务器出错");
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;)
			{
				buf.write(b, 0, n);
			}
			in.close();
			conn.disconnect();
			body = buf.toString("UTF-8").trim();
		} catch (Exception e)
		{
			SDKLog.debug(url + " " + e);
			return failure("S01", "网络连接失败，请检查网络");
		}
		try
		{
			return new TopsJSonObject(body);
		} catch (JSONException e)
		{
			// Not an envelope (a bare array, for one): the caller reads the raw text.
			TopsJSonObject r = failure("S03", "");
			r.setRawJSONString(body);
			return r;
		}
	}

	private static TopsJSonObject failure(String code, String msg)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("code", code);
			json.put("msg", msg);
		} catch (JSONException e)
		{
		}
		return new TopsJSonObject(json);
	}

	private static void saveUser(TopsJSonObject result)
	{
		if (result == null || result.getTopsString("ticket") == null)
		{
			return;
		}
		try
		{
			AndroidLoginUser user = (AndroidLoginUser) loginUserClass.newInstance();
			user.fromJSON(result);
			user.setTicket(result.getTopsString("ticket"));
			user.setRsaClient(new RSAClient(result.getTopsString("pubKey"), null, user.getTicket()));
			user.setLoginTime(System.currentTimeMillis());
			new AndoridLoginUserManager(appContext, loginUserClass).saveCurUser(user);
			ticket = user.getTicket();
		} catch (Exception e)
		{
			SDKLog.debug("save user failed " + e);
		}
	}
}
