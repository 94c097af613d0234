/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class LocalLBPoolMemberMemberSessionState
{

	private CommonIPPortDefinition member;
	private CommonEnabledState session_state;

	public LocalLBPoolMemberMemberSessionState()
	{

	}

	public CommonIPPortDefinition getMember()
	{
		return member;
	}

	public void setMember(CommonIPPortDefinition member)
	{
		this.member = member;
	}

	public CommonEnabledState getSession_state()
	{
		return session_state;
	}

	public void setSession_state(CommonEnabledState session_state)
	{
		this.session_state = session_state;
	}

}
