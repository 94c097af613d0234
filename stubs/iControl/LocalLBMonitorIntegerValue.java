/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class LocalLBMonitorIntegerValue
{

	private LocalLBMonitorIntPropertyType type;
	private long value;

	public LocalLBMonitorIntegerValue()
	{

	}

	public LocalLBMonitorIntPropertyType getType()
	{
		return type;
	}

	public void setType(LocalLBMonitorIntPropertyType type)
	{
		this.type = type;
	}

	public long getValue()
	{
		return value;
	}

	public void setValue(long value)
	{
		this.value = value;
	}

}
