/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class LocalLBPoolMonitorAssociation
{

	private String pool_name;
	private LocalLBMonitorRule monitor_rule;

	public LocalLBPoolMonitorAssociation()
	{

	}

	public String getPool_name()
	{
		return pool_name;
	}

	public void setPool_name(String pool_name)
	{
		this.pool_name = pool_name;
	}

	public LocalLBMonitorRule getMonitor_rule()
	{
		return monitor_rule;
	}

	public void setMonitor_rule(LocalLBMonitorRule monitor_rule)
	{
		this.monitor_rule = monitor_rule;
	}

}
