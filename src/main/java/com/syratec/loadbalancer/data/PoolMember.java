package com.syratec.loadbalancer.data;

import com.syratec.util.FieldAppender;

/**
 * Identified by address and port; calls that only locate a member pass a null state.
 */
public class PoolMember
{

	private String address;
	private long port;
	private State state;

	public PoolMember()
	{

	}

	public PoolMember(String address, long port, State state)
	{
		this.address = address;
		this.port = port;
		this.state = state;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public long getPort()
	{
		return port;
	}

	public void setPort(long port)
	{
		this.port = port;
	}

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	/**
	 * A valid member needs a non-empty address and a port of at least 1; the state may be missing.
	 */
	public boolean hasValidData()
	{
		// Port 0 fails, and the services answer 412 for it; no upper bound is checked, so 70000
		// passes.
		return address != null && !address.isEmpty() && port >= 1;
	}

	@Override
	public String toString()
	{
		// Reflection prints every declared field, so a new field shows up here without editing.
		return FieldAppender.objectToString(this);
	}

}
