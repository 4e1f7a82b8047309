package com.talsabex.android.topssdk.exception;

/**
 * A file could not be fetched from the server.
 */
public class NetWorkFailException extends Exception
{
	public NetWorkFailException(String msg)
	{
		super(msg);
	}
}
