/*
 * Holds the settings of one health monitor as a mutable bean: a no-argument constructor plus a
 * getter and setter for each field, so a JSON mapper can build and write it. isValid asks only for
 * a non-blank name and stays out of the JSON through @JsonIgnore, while toString prints every
 * field except the password.
 */
package com.syratec.loadbalancer.data;

import com.syratec.loadbalancer.util.Util;

import org.codehaus.jackson.annotate.JsonIgnore;

public class HealthMonitor
{

	private String name;
	private HealthMonitorType type;
	/**
	 * interval and timeout are primitives, so a JSON body that omits them leaves each at 0 rather
	 * than null.
	 */
	private long interval;
	private long timeout;
	private String requestPayload;
	private String successResponse;
	private String failureResponse;
	private String description;
	private String userName;
	/**
	 * Only toString leaves the password out; getPassword is a plain public getter, so JSON written
	 * from this bean includes it.
	 */
	private String password;

	public HealthMonitor()
	{

	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public HealthMonitorType getType()
	{
		return type;
	}

	public void setType(HealthMonitorType type)
	{
		this.type = type;
	}

	public long getInterval()
	{
		return interval;
	}

	public void setInterval(long interval)
	{
		this.interval = interval;
	}

	public long getTimeout()
	{
		return timeout;
	}

	public void setTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	public String getRequestPayload()
	{
		return requestPayload;
	}

	public void setRequestPayload(String requestPayload)
	{
		this.requestPayload = requestPayload;
	}

	public String getSuccessResponse()
	{
		return successResponse;
	}

	public void setSuccessResponse(String successResponse)
	{
		this.successResponse = successResponse;
	}

	public String getFailureResponse()
	{
		return failureResponse;
	}

	public void setFailureResponse(String failureResponse)
	{
		this.failureResponse = failureResponse;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * Only the name is required here; F5 checks the type itself. Kept out of the JSON.
	 */
	@JsonIgnore
	public boolean isValid()
	{
		// A name of only spaces fails, since Util.isNotBlank trims before its emptiness check;
		// type, interval and timeout are not looked at, so a monitor with a null type passes.
		return Util.isNotBlank(name);
	}

	/**
	 * The password is left out, since this is logged.
	 */
	@Override
	public String toString()
	{
		return "HealthMonitor[name=" + name + ", type=" + type + ", interval=" + interval + ", timeout=" + timeout + ", requestPayload="
				+ requestPayload + ", successResponse=" + successResponse + ", failureResponse=" + failureResponse + ", description="
				+ description + ", userName=" + userName + "]";
	}

}
