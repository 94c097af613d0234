/*
 * Pairs a route key with a list of balancers as one value, the form the migrate calls take for
 * their source and target.
 */
package com.syratec.loadbalancer.data;

import java.util.List;

public class RouteDescriptor
{

	private String routeKey;
	private List<LoadBalancer> loadBalancers;

	public RouteDescriptor()
	{

	}

	public String getRouteKey()
	{
		return routeKey;
	}

	public void setRouteKey(String routeKey)
	{
		this.routeKey = routeKey;
	}

	public List<LoadBalancer> getLoadBalancers()
	{
		return loadBalancers;
	}

	public void setLoadBalancers(List<LoadBalancer> loadBalancers)
	{
		this.loadBalancers = loadBalancers;
	}

	public boolean hasValidData()
	{
		// Null and empty both fail for either part; the balancers inside the list are not checked
		// one by one.
		return routeKey != null && !routeKey.isEmpty() && loadBalancers != null && !loadBalancers.isEmpty();
	}

}
