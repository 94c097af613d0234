package com.syratec.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldAppender
{

	private FieldAppender()
	{

	}

	/**
	 * Gives the class's simple name, then each of its instance fields with its value, as in
	 * Pool[poolName=a, routeKey=b].
	 */
	public static String objectToString(Object object)
	{
		if (object == null)
			return "null";
		StringBuilder sb = new StringBuilder(object.getClass().getSimpleName()).append('[');
		String separator = "";
		// Inherited fields are not included, and the order of the fields is not guaranteed.
		for (Field field : object.getClass().getDeclaredFields())
		{
			if (Modifier.isStatic(field.getModifiers()))
				continue;
			// Needed to read private fields.
			field.setAccessible(true);
			sb.append(separator).append(field.getName()).append('=');
			try
			{
				sb.append(field.get(object));
			}
			catch (IllegalAccessException e)
			{
				// Marks a field that could not be read, so the remaining fields still print.
				sb.append('?');
			}
			separator = ", ";
		}
		return sb.append(']').toString();
	}

}
