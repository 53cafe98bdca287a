package com.lanbelor.ldap.objectclass.attributes;

import javax.naming.directory.BasicAttribute;

/**
 * Single string LDAP-attribute
 */
public class LdapSingleStringAttribute extends BasicAttribute
{
	private static final long serialVersionUID = -5166128461930187376L;

	/**
	 * Construct an empty single attribute
	 *
	 * @param attribute The name of the LDAP-attribute
	 */
	public LdapSingleStringAttribute(String attribute)
	{
		super(attribute);
	}

	/**
	 * Construct a single string-attribute
	 *
	 * @param attribute	The name of the LDAP-attribute
	 * @param value		The string-value
	 */
	public LdapSingleStringAttribute(String attribute, String value)
	{
		super(attribute, value);
	}

	/**
	 * Gets the string value of the LDAP-attribute
	 *
	 * @return The value, or null when there is none
	 */
	public String getValue()
	{
		try
		{
			return (String)get();
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	/**
	 * Removing the value of this attribute
	 */
	public void removeAllValues()
	{
		clear();
	}
}
