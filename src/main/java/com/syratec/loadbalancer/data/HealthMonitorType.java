/*
 * Two health monitor kinds, HTTP and TCP, with no behaviour attached.
 */
package com.syratec.loadbalancer.data;

public enum HealthMonitorType
{
	HTTP, TCP;
}
