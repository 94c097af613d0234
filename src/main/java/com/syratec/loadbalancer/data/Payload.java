/*
 * Serves as the one request body for every operation: each field is a plain property, and a caller
 * fills only those that the chosen resource and method need. Nothing in the class checks which
 * fields belong to which operation.
 */
package com.syratec.loadbalancer.data;

import java.util.List;

/**
 * One request to the service: the resource and method select the operation, and the other fields
 * are its arguments.
 */
public class Payload
{

	private Resource resource;
	private Method method;
	private Auth auth;
	/**
	 * Lists rather than single values, so one request can name several balancers or several
	 * members; each getter hands back the same list object that was set.
	 */
	private List<LoadBalancer> loadBalancers;
	private String routeKey;
	private Pool pool;
	private List<PoolMember> poolMembers;
	private State state;
	private HealthMonitor healthMonitor;
	/**
	 * A plain String kept apart from healthMonitor; the two fields are never linked, so setting
	 * one leaves the other as it was.
	 */
	private String monitorName;

	public Payload()
	{

	}

	public Resource getResource()
	{
		return resource;
	}

	public void setResource(Resource resource)
	{
		this.resource = resource;
	}

	public Method getMethod()
	{
		return method;
	}

	public void setMethod(Method method)
	{
		this.method = method;
	}

	public Auth getAuth()
	{
		return auth;
	}

	public void setAuth(Auth auth)
	{
		this.auth = auth;
	}

	public List<LoadBalancer> getLoadBalancers()
	{
		return loadBalancers;
	}

	public void setLoadBalancers(List<LoadBalancer> loadBalancers)
	{
		this.loadBalancers = loadBalancers;
	}

	public String getRouteKey()
	{
		return routeKey;
	}

	public void setRouteKey(String routeKey)
	{
		this.routeKey = routeKey;
	}

	public Pool getPool()
	{
		return pool;
	}

	public void setPool(Pool pool)
	{
		this.pool = pool;
	}

	public List<PoolMember> getPoolMembers()
	{
		return poolMembers;
	}

	public void setPoolMembers(List<PoolMember> poolMembers)
	{
		this.poolMembers = poolMembers;
	}

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	public HealthMonitor getHealthMonitor()
	{
		return healthMonitor;
	}

	public void setHealthMonitor(HealthMonitor healthMonitor)
	{
		this.healthMonitor = healthMonitor;
	}

	public String getMonitorName()
	{
		return monitorName;
	}

	public void setMonitorName(String monitorName)
	{
		this.monitorName = monitorName;
	}

}
