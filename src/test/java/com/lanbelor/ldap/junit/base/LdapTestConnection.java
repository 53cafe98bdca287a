package com.lanbelor.ldap.junit.base;

import com.lanbelor.junit.TestTools;
import com.lanbelor.ldap.connection.config.LdapConfigurationProperties;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.connection.module.SimpleLdapConnection;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Testtools used to get LDAP-testconnections to work with
 */
public class LdapTestConnection extends TestTools
{

	/**
	 * Create a new simple LDAP-connection to use for testing
	 *
	 * @return The LDAP-connection
	 * @throws FileNotFoundException	Error with the connection-properties-file
	 * @throws IOException				Error readig the connection-properties-file
	 */
	public static LdapConnection getSimpleLdapTestConnection() throws FileNotFoundException, IOException
	{
		// All connection settings come from junit.properties, read through readJUnitProperties.
		Properties properties = readJUnitProperties("junit.properties");

		String host = properties.getProperty("junit.ldap.host");
		// A missing or non-numeric junit.ldap.port throws NumberFormatException before any
		// connection is built.
		int port = new Integer(properties.getProperty("junit.ldap.port"));
		String baseDN = properties.getProperty("junit.ldap.baseDN");
		String rootDN = properties.getProperty("junit.ldap.rootDN");
		String password = properties.getProperty("junit.ldap.password");

		// The three trailing nulls match the configuration used by LdapCommunicationTestBase.
		return new SimpleLdapConnection(new LdapConfigurationProperties(host, port, baseDN, rootDN, password, null, null, null));
	}
}
