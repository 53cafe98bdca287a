/*
 * Exercises modifying, copying and moving directory entries through the helpers inherited from
 * LdapCommunicationTestBase. Each test opens its own LdapContext with openConnection and closes it
 * at the end. Class setup writes the test configuration to ldap.properties in the working
 * directory, and teardown deletes it. Entries are addressed by DNs built from the JUnit-Ldap tree
 * plus getBaseDN(), or from getTianiSpiritRootDN for copy and move targets. A missing entry shows
 * up as getLdapEntry throwing exactly NamingException, and an existing one as an attribute count
 * of 5.
 */
package com.lanbelor.ldap.junit;

import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapCommunicationTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.ldap.LdapContext;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class LdapEntryModificationTest extends LdapCommunicationTestBase {

	private static final long serialVersionUID = -8602415498829172774L;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// The resource is read fully before anything is written, so ldap.properties gets the same
		// bytes as testData/junit.ldap.properties.
		byte[] ldap_config = getBytes(getInputStream("testData/junit.ldap.properties"));
		
		// write
		File f = new File("ldap.properties");
		FileOutputStream fos = new FileOutputStream(f);
		fos.write(ldap_config);
		fos.close();		
	}
	
	@AfterClass
	public static void setUpAfterClass() throws Exception {
		new File("ldap.properties").delete();		
	}		
	
	@Test
	public void modifyLdapEntry() throws NamingException, IOException, ConcurrentModificationException {
		LdapContext dctx = openConnection();
		
		Hashtable<String, Attributes> entry = getLdapEntries(dctx, "ou=JUnit-Ldap");
		Assert.assertNotNull(entry);
		// Exactly one match is required because the DN and its attributes are then taken as the
		// first key and first value of the table.
		Assert.assertEquals(1, entry.size());
		String dn = entry.keys().nextElement();
		Attributes node = entry.elements().nextElement();
		// The description must be absent beforehand, so running this test twice against the same
		// directory fails here until that value is cleared.
		Assert.assertNull(getSingleStringValue(node, "description"));
		node.put(new BasicAttribute("description", "modified"));
		modifyLdapEntry(dctx, dn, node, false);
		
		dctx.close();
	}	
	
	@Test
	public void copyEntry() throws NamingException, IOException {
		LdapContext dctx = openConnection();
		String tiani_root = getTianiSpiritRootDN(dctx);		
		
		
		try {
			getLdapEntry(dctx, "ou=JUnit-Leaf 2-1," + tiani_root).size();
			// Assert.fail throws AssertionError, which the catch of Exception does not intercept,
			// so an existing entry fails the test; the catch then demands the exact class
			// NamingException, not a subclass.
			Assert.fail("NamingException was not thrown");
		} catch (Exception e) {
			Assert.assertEquals(e.getClass(), NamingException.class);
		}				
		
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 2-1,ou=JUnit-Leaf 2,ou=JUnit-Ldap," + 
				getLdapConnection().getLdapConfiguration().getBaseDN()).size(), 5);		
		copyEntries(dctx, "ou=JUnit-Leaf 2-1,ou=JUnit-Leaf 2,ou=JUnit-Ldap," + 
				getLdapConnection().getLdapConfiguration().getBaseDN(), tiani_root);
		// After the copy the entry exists both under the root DN and under its old parent, each
		// reporting 5 attributes.
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 2-1," + tiani_root).size(), 5);
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 2-1,ou=JUnit-Leaf 2,ou=JUnit-Ldap," + 
				getLdapConnection().getLdapConfiguration().getBaseDN()).size(), 5);
		dctx.close();
	}
	
	@Test
	public void moveEntry() throws NamingException, IOException {
		LdapContext dctx = openConnection();
		String tiani_root = getTianiSpiritRootDN(dctx);		
		
		
		try {
			getLdapEntry(dctx, "ou=JUnit-Leaf 3-1," + tiani_root).size();
			Assert.fail("NamingException was not thrown");
		} catch (Exception e) {
			Assert.assertEquals(e.getClass(), NamingException.class);
		}		
		
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 3-1,ou=JUnit-Leaf 3,ou=JUnit-Ldap," + 
				getLdapConnection().getLdapConfiguration().getBaseDN()).size(), 5);		
		moveEntries(dctx, "ou=JUnit-Leaf 3-1,ou=JUnit-Leaf 3,ou=JUnit-Ldap," + 
				getLdapConnection().getLdapConfiguration().getBaseDN(), tiani_root);
		// Unlike the copy, the move leaves the old DN unresolvable, as the next block asserts.
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 3-1," + tiani_root).size(), 5);
		
		try {
			getLdapEntry(dctx, "ou=JUnit-Leaf 3-1,ou=JUnit-Leaf 3,ou=JUnit-Ldap," + 
					getLdapConnection().getLdapConfiguration().getBaseDN()).size();
			Assert.fail("NamingException was not thrown");
		} catch (Exception e) {
			Assert.assertEquals(e.getClass(), NamingException.class);
		}
		dctx.close();
	}	
		
	@Test(expected=ConcurrentModificationException.class)
	public void modifyLdapEntryConcurrentModification() throws NamingException, IOException, InterruptedException, ConcurrentModificationException {
		LdapContext dctx = openConnection();
		String tiani_root = getTianiSpiritRootDN(dctx);
		
		// Read the same entry twice to get two independent copies
		Attributes attrs1 = getLdapEntry(dctx, tiani_root);
		Assert.assertNull(getSingleStringValue(attrs1, "description"));
		attrs1.put(new BasicAttribute("description", "concurrent"));

		Thread.sleep(1000);
		
		Attributes attrs2 = getLdapEntry(dctx, tiani_root);
		Assert.assertNull(getSingleStringValue(attrs2, "description"));
		attrs2.put(new BasicAttribute("description", null));	
		
		// This first write passes true, where the plain modify test passes false, and is expected
		// to succeed; attrs2 was read before it, so the following write is the one that must raise
		// ConcurrentModificationException.
		modifyLdapEntry(dctx, tiani_root, attrs1, true);
		
		Thread.sleep(1000);
		
		// finally closes the context whether or not the expected exception escapes.
		try {
			modifyLdapEntry(dctx, tiani_root, attrs2, true);
		} finally {
			dctx.close();
		}
	}
}
