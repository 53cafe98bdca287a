package com.lanbelor.ldap.objectclass.attributes;

import java.util.Date;

import javax.naming.directory.BasicAttribute;

/**
 * Multivalued date LDAP-attribute, values stored as generalized time
 */
public class LdapMultiDateAttribute extends BasicAttribute
{
	private static final long serialVersionUID = -1059718722744040012L;

	/**
	 * @param values The dates; null slots (unreadable dates) are left out
	 */
	public LdapMultiDateAttribute(String attribute, Date[] values)
	{
		super(attribute);
		for(Date value : values)
		{
			if(value != null) add(LdapSingleDateAttribute.format(value));
		}
	}
}
