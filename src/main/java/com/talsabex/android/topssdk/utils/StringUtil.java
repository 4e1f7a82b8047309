package com.talsabex.android.topssdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set travels as one comma-separated string (ids, "id=name" pairs, roles).
 */
public class StringUtil
{
	/**
	 * Gives null for null or blank text; empty entries are dropped.
	 */
	public static Set<String> getSet(String s)
	{
		if (s == null || s.trim().length() == 0)
		{
			return null;
		}
		Set<String> set = new LinkedHashSet<String>();
		for (String item : s.split(","))
		{
			if (item.trim().length() > 0)
			{
				set.add(item.trim());
			}
		}
		return set;
	}

	public static String toString(Set<String> set)
	{
		StringBuilder sb = new StringBuilder();
		if (set != null)
		{
			for (String item : set)
			{
				if (sb.length() > 0)
				{
					sb.append(',');
				}
				sb.append(item);
			}
		}
		return sb.toString();
	}

	/**
	 * Free text is sent UTF-8 URL-encoded inside the form; the server decodes it once more.
	 */
	public static String toUtf8(String s)
	{
		if (s == null)
		{
			return null;
		}
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}
}
