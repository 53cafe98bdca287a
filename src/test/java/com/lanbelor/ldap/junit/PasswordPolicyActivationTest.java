/*
 * Creates one open and one locked person under a temporary organizational unit and records the
 * entryCSN of each. It then runs PasswordPolicyActivation.main, which reads the properties file
 * copied into the working directory. Afterwards it checks that both entries were rewritten, that
 * the locked entry keeps its password and lock time, and that the open entry still has no lock
 * time. tearDown deletes the file and the whole subtree.
 */
package com.lanbelor.ldap.junit;

import com.lanbelor.ldap.connection.config.LdapConfigurationReader;
import com.lanbelor.ldap.junit.base.LdapCommunicationTestBase;
import com.lanbelor.ldap.objectclass.core.Person;
import com.lanbelor.ldap.tool.PasswordPolicyActivation;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class PasswordPolicyActivationTest extends LdapCommunicationTestBase {
	private static final long serialVersionUID = 6870338263290599121L;

	/**
	 * The entire subtree is removed before the test and again in tearDown.
	 */
	private static final String PARENT = "ou=Policy,dc=junit,dc=net";

	@After
	public void tearDown() throws Exception {
		new File(LdapConfigurationReader.PROPERTIES).delete();
		LdapContext dctx = openConnection();
		removeLdapEntryAndSubtree(dctx, PARENT);
		dctx.close();
	}

	@Test
	public void rewritesEveryPersonAndKeepsTheLockTime() throws Exception {
		Files.copy(getInputStream("testData/junit.ldap.properties"), new File(LdapConfigurationReader.PROPERTIES).toPath());
		LdapContext dctx = openConnection();
		// Clears whatever an interrupted earlier run left behind, so the add does not fail.
		removeLdapEntryAndSubtree(dctx, PARENT);
		addLdapEntry(dctx, PARENT, new BasicAttributes("objectClass", "organizationalUnit", true));

		Person open = new Person("Open", new String[] { "Person" }, "open-secret", Person.PWD_PLAIN_ENCODING);
		Person locked = new Person("Locked", new String[] { "Person" }, "locked-secret", Person.PWD_PLAIN_ENCODING);
		locked.setPwdAccountLockedTime(new Date(1767268800000L));
		String[] csn = new String[2];
		int i = 0;
		for (Person person : new Person[] { open, locked }) {
			person.createDN(PARENT);
			addLdapEntry(dctx, person.getDN(), person.getLdapAttributes());
			// The CSN is read from the stored entry, because an in-memory Person gets none until
			// the server stores it.
			csn[i++] = new Person(person.getDN(), getLdapEntry(dctx, person.getDN())).getEntryCSN();
		}

		// With no arguments, the tool works from the properties file copied above.
		PasswordPolicyActivation.main(new String[0]);

		Person open_read = new Person(open.getDN(), getLdapEntry(dctx, open.getDN()));
		Person locked_read = new Person(locked.getDN(), getLdapEntry(dctx, locked.getDN()));
		dctx.close();
		// A changed CSN shows that each entry was modified by the tool.
		Assert.assertNotEquals(csn[0], open_read.getEntryCSN());
		Assert.assertNotEquals(csn[1], locked_read.getEntryCSN());
		Assert.assertArrayEquals(new String[] { "locked-secret" }, locked_read.getUserPassword());
		Assert.assertEquals(new Date(1767268800000L), locked_read.getPwdAccountLockedTime());
		Assert.assertNull(open_read.getPwdAccountLockedTime());
	}
}
