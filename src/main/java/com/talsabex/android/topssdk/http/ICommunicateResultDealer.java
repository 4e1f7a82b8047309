package com.talsabex.android.topssdk.http;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

/**
 * Receives a server reply, on the worker thread that fetched it.
 */
public interface ICommunicateResultDealer
{
	void doit(TopsJSonObject response);
}
