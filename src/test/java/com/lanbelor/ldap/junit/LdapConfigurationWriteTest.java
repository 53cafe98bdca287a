/*
 * Copies a properties or XML configuration into the working directory under the reader's fixed
 * file names and reads it through LdapConfigurationReader. The test then reopens the same file to
 * check that the stored password now carries a {spirit2} prefix while getCredentials still returns
 * the plain value. The third test needs no file: it feeds a Properties object to a configuration
 * and checks how the pool settings are parsed and passed into a SimpleLdapConnection environment.
 */
package com.lanbelor.ldap.junit;

import com.lanbelor.junit.TestTools;
import com.lanbelor.ldap.connection.config.LdapConfiguration;
import com.lanbelor.ldap.connection.config.LdapConfigurationProperties;
import com.lanbelor.ldap.connection.config.LdapConfigurationReader;
import com.lanbelor.ldap.connection.config.LdapConfigurationXml;
import com.lanbelor.ldap.connection.module.SimpleLdapConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * Configurations read from the working directory get their plain password written back encrypted.
 */
public class LdapConfigurationWriteTest extends TestTools {

	@After
	public void tearDown() {
		// Both files are deleted after every test. Files.copy fails when its target already
		// exists, and a leftover file would also change what the reader finds.
		new File(LdapConfigurationReader.PROPERTIES).delete();
		new File(LdapConfigurationReader.XML).delete();
	}

	@Test
	public void plainPasswordIsWrittenBackEncrypted() throws Exception {
		Files.copy(getInputStream("testData/junit.ldap.properties"), new File(LdapConfigurationReader.PROPERTIES).toPath());

		LdapConfigurationReader reader = new LdapConfigurationReader();
		Assert.assertEquals("junit-test", reader.readLdapConfiguration().getCredentials());
		// As asserted here, a properties file is reported as CLASSPATH_CONFIG, and an XML file
		// below is reported as JAR_CONFIG.
		Assert.assertEquals(LdapConfigurationReader.CLASSPATH_CONFIG, reader.getConfigType());

		LdapConfiguration stored = new LdapConfigurationProperties(new File(LdapConfigurationReader.PROPERTIES));
		// getCredentialsPlain returns the form stored in the file, and getCredentials returns the
		// decoded password.
		Assert.assertTrue(stored.getCredentialsPlain().startsWith("{spirit2}"));
		Assert.assertEquals("junit-test", stored.getCredentials());

		// reading and writing back leave no file open
		int open = new File("/proc/self/fd").list().length;
		new LdapConfigurationProperties(new File(LdapConfigurationReader.PROPERTIES)).writeConfig();
		Assert.assertEquals(open, new File("/proc/self/fd").list().length);
	}

	@Test
	public void xmlIsWrittenBackWithItsRemoteNodes() throws Exception {
		Files.copy(getInputStream("testData/junit.ldap.xml"), new File(LdapConfigurationReader.XML).toPath());

		LdapConfigurationReader reader = new LdapConfigurationReader();
		Assert.assertEquals("xml-secret-placeholder", reader.readLdapConfiguration().getCredentials());
		Assert.assertEquals(LdapConfigurationReader.JAR_CONFIG, reader.getConfigType());

		LdapConfiguration stored = new LdapConfigurationXml(new File(LdapConfigurationReader.XML));
		Assert.assertTrue(stored.getCredentialsPlain().startsWith("{spirit2}"));
		Assert.assertEquals("xml-secret-placeholder", stored.getCredentials());
		Assert.assertEquals("o=spirit,c=at", stored.getBaseDN());
		// The single remote node of the XML, with its own credentials, survives the write-back.
		Assert.assertEquals(1, stored.getRemoteNodesLength());
		Assert.assertEquals("remote-secret-placeholder", stored.getRemoteNode(0).getCredentials());
	}

	@Test
	public void poolSettingsReachTheConnection() {
		Properties properties = new Properties();
		// The configuration reads this same Properties object, so each later setProperty is seen
		// without creating a new configuration.
		LdapConfiguration configuration = new LdapConfigurationProperties(properties);
		// With no value set, pooling is on. "TRUE" and "1" also turn it on, but "yes" turns it
		// off.
		Assert.assertTrue(configuration.isConnectionPool());
		properties.setProperty(LdapConfiguration.POOL_USE, "TRUE");
		Assert.assertTrue(configuration.isConnectionPool());
		properties.setProperty(LdapConfiguration.POOL_USE, "1");
		Assert.assertTrue(configuration.isConnectionPool());
		properties.setProperty(LdapConfiguration.POOL_USE, "yes");
		Assert.assertFalse(configuration.isConnectionPool());

		properties.setProperty(LdapConfiguration.POOL_DEBUG, "FINE");
		// A known debug level is returned in lower case, and an unknown level gives null. A
		// non-numeric maximum size also gives null.
		Assert.assertEquals("fine", configuration.getConnectionPoolDebugLevel());
		properties.setProperty(LdapConfiguration.POOL_DEBUG, "verbose");
		Assert.assertNull(configuration.getConnectionPoolDebugLevel());

		properties.setProperty(LdapConfiguration.POOL_MAXSIZE, "ten");
		Assert.assertNull(configuration.getConnectionPoolMaximumSize());
		properties.setProperty(LdapConfiguration.POOL_MAXSIZE, "10");
		properties.setProperty("host", "localhost");
		properties.setProperty("port", "389");

		// As asserted, the provider URL is built from host and port, the pool-use entry in the
		// environment is "false", and the maximum size is set as a JVM system property.
		Hashtable<String, String> env = new SimpleLdapConnection(configuration).getBasicEnviroment();
		Assert.assertEquals("ldap://localhost:389", env.get("java.naming.provider.url"));
		Assert.assertEquals("false", env.get(LdapConfiguration.POOL_USE));
		Assert.assertEquals("10", System.getProperty(LdapConfiguration.POOL_MAXSIZE));
	}
}
