package com.lanbelor.ldap.objectclass.attributes;

import com.lanbelor.cfgmapper.CfgMapper;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;

/**
 * Multivalued string LDAP-attribute
 */
public class LdapMultiStringAttribute extends BasicAttribute
{
	private static final long serialVersionUID = -7633824049304775984L;

	/**
	 * Construct an multivalues string-attribute
	 *
	 * @param attribute The name of the LDAP-attribute
	 */
	public LdapMultiStringAttribute(String attribute)
	{
		super(attribute);
	}

	/**
	 * Construct an multivalues string-attribute
	 *
	 * @param attribute	The name of the LDAP-attribute
	 * @param values	The array of unicode string-values
	 */
	public LdapMultiStringAttribute(String attribute, String[] values)
	{
		super(attribute);
		// A null array leaves the attribute with no values instead of failing.
		if(values != null) setValues(values);
	}

	/**
	 * Gets the Name of the Attribute
	 *
	 * @return The String-Name of this Attribute
	 */
	public String getAttributeName()
	{
		return getID();
	}

	/**
	 * Fill this string-attribute with an array of string-values
	 *
	 * @param values The array with string-values to fill this attribute
	 */
	public void setValues(String[] values)
	{
		// The old values are cleared before the loop, so a null array clears the attribute and
		// then throws NullPointerException.
		removeAllValues();
		for(int i = 0 ; i < values.length ; i++)
		{
			// A duplicate string is not added a second time, because this BasicAttribute is
			// unordered.
			addValue(values[i]);
		}
	}

	/**
	 * Fill this string-attribute with one string-value
	 *
	 * @param value The string-value
	 */
	public void addValue(String value)
	{
		add(value);
	}

	/**
	 * Gets an array of all values of a multivalued LDAP-attribute
	 *
	 * @return The string array with actual values
	 */
	public String[] getValues()
	{
		return getValues(false);
	}

	/**
	 * Gets an array of all values of a multivalued LDAP-attribute
	 *
	 * @param replace	The replacement-status: false = don't replace / true = replace
	 * @return The string array with actual values
	 */
	public String[] getValues(boolean replace)
	{
		String[] values = new String[size()];

		for(int i = 0 ; i < values.length ; i++)
		{
			try
			{
				// With replace set, each value is passed through CfgMapper.rplc before it is
				// returned. The stored value is not changed.
				if(!replace)
					values[i] = (String)get(i);
				else
					values[i] = CfgMapper.rplc((String)get(i));
			}
			catch(NamingException e)
			{
				e.printStackTrace();
			}
		}

		if(values.length != 0) return values;
		return new String[0];
	}

	/**
	 * Removing one specific string-value from an multivalues-attribute
	 *
	 * @param value The string-value
	 */
	public void removeValue(String value)
	{
		remove(value);
	}

	/**
	 * Removing all string-values of an multivalues-attribute
	 */
	public void removeAllValues()
	{
		clear();
	}
}
