/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class LocalLBMonitorRule
{

	private LocalLBMonitorRuleType type;
	private long quorum;
	private String[] monitor_templates;

	public LocalLBMonitorRule()
	{

	}

	public void setType(LocalLBMonitorRuleType type)
	{
		this.type = type;
	}

	public void setQuorum(long quorum)
	{
		this.quorum = quorum;
	}

	public String[] getMonitor_templates()
	{
		return monitor_templates;
	}

	public void setMonitor_templates(String[] monitor_templates)
	{
		this.monitor_templates = monitor_templates;
	}

}
