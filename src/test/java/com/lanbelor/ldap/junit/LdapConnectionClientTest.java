/*
 * Runs against the test directory on localhost:389 through the helpers of
 * LdapCommunicationTestBase. writeProperties rewrites the reader's properties file, and
 * LdapKerberosActionTest reuses it. The main test first binds simply to add a DIGEST-MD5 user. It
 * then changes the file and the subject to see which LdapConnection subclass the singleton client
 * hands out, and how a wrong password or an unsupported mechanism is handled. tearDownAfterClass
 * deletes the file and the added user.
 */
package com.lanbelor.ldap.junit;

import com.lanbelor.ldap.connection.LdapConnectionClient;
import com.lanbelor.ldap.connection.config.LdapConfigurationProperties;
import com.lanbelor.ldap.connection.config.LdapConfigurationReader;
import com.lanbelor.ldap.connection.module.DigestMD5LdapConnection;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.connection.module.SimpleLdapConnection;
import com.lanbelor.ldap.junit.base.LdapCommunicationTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;
import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Test;

/**
 * LdapConnectionClient picks the connection from ldap.properties and the subject.
 */
public class LdapConnectionClientTest extends LdapCommunicationTestBase {
	private static final long serialVersionUID = 4153017652219467781L;

	/**
	 * This user is added by the test and removed again in tearDownAfterClass.
	 */
	private static final String DIGEST_USER_DN = "uid=digest,dc=junit,dc=net";

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		new File(LdapConfigurationReader.PROPERTIES).delete();
		// The method is static, so it builds its own base instance to reach the directory helpers.
		LdapCommunicationTestBase base = new LdapCommunicationTestBase();
		LdapContext dctx = base.openConnection();
		base.removeLdapEntryAndSubtree(dctx, DIGEST_USER_DN);
		dctx.close();
	}

	/**
	 * Package-visible and static so that other tests can write the same file. The host, port and
	 * base DN are fixed, and each call overwrites the file.
	 */
	static void writeProperties(String root_dn, String root_password, String authentication) throws IOException {
		Properties properties = new Properties();
		properties.setProperty("host", "localhost");
		properties.setProperty("port", "389");
		properties.setProperty("base_dn", "dc=junit,dc=net");
		properties.setProperty("root_dn", root_dn);
		properties.setProperty("root_password", root_password);
		properties.setProperty("authentication", authentication);
		// try-with-resources closes the stream, so the file is complete before the client reads
		// it.
		try (OutputStream out = new FileOutputStream(LdapConfigurationReader.PROPERTIES)) {
			properties.store(out, null);
		}
	}

	@Test
	public void bindsSimpleWithoutSubjectAndDigestMD5WithSubject() throws Exception {
		writeProperties("cn=tester,dc=junit,dc=net", "junit-test", "simple");
		// The client is a singleton, so its subject and configuration persist between calls in
		// this test.
		LdapConnectionClient client = LdapConnectionClient.getInstance();

		// the simple bind as the configured principal may write: it adds the DIGEST-MD5 user
		LdapConnection simple = client.getLdapConnection();
		Assert.assertTrue(simple instanceof SimpleLdapConnection);
		LdapContext dctx = simple.connect(null);
		BasicAttributes person = new BasicAttributes(true);
		person.put(new BasicAttribute("objectClass", "inetOrgPerson"));
		person.put("cn", "Digest");
		person.put("sn", "Digest");
		person.put("userPassword", "digest-secret");
		addLdapEntry(dctx, DIGEST_USER_DN, person);
		dctx.close();

		writeProperties("digest", "digest-secret", "digest-md5");
		// After the file is rewritten, no subject is set yet, so the refreshed connection is still
		// a simple one.
		Assert.assertTrue(client.updateLdapConnection() instanceof SimpleLdapConnection);

		// With a subject holding this Kerberos principal, the client picks DIGEST-MD5. The
		// configured principal then reads "uid=digest", as asserted.
		client.setSubject(new Subject(false, Collections.singleton(new KerberosPrincipal("digest@JUNIT.NET")), Collections.emptySet(), Collections.emptySet()));
		LdapConnection digest = client.getLdapConnection();
		Assert.assertTrue(digest instanceof DigestMD5LdapConnection);
		Assert.assertEquals("uid=digest", digest.getLdapConfiguration().getPrincipal());
		LdapContext digest_ctx = digest.connect(null);
		Assert.assertEquals("DIGEST-MD5", digest_ctx.getEnvironment().get(Context.SECURITY_AUTHENTICATION));
		digest_ctx.close();

		// This changes the configuration the client keeps using. A bind with the wrong password
		// surfaces as an IOException with a fixed message, not as a NamingException.
		digest.getLdapConfiguration().setCredentials("wrong");
		try {
			client.getLdapConnection().connect(null);
			Assert.fail("bound with a wrong password");
		} catch (IOException e) {
			Assert.assertEquals("Cannot connect to ldap", e.getMessage());
		}

		// a mechanism the server does not offer (PLAIN, without TLS) falls back to a simple connection
		digest.getLdapConfiguration().setAuthenticationMethod("plain");
		Assert.assertTrue(client.getLdapConnection() instanceof SimpleLdapConnection);
	}

	@Test
	public void simpleBindWithTruststoreWaitsForStartTLS() throws Exception {
		// a truststore on port 389 asks for StartTLS, which the test directory does not offer
		LdapConfigurationProperties configuration = new LdapConfigurationProperties("localhost", 389, "dc=junit,dc=net",
				"cn=tester,dc=junit,dc=net", "junit-test", "simple", "target/junit.truststore", null);
		try {
			new SimpleLdapConnection(configuration).connect(null);
			Assert.fail("bound without TLS");
		} catch (NamingException e) {
			Assert.assertTrue(e.getMessage(), e.getMessage().contains("unsupported extended operation"));
		}
	}
}
