/*
 * Stand-in for F5's iControl client library and the balancer device, which can't be had here.
 */
package iControl;

import java.rmi.RemoteException;

public class LocalLBMonitorBindingStub
{

	private static final String IFACE = "LocalLB/Monitor";

	private final Balancer balancer;

	LocalLBMonitorBindingStub(Balancer balancer)
	{
		this.balancer = balancer;
	}

	/**
	 * Stores the templates only in this JVM's shared balancer; the real binding stub sends the
	 * call to the device and creates nothing locally.
	 */
	public void create_template(LocalLBMonitorMonitorTemplate[] templates, LocalLBMonitorCommonAttributes[] template_attributes) throws RemoteException
	{
		for (int i = 0; i < templates.length; i++)
		{
			String name = templates[i].getTemplate_name();
			if (balancer.templates.containsKey(name))
				throw Balancer.alreadyExists(IFACE, "create_template", "monitor template " + name);
			Balancer.MonitorTemplate template = new Balancer.MonitorTemplate();
			template.type = templates[i].getTemplate_type();
			template.attributes = template_attributes[i];
			balancer.templates.put(name, template);
		}
	}

	public void set_template_string_property(String[] template_names, LocalLBMonitorStringValue[] values) throws RemoteException
	{
		for (int i = 0; i < template_names.length; i++)
			balancer.template(IFACE, "set_template_string_property", template_names[i]).strings.put(values[i].getType(), values[i].getValue());
	}

	public void set_template_integer_property(String[] template_names, LocalLBMonitorIntegerValue[] values) throws RemoteException
	{
		for (int i = 0; i < template_names.length; i++)
			balancer.template(IFACE, "set_template_integer_property", template_names[i]).integers.put(values[i].getType(), values[i].getValue());
	}

	public void set_description(String[] template_names, String[] descriptions) throws RemoteException
	{
		for (int i = 0; i < template_names.length; i++)
			balancer.template(IFACE, "set_description", template_names[i]).description = descriptions[i];
	}

	public void delete_template(String[] template_names) throws RemoteException
	{
		for (String name : template_names)
		{
			balancer.template(IFACE, "delete_template", name);
			balancer.templates.remove(name);
		}
	}

}
