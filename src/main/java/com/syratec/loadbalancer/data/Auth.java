/*
 * Plain holder pairing a key string with a UTC time string, set through the two-argument
 * constructor or the setters.
 */
package com.syratec.loadbalancer.data;

public class Auth
{

	private String key;
	private String utcTime;

	public Auth()
	{

	}

	public Auth(String key, String utcTime)
	{
		this.key = key;
		setUtcTime(utcTime);
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getUtcTime()
	{
		return utcTime;
	}

	public void setUtcTime(String utcTime)
	{
		this.utcTime = utcTime;
	}

}
