/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public enum LocalLBMonitorTemplateType
{
	TTYPE_NONE, TTYPE_HTTP, TTYPE_TCP;

}
