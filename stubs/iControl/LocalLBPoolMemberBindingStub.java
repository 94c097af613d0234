/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Member states live in the in-memory balancer here; the real binding stub reads and sets them on
 * the device.
 */
public class LocalLBPoolMemberBindingStub
{

	private static final String IFACE = "LocalLB/PoolMember";

	private final Balancer balancer;

	LocalLBPoolMemberBindingStub(Balancer balancer)
	{
		this.balancer = balancer;
	}

	public void set_session_enabled_state(String[] pool_names, LocalLBPoolMemberMemberSessionState[][] session_states) throws RemoteException
	{
		for (int i = 0; i < pool_names.length; i++)
		{
			Balancer.Pool pool = balancer.pool(IFACE, "set_session_enabled_state", pool_names[i]);
			for (LocalLBPoolMemberMemberSessionState s : session_states[i])
			{
				LocalLBPoolMemberMemberSessionState member = pool.find(s.getMember().getAddress(), s.getMember().getPort());
				if (member == null)
					throw Balancer.notFound(IFACE, "set_session_enabled_state", "pool member " + s.getMember().getAddress() + ":" + s.getMember().getPort());
				member.setSession_state(s.getSession_state());
			}
		}
	}

	/**
	 * Each named pool's members, in the order added, as copies of what the balancer holds.
	 */
	public LocalLBPoolMemberMemberSessionState[][] get_session_enabled_state(String[] pool_names) throws RemoteException
	{
		LocalLBPoolMemberMemberSessionState[][] result = new LocalLBPoolMemberMemberSessionState[pool_names.length][];
		for (int i = 0; i < pool_names.length; i++)
		{
			List<LocalLBPoolMemberMemberSessionState> members = balancer.pool(IFACE, "get_session_enabled_state", pool_names[i]).members;
			result[i] = new LocalLBPoolMemberMemberSessionState[members.size()];
			for (int j = 0; j < members.size(); j++)
			{
				CommonIPPortDefinition m = members.get(j).getMember();
				result[i][j] = Balancer.member(m.getAddress(), m.getPort(), members.get(j).getSession_state());
			}
		}
		return result;
	}

}
