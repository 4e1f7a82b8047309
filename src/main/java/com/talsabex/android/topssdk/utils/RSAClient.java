package com.talsabex.android.topssdk.utils;

/**
 * The key pair kept with the logged-in user (the user itself holds the ticket).
 */
public class RSAClient
{
	private String pubKey;
	private String priKey;

	public RSAClient(String pubKey, String priKey, String ticket)
	{
		this.pubKey = pubKey;
		this.priKey = priKey;
	}

	public String getPubKey()
	{
		return pubKey;
	}

	public String getPriKey()
	{
		return priKey;
	}
}
