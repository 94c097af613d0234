/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public enum LocalLBLBMethod
{
	LB_METHOD_ROUND_ROBIN, LB_METHOD_FASTEST_APP_RESPONSE;

	public static LocalLBLBMethod fromValue(String value)
	{
		return valueOf(value);
	}
}
