package com.syratec.loadbalancer.data;

public enum Resource
{
	/**
	 * These constants are named after classes, so a bare Pool or PoolMember in code that imports
	 * both may mean the enum.
	 */
	Pool, PoolMember, HealthMonitor;
}
