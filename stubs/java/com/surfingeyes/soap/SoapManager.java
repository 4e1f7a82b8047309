/*
 * Replacement for outside code (the video platform's SOAP SDK, which no registry serves), written
 * from the calls of package unnamed: the SDK's entry, handing each call to the package's request
 * of that name. Calls run on the caller's thread and report to the listener set before them.
 */
package com.surfingeyes.soap;

import android.content.Context;

import com.surfingeyes.soap.bean.GetMpListReq;
import com.surfingeyes.soap.bean.GetVauUrlReq;
import com.surfingeyes.soap.listener.SoapListener;

import unnamed.GetCityListTask;
import unnamed.GetGroupListTask;
import unnamed.GetMpListByGroupIdTask;
import unnamed.GetMpListTask;
import unnamed.GetServerAddrTask;
import unnamed.GetVauUrlTask;
import unnamed.LoginTask;

public class SoapManager {

	/** The app's context: its package name goes into the auth header; toasts. */
	public static Context mContext;

	/** The platform's entry address and app key; the caller sets them before SoapConsts is first read. */
	public static String wsdl;

	public static String appKey;

	private static final SoapManager instance = new SoapManager();
	private static final GetServerAddrTask mainRequest = new GetServerAddrTask();
	private static final LoginTask followUpRequest = new LoginTask();
	private static final RequestHandler mpListHandler = new RequestHandler();
	private static final RequestHandler vauUrlHandler = new RequestHandler();
	private static final RequestHandler intRequestHandler = new RequestHandler();
	private static final RequestHandler stringRequestHandler = new RequestHandler();
	private static final RequestHandler simpleRequestHandler = new RequestHandler();

	private SoapListener listener;

	/** Holds the listener for one kind of request and starts it. */
	public static class RequestHandler {

		SoapListener listener;

		public void setSoapListener(SoapListener listener) {
			this.listener = listener;
		}

		/** getMpList: a page of the user's devices. */
		public void getMpList(GetMpListReq req) {
			GetMpListTask task = new GetMpListTask();
			task.setListener(listener);
			task.execute(req);
		}

		/** GetVauUrl: the play URL of a device. */
		public void getVauUrl(GetVauUrlReq req) {
			GetVauUrlTask task = new GetVauUrlTask();
			task.setListener(listener);
			task.execute(req);
		}

		/** GetCityList of a type. */
		public void request(int type) {
			GetCityListTask task = new GetCityListTask();
			task.setListener(listener);
			task.setTimeout(type);
		}

		/** GetMpListByGroupId: the devices of a group. */
		public void request(String groupId) {
			GetMpListByGroupIdTask task = new GetMpListByGroupIdTask();
			task.setListener(listener);
			task.setGroupId(groupId);
		}

		/** GetGroupList: the user's groups. */
		public void execute() {
			GetGroupListTask task = new GetGroupListTask();
			task.setListener(listener);
			task.startRequest();
		}
	}

	public static SoapManager getInstance() {
		return instance;
	}

	public void setListener(SoapListener listener) {
		this.listener = listener;
	}

	/** Sends a request by its method name with an int argument (the city list type). */
	public void sendRequest(String method, int type) {
		if ("GetCityList".equals(method)) {
			intRequestHandler.setSoapListener(listener);
			intRequestHandler.request(type);
		} else {
			listener.error(-1, "unknown method " + method);
		}
	}

	public static RequestHandler getMpListHandler() {
		return mpListHandler;
	}

	public static RequestHandler getVauUrlHandler() {
		return vauUrlHandler;
	}

	public static RequestHandler getIntRequestHandler() {
		return intRequestHandler;
	}

	public static RequestHandler getStringRequestHandler() {
		return stringRequestHandler;
	}

	public static RequestHandler getSimpleRequestHandler() {
		return simpleRequestHandler;
	}

	/** getServerAddr with the account's credentials. */
	public static GetServerAddrTask getMainRequest() {
		return mainRequest;
	}

	/** login, after getServerAddr. */
	public static LoginTask getFollowUpRequest() {
		return followUpRequest;
	}

	public static void sendMainRequest(SoapManager manager, SoapListener listener, String account, String imsi,
			String password, String md5password) {
		mainRequest.setListener(listener);
		mainRequest.fetchWithCredentials(account, imsi, password, md5password);
	}
}
