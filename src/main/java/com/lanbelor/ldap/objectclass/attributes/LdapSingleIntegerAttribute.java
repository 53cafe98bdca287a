package com.lanbelor.ldap.objectclass.attributes;

/**
 * Single integer LDAP-attribute, kept as its LDAP string form
 */
public class LdapSingleIntegerAttribute extends LdapSingleStringAttribute
{
	private static final long serialVersionUID = 7300937744415237395L;

	public LdapSingleIntegerAttribute(String attribute, String value)
	{
		super(attribute, value);
	}
}
