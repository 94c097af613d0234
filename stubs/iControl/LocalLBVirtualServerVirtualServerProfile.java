/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class LocalLBVirtualServerVirtualServerProfile
{

	private LocalLBProfileContextType profile_context;
	private String profile_name;

	public LocalLBVirtualServerVirtualServerProfile(LocalLBProfileContextType profile_context, String profile_name)
	{
		this.profile_context = profile_context;
		this.profile_name = profile_name;
	}

}
