/*
 * Mutable description of a load balancer pool: its name, route key, virtual host, service port,
 * enabled state, member list and health monitor name. Members can be replaced wholesale with
 * setPoolMembers or appended one at a time with addPoolMember, which creates the list on first
 * use. hasValidData checks only the fields a pool must carry, and toString delegates to
 * FieldAppender.
 */
package com.syratec.loadbalancer.data;

import com.syratec.util.FieldAppender;

import java.util.ArrayList;
import java.util.List;

public class Pool
{

	private String poolName;
	private String routeKey;
	private String virtualHost;
	private long servicePort;
	private State state;
	private List<PoolMember> poolMembers;
	private String healthMonitorName;

	public Pool()
	{

	}

	/**
	 * Leaves routeKey and virtualHost null and servicePort zero, so hasValidData stays false until
	 * a route key is set.
	 */
	public Pool(String poolName, List<PoolMember> members, State state)
	{
		this.poolName = poolName;
		this.poolMembers = members;
		this.state = state;
	}

	public Pool(String poolName, List<PoolMember> members, State state, String routeKey, String virtualHost, long servicePort, String healthMonitorName)
	{
		this.poolName = poolName;
		this.poolMembers = members;
		this.state = state;
		this.routeKey = routeKey;
		this.virtualHost = virtualHost;
		this.servicePort = servicePort;
		this.healthMonitorName = healthMonitorName;
	}

	public String getPoolName()
	{
		return poolName;
	}

	public void setPoolName(String poolName)
	{
		this.poolName = poolName;
	}

	public List<PoolMember> getPoolMembers()
	{
		return poolMembers;
	}

	public void setPoolMembers(List<PoolMember> poolMembers)
	{
		this.poolMembers = poolMembers;
	}

	public void addPoolMember(PoolMember poolMember)
	{
		// A null member is ignored rather than added. Because the list is created on first add, a
		// pool built with a null member list still accepts members.
		if (poolMember == null)
			return;
		if (this.poolMembers == null)
			this.poolMembers = new ArrayList<PoolMember>();
		this.poolMembers.add(poolMember);
	}

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	public String getHealthMonitorName()
	{
		return healthMonitorName;
	}

	public void setHealthMonitorName(String healthMonitorName)
	{
		this.healthMonitorName = healthMonitorName;
	}

	public String getRouteKey()
	{
		return routeKey;
	}

	public void setRouteKey(String routeKey)
	{
		this.routeKey = routeKey;
	}

	public String getVirtualHost()
	{
		return virtualHost;
	}

	public void setVirtualHost(String virtualHost)
	{
		this.virtualHost = virtualHost;
	}

	public long getServicePort()
	{
		return servicePort;
	}

	public void setServicePort(long servicePort)
	{
		this.servicePort = servicePort;
	}

	public boolean hasValidData()
	{
		// Valid means a non-empty name, a non-null state and a non-empty route key. Virtual host,
		// port, members and monitor name are not checked, so a pool with port 0 and no members
		// still passes.
		return poolName != null && !poolName.isEmpty() && this.state != null && routeKey != null && !routeKey.isEmpty();
	}

	@Override
	public String toString()
	{
		return FieldAppender.objectToString(this);
	}

}
