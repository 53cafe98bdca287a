package com.lanbelor.ldap.objectclass.attributes;

/**
 * Single boolean LDAP-attribute, stored as TRUE or FALSE
 */
public class LdapSingleBooleanAttribute extends LdapSingleStringAttribute
{
	private static final long serialVersionUID = -3630496425613713339L;

	public LdapSingleBooleanAttribute(String attribute, boolean value)
	{
		super(attribute);
		setValue(value);
	}

	/**
	 * @param value The raw LDAP value, kept as it is
	 */
	public LdapSingleBooleanAttribute(String attribute, String value)
	{
		super(attribute, value);
	}

	public void setValue(boolean value)
	{
		removeAllValues();
		add(value ? "TRUE" : "FALSE");
	}

	public boolean getBooleanValue()
	{
		return "TRUE".equalsIgnoreCase(getValue());
	}
}
