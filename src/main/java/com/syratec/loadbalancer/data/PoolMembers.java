/*
 * Wraps a member list in one object so the list can travel as a single value; the no-argument
 * constructor leaves the list null until it is set.
 */
package com.syratec.loadbalancer.data;

import java.util.List;

public class PoolMembers
{

	private List<PoolMember> poolMembers;

	public PoolMembers()
	{

	}

	public PoolMembers(List<PoolMember> poolMembers)
	{
		this.poolMembers = poolMembers;
	}

	public List<PoolMember> getPoolMembers()
	{
		return poolMembers;
	}

	public void setPoolMembers(List<PoolMember> poolMembers)
	{
		this.poolMembers = poolMembers;
	}

}
