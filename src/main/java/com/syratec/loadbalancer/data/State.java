package com.syratec.loadbalancer.data;

public enum State
{
	/**
	 * There are only two states, so any null or unknown state is treated as DISABLED elsewhere.
	 */
	ENABLED, DISABLED;
}
