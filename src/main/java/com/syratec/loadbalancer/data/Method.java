/*
 * Seven operation names: four HTTP verbs plus state and health-monitor actions.
 */
package com.syratec.loadbalancer.data;

public enum Method
{
	GET, POST, PUT, DELETE, GET_STATE, SET_STATE, SET_HEALTH_MONITOR;
}
