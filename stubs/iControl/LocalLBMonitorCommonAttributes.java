/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class LocalLBMonitorCommonAttributes
{

	private String parent_template;
	private long interval;
	private long timeout;
	private LocalLBMonitorIPPort dest_ipport;
	private boolean is_read_only;
	private boolean is_directly_usable;

	public LocalLBMonitorCommonAttributes(String parent_template, long interval, long timeout, LocalLBMonitorIPPort dest_ipport, boolean is_read_only, boolean is_directly_usable)
	{
		this.parent_template = parent_template;
		this.interval = interval;
		this.timeout = timeout;
		this.dest_ipport = dest_ipport;
		this.is_read_only = is_read_only;
		this.is_directly_usable = is_directly_usable;
	}

}
