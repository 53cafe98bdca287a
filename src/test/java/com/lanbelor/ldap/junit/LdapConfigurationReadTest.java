package com.lanbelor.ldap.junit;

import com.lanbelor.junit.TestTools;
import com.lanbelor.ldap.connection.config.LdapConfiguration;
import com.lanbelor.ldap.connection.config.LdapConfigurationProperties;
import com.lanbelor.ldap.connection.config.LdapConfigurationXml;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Performs JUnit tests for reading LDAP configurations.
 */
public class LdapConfigurationReadTest extends TestTools
{
	/**
	 * Both configurations are static and loaded once for all tests in this class.
	 */
	private static LdapConfiguration ldap_properties = null;
	private static LdapConfiguration ldap_xml = null;
	
	/**
	 * Creates the LDAP configurations.
	 * @throws Exception if he LDAP configurations cannot be created.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// The expected values asserted below must match these two test data files.
		ldap_properties = new LdapConfigurationProperties(getInputStream("testData/junit.ldap.properties"));
		ldap_xml = new LdapConfigurationXml(getInputStream("testData/junit.ldap.xml"));
	}

	/**
	 * No cleanup is needed.
	 * 
	 * @throws Exception
	 */
	@AfterClass
	public static void setUpAfterClass() throws Exception {
	}

	/**
	 * Verifies the LDAP configurations created from the properties file.
	 * 
	 * @throws Exception if the LDAP configurations fail to be read
	 * 		or verified.
	 */
	@Test
	public void ldapProperties() throws Exception
	{ 
		Assert.assertNotNull(ldap_properties);
		
		// Port 389 is expected from both files, so neither configuration is set up for LDAPS.
		Assert.assertEquals("localhost", ldap_properties.getHost());
		Assert.assertEquals(389, ldap_properties.getPort());
		Assert.assertEquals("dc=junit,dc=net", ldap_properties.getBaseDN());
		Assert.assertEquals("cn=tester,dc=junit,dc=net", ldap_properties.getPrincipal());
		Assert.assertEquals("junit-test", ldap_properties.getCredentials());

		// The properties file yields no remote nodes. The XML file yields exactly one.
		Assert.assertFalse(ldap_properties.hasRemoteNodes());
		Assert.assertEquals(0, ldap_properties.getRemoteNodesLength());
	}

	/**
	 * Verifies the LDAP configurations created from the XML file.
	 * 
	 * @throws Exception if the LDAP configurations fail to be read
	 * 		or verified.
	 */
	@Test
	public void ldapXml() throws Exception
	{ 
		Assert.assertNotNull(ldap_xml);
		
		Assert.assertEquals("directory.example", ldap_xml.getHost());
		Assert.assertEquals(389, ldap_xml.getPort());
		Assert.assertEquals("o=spirit,c=at", ldap_xml.getBaseDN());
		Assert.assertEquals("cn=master,o=spirit,c=at", ldap_xml.getPrincipal());
		Assert.assertEquals("xml-secret-placeholder", ldap_xml.getCredentials());
		
		Assert.assertTrue(ldap_xml.hasRemoteNodes());
		Assert.assertEquals(1, ldap_xml.getRemoteNodesLength());
		// Index 0 is the only remote node. It carries its own host, base DN and credentials.
		LdapConfiguration remote = ldap_xml.getRemoteNode(0);
		Assert.assertEquals("remote", remote.getHost());
		Assert.assertEquals(389, remote.getPort());
		Assert.assertEquals("dc=other,dc=com", remote.getBaseDN());
		Assert.assertEquals("cn=root,dc=other,dc=com", remote.getPrincipal());
		Assert.assertEquals("remote-secret-placeholder", remote.getCredentials());
	}
}
