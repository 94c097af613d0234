package com.syratec.loadbalancer.data;

import java.util.ArrayList;

/**
 * The members of a pool with their states, as GET_STATE returns them.
 */
public class States extends PoolMembers
{

	public States()
	{

	}

	/**
	 * The list is created on first use, as in Pool.addPoolMember.
	 */
	public void add(PoolMember poolMember)
	{
		if (getPoolMembers() == null)
			setPoolMembers(new ArrayList<PoolMember>());
		// Duplicates are kept: the same member added twice is listed twice.
		getPoolMembers().add(poolMember);
	}

}
