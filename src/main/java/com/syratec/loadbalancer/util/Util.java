package com.syratec.loadbalancer.util;

public class Util
{

	private Util()
	{

	}

	/**
	 * True for null, empty or whitespace only.
	 */
	public static boolean isBlank(String s)
	{
		// trim removes only characters up to U+0020, so a non-breaking space counts as content.
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotBlank(String s)
	{
		return !isBlank(s);
	}

}
