/*
 * Carries the host and credentials used to reach one balancer, as a mutable bean whose
 * hasValidData gates all three values together.
 */
package com.syratec.loadbalancer.data;

public class LoadBalancer
{

	private String host;
	private String username;
	private String password;

	public LoadBalancer()
	{

	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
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
	 * Host, username and password must all be non-empty.
	 */
	public boolean hasValidData()
	{
		// There is no trim here, unlike HealthMonitor.isValid, so a host of a single space passes.
		return host != null && !host.isEmpty() && username != null && !username.isEmpty() && password != null && !password.isEmpty();
	}

	/**
	 * The password is left out, since this is logged.
	 */
	@Override
	public String toString()
	{
		return "LoadBalancer[host=" + host + ", username=" + username + "]";
	}

}
