package com.lanbelor.ldap.objectclass.attributes;

import javax.naming.NamingException;

/**
 * Multivalues binary LDAP-attribute
 */
public class LdapMultiBinaryAttribute extends LdapMultiStringAttribute
{
	private static final long serialVersionUID = -2901964149087024492L;

	/**
	 * Construct an multivalues binary attribute
	 *
	 * @param attribute	The name of the LDAP-attribute
	 * @param values		The set of binary values
	 */
	public LdapMultiBinaryAttribute(String attribute, byte[][] values)
	{
		super(attribute);
		// values must be non-null because setValues reads values.length.
		setValues(values);
	}

	/**
	 * Construct an multivalues binary attribute
	 *
	 * @param attribute	The name of the LDAP-attribute
	 * @param value		The binary value
	 */
	public LdapMultiBinaryAttribute(String attribute, byte[] value)
	{
		super(attribute);
		addValue(value);
	}

	/**
	 * Construct an unicode multivalues binary attribute
	 *
	 * @param attribute	The name of the LDAP-attribute
	 * @param values	The array of unicode string-values
	 */
	public LdapMultiBinaryAttribute(String attribute, String[] values)
	{
		// This stores the strings unconverted through the String[] setValues. getStringValues
		// and getByteValues read both strings and byte arrays.
		super(attribute);
		setValues(values);
	}

	/**
	 * Fill this binary-attribute with many binary values
	 *
	 * @param values The array with binary values to fill this attribute
	 */
	public void setValues(byte[][] values)
	{
		// Existing values are cleared first, so this replaces the contents rather than appending.
		removeAllValues();
		for(int i = 0 ; i < values.length ; i++)
		{
			// Byte arrays are stored as given. Adding an array whose content equals one already
			// present leaves the attribute unchanged, because BasicAttribute compares array values
			// element by element.
			add(values[i]);
		}
	}

	/**
	 * Fill this binary-attribute with one binary value
	 *
	 * @param value The binary value
	 */
	public void addValue(byte[] value)
	{
		add(value);
	}

	/**
	 * Gets an array of all values of a multivalued LDAP-attribute as bytes
	 *
	 * @return The byte array with actual values
	 */
	public byte[][] getByteValues()
	{
		byte [][] values = new byte[size()][];

		for(int i = 0 ; i < values.length ; i++)
		{
			try
			{
				// A value stored as a String is encoded with the platform default charset, as
				// getStringValues decodes it. A NamingException leaves a null slot.
				Object o = get(i);
				values[i] = (o instanceof String) ? ((String)o).getBytes() : (byte[])o;
			}
			catch(NamingException e)
			{
				e.printStackTrace();
			}
		}

		// An empty attribute returns one zero-length array, not an empty outer array, so callers
		// always get at least one element.
		if(values == null || values.length == 0) return new byte[][] { new byte[0] };
		return values;
	}

	/**
	 * Gets an array of all values of a multivalued LDAP-attribute as strings
	 *
	 * @return The string array with actual values
	 */
	public String[] getStringValues()
	{
		String[] values = new String[size()];

		for(int i = 0 ; i < values.length ; i++)
		{
			try
			{
				Object o = get(i);
				// Binary values are decoded with the platform default charset.
				if(o instanceof byte[])
					values[i] = new String((byte[])o);
				else
					values[i] = (String)o;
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
	 * Removing one specific binary value from an multivalues attribute
	 *
	 * @param value The binary value
	 */
	public void removeValue(byte[] value)
	{
		// The match is by array content, not by reference, so a copy with the same bytes removes
		// the stored value.
		remove(value);
	}
}
