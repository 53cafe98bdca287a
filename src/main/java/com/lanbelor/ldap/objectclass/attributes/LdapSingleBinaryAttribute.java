package com.lanbelor.ldap.objectclass.attributes;

/**
 * Single binary LDAP-attribute
 */
public class LdapSingleBinaryAttribute extends LdapSingleStringAttribute
{
	private static final long serialVersionUID = 4832570207016698282L;

	/**
	 * Construct an singe binary attribute
	 *
	 * @param attribute	The name of the LDAP-attribute
	 * @param value		The binary value
	 */
	public LdapSingleBinaryAttribute(String attribute, byte[] value)
	{
		super(attribute);
		setValue(value);
	}

	/**
	 * Construct an singe unicode binary attribute
	 *
	 * @param attribute	The name of the LDAP-attribute
	 * @param value		The string-value
	 */
	public LdapSingleBinaryAttribute(String attribute, String value)
	{
		// A null string is passed on as "", so this constructor never hands null to the parent.
		super(attribute, (value == null) ? "" : value);
	}

	/**
	 * Fill this binary-attribute with one binary value
	 *
	 * @param value The binary value
	 */
	public void setValue(byte[] value)
	{
		// The value is cleared before adding, which keeps at most one value.
		removeAllValues();
		add(value);
	}

	/**
	 * Gets the binary value of the LDAP-Entry
	 *
	 * @return The byte array(empty on failure)
	 */
	public byte[] getByteValue()
	{
		try
		{
			// get() returns the first value. A missing value, or a String stored through the
			// String constructor, ends in the catch and gives an empty array.
			return (byte[])get();
		}
		catch(Exception ex)
		{
			return new byte[0];
		}
	}

	/**
	 * Gets the string value of the LDAP-Entry
	 *
	 * @return The string value("" on failure)
	 */
	public String getStringValue()
	{
		try
		{
			Object o = get();
			// Bytes are decoded with the platform default charset. Any failure, including an empty
			// attribute, returns "".
			if(o instanceof byte[])
				return new String((byte[])o);
			else
				return (String)o;
		}
		catch(Exception ex)
		{
			return "";
		}
	}
}
