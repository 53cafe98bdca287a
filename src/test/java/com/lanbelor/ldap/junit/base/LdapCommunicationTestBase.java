package com.lanbelor.ldap.junit.base;

import com.lanbelor.junit.TestTools;
import com.lanbelor.ldap.action.LdapActionHandler;
import com.lanbelor.ldap.connection.config.LdapConfigurationProperties;
import com.lanbelor.ldap.connection.module.SimpleLdapConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * Standard JUnit-Testbase for testing "LdapActionHandler"
 */
public class LdapCommunicationTestBase extends LdapActionHandler
{
	private static final long serialVersionUID = -6244933751168247504L;

	/**
	 * Construct the base-test
	 */
	public LdapCommunicationTestBase()
	{
		// The default handler binds as cn=tester,dc=junit,dc=net with a password, against a
		// directory on localhost port 389 under dc=junit,dc=net. Tests built on this base need
		// that server to be reachable.
		super(new SimpleLdapConnection(new LdapConfigurationProperties(
				"localhost",
				389,
				"dc=junit,dc=net",
				"cn=tester,dc=junit,dc=net",
				"junit-test",
				null,
				null,
				null
		)));
	}

	/**
	 * Changes the current LDAP-connection to an non authenticated action handler
	 */
	public void initSimpleConnection()
	{
		// This uses the same host, port and base DN, but with no bind DN and no password, so
		// actions after this call run without credentials.
		changeLdapConnection(new SimpleLdapConnection(new LdapConfigurationProperties(
				"localhost",
				389,
				"dc=junit,dc=net",
				null,
				null,
				null,
				null,
				null
	)));
	}

	/**
	 * Get the value of one attribute from the given attributes-collection
	 *
	 * @param attrs The attributes-collection
	 * @param attribute The name of the wanted attribute
	 * @return The value of the attribute
	 */
	public String getSingleStringValue(Attributes attrs, String attribute)
	{
		// The result is null when the attribute is absent or reading it throws. Only the first
		// value of a multivalued attribute is returned.
		String value = null;

		Attribute attr = attrs.get(attribute);
		if(attr != null)
		{
			try
			{
				value = attr.get().toString();
			}
			catch(NamingException e)
			{
				e.printStackTrace();
			}
		}

		return value;
	}

	/**
	 * Get the stream for the file at the given path
	 *
	 * @param path The path to the file
	 * @return The stream to the file(if the file couln't be found then the stream = null)
	 */
	protected static InputStream getInputStream(String path)
	{
		InputStream in = null;

		// getClassLoader() is null for classes loaded by the bootstrap loader. In that case the
		// path resolves through the class, so a path without a leading slash is taken relative to
		// the TestTools package.
		if(TestTools.class.getClassLoader() == null)
		{
			in = TestTools.class.getResourceAsStream(path);
		}
		else
		{
			in = TestTools.class.getClassLoader().getResourceAsStream(path);
			// The system loader is a second try when the TestTools loader does not find the
			// resource. Null means neither found it.
			if(in == null)
			{
				in = ClassLoader.getSystemResourceAsStream(path);
			}
		}

		return in;
	}

	/**
	 * Gets the bytes from an input stream and place them in an byte array
	 *
	 * @param in The opened input stream
	 * @return The filled byte array (the stream is closed afterwards)
	 * @throws Exception After an I/O error
	 */
	protected static byte[] getBytes(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream is copied in 64 KiB chunks until read returns -1. A 100000 byte file takes
		// two reads: 65536, then 34464.
		byte[] buffer = new byte[65536];
		int bytes = 0;

		while((bytes = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, bytes);
		}
		// The stream is closed here, so callers must not read from it afterwards.
		in.close();

		return out.toByteArray();
	}
}
