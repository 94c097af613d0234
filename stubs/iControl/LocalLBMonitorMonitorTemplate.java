/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

public class LocalLBMonitorMonitorTemplate
{

	private String template_name;
	private LocalLBMonitorTemplateType template_type;

	public LocalLBMonitorMonitorTemplate(String template_name, LocalLBMonitorTemplateType template_type)
	{
		this.template_name = template_name;
		this.template_type = template_type;
	}

	public String getTemplate_name()
	{
		return template_name;
	}

	public LocalLBMonitorTemplateType getTemplate_type()
	{
		return template_type;
	}

}
