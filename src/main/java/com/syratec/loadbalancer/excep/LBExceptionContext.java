/*
 * Holds the details of one failure: a numeric code and an error text, with optional location,
 * type, primary and secondary strings. The two has...Error methods classify the error text by
 * substring, so callers can tell already-exists and was-not-found failures from the rest.
 */
package com.syratec.loadbalancer.excep;

import com.syratec.loadbalancer.data.Constants;

public class LBExceptionContext
{

	/**
	 * The tests read this as a status, comparing it with 404, 412, 417, 500 or 501.
	 */
	private int code;
	private String error;
	private String location;
	private String type;
	private String primary;
	private String secondary;

	public LBExceptionContext()
	{

	}

	public LBExceptionContext(int code, String error)
	{
		this.code = code;
		this.error = error;
	}

	public LBExceptionContext(int code, String error, String location, String type, String primary, String secondary)
	{
		this.code = code;
		this.error = error;
		this.location = location;
		this.type = type;
		this.primary = primary;
		this.secondary = secondary;
	}

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public String getError()
	{
		return error;
	}

	public void setError(String error)
	{
		this.error = error;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getPrimary()
	{
		return primary;
	}

	public void setPrimary(String primary)
	{
		this.primary = primary;
	}

	public String getSecondary()
	{
		return secondary;
	}

	public void setSecondary(String secondary)
	{
		this.secondary = secondary;
	}

	public boolean hasAlreadyExistsError()
	{
		// contains matches anywhere, so a longer device message holding the marker counts; a null
		// error returns false instead of throwing.
		return error != null && error.contains(Constants.ALREADY_EXISTS);
	}

	public boolean hasAlreadyRemovedError()
	{
		return error != null && error.contains(Constants.WAS_NOT_FOUND);
	}

}
