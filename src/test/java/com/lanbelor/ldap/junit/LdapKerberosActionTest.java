/*
 * setUpBeforeClass adds a person entry through an admin connection. The test logs in through JAAS
 * from a keytab, writes a kerberos configuration, and hands the subject to the singleton client.
 * It then checks that LdapActionHandler binds with a KerberosLdapConnection and can read the
 * entry. tearDownAfterClass deletes the properties file and the entry.
 */
package com.lanbelor.ldap.junit;

import com.lanbelor.ldap.action.LdapActionHandler;
import com.lanbelor.ldap.connection.LdapConnectionClient;
import com.lanbelor.ldap.connection.config.LdapConfigurationReader;
import com.lanbelor.ldap.connection.module.KerberosLdapConnection;
import com.lanbelor.ldap.junit.base.LdapCommunicationTestBase;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The actions run as the Kerberos subject, against the KDC that run-tests.sh starts.
 */
public class LdapKerberosActionTest {
	/**
	 * Created in setUpBeforeClass and removed in tearDownAfterClass.
	 */
	private static final String USER_DN = "uid=kerberos,dc=junit,dc=net";

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		LdapCommunicationTestBase base = new LdapCommunicationTestBase();
		LdapContext dctx = base.openConnection();
		BasicAttributes person = new BasicAttributes(true);
		person.put(new BasicAttribute("objectClass", "inetOrgPerson"));
		person.put("uid", "kerberos");
		person.put("cn", "Kerberos");
		person.put("sn", "Kerberos");
		base.addLdapEntry(dctx, USER_DN, person);
		dctx.close();
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		new File(LdapConfigurationReader.PROPERTIES).delete();
		LdapCommunicationTestBase base = new LdapCommunicationTestBase();
		LdapContext dctx = base.openConnection();
		base.removeLdapEntryAndSubtree(dctx, USER_DN);
		dctx.close();
	}

	@Test
	public void readsAnEntryAsTheKerberosSubject() throws Exception {
		// With a keytab, doNotPrompt and no callback handler, the login runs without user input.
		// storeKey and isInitiator keep the key in the subject so it can start the bind.
		Map<String, String> options = new HashMap<String, String>();
		options.put("useKeyTab", "true");
		options.put("keyTab", "target/krb5/kerberos.keytab");
		options.put("principal", "kerberos");
		options.put("storeKey", "true");
		options.put("doNotPrompt", "true");
		options.put("isInitiator", "true");
		AppConfigurationEntry keytab = new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
				AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
		// This inline Configuration returns the keytab entry for any name, so no JAAS
		// configuration file is needed.
		LoginContext login = new LoginContext("junit", null, null, new Configuration() {
			@Override
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				return new AppConfigurationEntry[] { keytab };
			}
		});
		login.login();

		// The root password is not used, because authentication comes from the subject.
		LdapConnectionClientTest.writeProperties("kerberos", "unused", "kerberos");
		// The subject is set on the shared client before the handler is created and asked for its
		// connection.
		LdapConnectionClient.getInstance().setSubject(login.getSubject());
		LdapActionHandler handler = new LdapActionHandler();
		Assert.assertTrue(handler.getLdapConnection() instanceof KerberosLdapConnection);
		// The principal is asserted to carry the "u:" prefix.
		Assert.assertEquals("u:kerberos", handler.getLdapConnection().getLdapConfiguration().getPrincipal());

		// The context is opened under the subject and used to read the cn of the entry.
		LdapContext dctx = handler.openConnection();
		Attributes entry = handler.getLdapEntry(dctx, USER_DN);
		Assert.assertEquals("Kerberos", entry.get("cn").get());
		dctx.close();

		// a truststore asks for StartTLS, which the test directory does not offer: no context
		handler.getLdapConnection().getLdapConfiguration().setTruststorePath("target/junit.truststore");
		try {
			handler.openConnection();
			Assert.fail("connected without TLS");
		} catch (IOException e) {
			Assert.assertEquals("Cannot connect to ldap", e.getMessage());
		}
		// Runs only when every assertion above has passed.
		login.logout();
	}
}
