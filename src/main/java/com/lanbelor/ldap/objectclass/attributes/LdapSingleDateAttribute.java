package com.lanbelor.ldap.objectclass.attributes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.naming.directory.BasicAttribute;

/**
 * Single date LDAP-attribute, stored as generalized time
 */
public class LdapSingleDateAttribute extends BasicAttribute
{
	private static final long serialVersionUID = 2143019339613880591L;

	/**
	 * The pattern LdapBaseObject reads dates with; "Z" closes the generalized time.
	 */
	private static final String PATTERN = "yyyyMMddHHmmss";

	public LdapSingleDateAttribute(String attribute, Date value)
	{
		super(attribute);
		setValue(value);
	}

	/**
	 * The generalized time format, in UTC as the "Z" says.
	 */
	private static SimpleDateFormat formatter()
	{
		SimpleDateFormat formatter = new SimpleDateFormat(PATTERN);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter;
	}

	/**
	 * @return The date in generalized time, or null for null
	 */
	static String format(Date value)
	{
		return (value == null) ? null : formatter().format(value) + "Z";
	}

	/**
	 * Replaces the value; null leaves the attribute empty.
	 */
	public void setValue(Date value)
	{
		removeAllValues();
		if(value != null) add(format(value));
	}

	/**
	 * @return The date, or null when there is no readable value
	 */
	public Date getValue()
	{
		try
		{
			return formatter().parse((String)get());
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	public void removeAllValues()
	{
		clear();
	}
}
