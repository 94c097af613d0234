/*
 * Wraps a State in an object and offers shared ENABLED and DISABLED instances.
 */
package com.syratec.loadbalancer.data;

import com.syratec.util.FieldAppender;

public class StateInfo
{

	public static final StateInfo ENABLED = new StateInfo(State.ENABLED);
	public static final StateInfo DISABLED = new StateInfo(State.DISABLED);

	private State state;

	public StateInfo()
	{
	}

	public StateInfo(State state)
	{
		this.state = state;
	}

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	public static final StateInfo toStateInfo(State state)
	{
		// Null and DISABLED both map to the shared DISABLED instance; only ENABLED yields ENABLED.
		return state != null && state.equals(State.ENABLED) ? ENABLED : DISABLED;
	}

	@Override
	public String toString()
	{
		return FieldAppender.objectToString(this);
	}

}
