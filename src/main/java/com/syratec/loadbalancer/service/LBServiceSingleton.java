/*
 * Holds one LoadBalancerServiceF5Impl and one LoadBalancerServiceMockImpl, both created when the
 * class loads, and hands out either one by a boolean flag. The private constructor blocks
 * instantiation.
 */
package com.syratec.loadbalancer.service;

import com.syratec.loadbalancer.service.impl.LoadBalancerServiceF5Impl;
import com.syratec.loadbalancer.service.impl.LoadBalancerServiceMockImpl;

public class LBServiceSingleton
{

	public static final ILoadBalancerService service = new LoadBalancerServiceF5Impl();
	public static final ILoadBalancerService mockService = new LoadBalancerServiceMockImpl();

	public static ILoadBalancerService getService(boolean mock)
	{
		return mock ? mockService : service; 
	}

	private LBServiceSingleton()
	{
		// prevent instantiation
	}

}
