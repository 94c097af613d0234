/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public enum LocalLBMonitorStrPropertyType
{
	STYPE_SEND, STYPE_RECEIVE, STYPE_RECEIVE_DRAIN, STYPE_USERNAME, STYPE_PASSWORD;

}
