/*
 * Exercises the three deletion helpers of LdapCommunicationTestBase against the JUnit-Ldap tree
 * under the configured base DN: removing only the children of an entry, removing an entry with its
 * subtree, and removing a single entry. Each test first checks that the entry is present, because
 * getLdapEntry returns 5 attributes. It then performs the deletion and confirms the entry is gone,
 * because getLdapEntry throws NamingException. Class setup and teardown create and delete
 * ldap.properties in the working directory, as in the modification test. These tests delete the
 * Leaf 2-1 and Leaf 3-1 entries that LdapEntryModificationTest copies and moves. So the results of
 * both classes depend on the directory state when each one runs.
 */
package com.lanbelor.ldap.junit;

import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapCommunicationTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class LdapEntryRemoveTest extends LdapCommunicationTestBase {

	private static final long serialVersionUID = -1705858437886805669L;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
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
	public void removeSubtreeUnderLdapEntry() throws NamingException, IOException, ConcurrentModificationException {
		LdapContext dctx = openConnection();
		
		// All six entries of the Leaf 2 subtree, down to the grandchildren under Leaf 2-1, are
		// confirmed present so that the later absence checks show the deletion took effect.
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 2,ou=JUnit-Ldap," + getLdapConnection().getLdapConfiguration().getBaseDN()).size(), 5);
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 2-1,ou=JUnit-Leaf 2,ou=JUnit-Ldap," + getLdapConnection().getLdapConfiguration().getBaseDN()).size(), 5);
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 2-1-1,ou=JUnit-Leaf 2-1,ou=JUnit-Leaf 2,ou=JUnit-Ldap," + 
				getLdapConnection().getLdapConfiguration().getBaseDN()).size(), 5);
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 2-1-2,ou=JUnit-Leaf 2-1,ou=JUnit-Leaf 2,ou=JUnit-Ldap," + 
				getLdapConnection().getLdapConfiguration().getBaseDN()).size(), 5);				
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 2-2,ou=JUnit-Leaf 2,ou=JUnit-Ldap," + 
				getLdapConnection().getLdapConfiguration().getBaseDN()).size(), 5);
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 2-3,ou=JUnit-Leaf 2,ou=JUnit-Ldap," + 
				getLdapConnection().getLdapConfiguration().getBaseDN()).size(), 5);			
		
		removeSubtreeUnderLdapEntry(dctx, "ou=JUnit-Leaf 2,ou=JUnit-Ldap," + getLdapConnection().getLdapConfiguration().getBaseDN());
		
		// Leaf 2 itself must survive with its 5 attributes; only the entries below it are gone.
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 2,ou=JUnit-Ldap," + getLdapConnection().getLdapConfiguration().getBaseDN()).size(), 5);
		try {
			getLdapEntry(dctx, "ou=JUnit-Leaf 2-1,ou=JUnit-Leaf 2,ou=JUnit-Ldap," + getLdapConnection().getLdapConfiguration().getBaseDN()).size();
			// Assert.fail raises AssertionError, an Error, so it passes through the Exception
			// catch; the catch accepts only the exact NamingException class.
			Assert.fail("NamingException was not thrown");
		} catch (Exception e) {
			Assert.assertEquals(e.getClass(), NamingException.class);
		}
		try {
			getLdapEntry(dctx, "ou=JUnit-Leaf 2-1-1,ou=JUnit-Leaf 2-1,ou=JUnit-Leaf 2,ou=JUnit-Ldap," + 
					getLdapConnection().getLdapConfiguration().getBaseDN()).size();
			Assert.fail("NamingException was not thrown");
		} catch (Exception e) {
			Assert.assertEquals(e.getClass(), NamingException.class);
		}		
		try {
			getLdapEntry(dctx, "ou=JUnit-Leaf 2-1-2,ou=JUnit-Leaf 2-1,ou=JUnit-Leaf 2,ou=JUnit-Ldap," + 
					getLdapConnection().getLdapConfiguration().getBaseDN()).size();
			Assert.fail("NamingException was not thrown");
		} catch (Exception e) {
			Assert.assertEquals(e.getClass(), NamingException.class);
		}
		try {
			getLdapEntry(dctx, "ou=JUnit-Leaf 2-2,ou=JUnit-Leaf 2,ou=JUnit-Ldap," + 
					getLdapConnection().getLdapConfiguration().getBaseDN()).size();
			Assert.fail("NamingException was not thrown");
		} catch (Exception e) {
			Assert.assertEquals(e.getClass(), NamingException.class);
		}
		try {
			getLdapEntry(dctx, "ou=JUnit-Leaf 2-3,ou=JUnit-Leaf 2,ou=JUnit-Ldap," + 
					getLdapConnection().getLdapConfiguration().getBaseDN()).size();
			Assert.fail("NamingException was not thrown");
		} catch (Exception e) {
			Assert.assertEquals(e.getClass(), NamingException.class);
		}		
		
		dctx.close();
	}
	
	@Test
	public void removeLdapEntryAndSubtree() throws NamingException, IOException {
		LdapContext dctx = openConnection();
		
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 3,ou=JUnit-Ldap," + getLdapConnection().getLdapConfiguration().getBaseDN()).size(), 5);
		// Only the Leaf 3 entry itself is checked afterwards, not its former children.
		removeLdapEntryAndSubtree(dctx, "ou=JUnit-Leaf 3,ou=JUnit-Ldap," + getLdapConnection().getLdapConfiguration().getBaseDN());
		try {
			getLdapEntry(dctx, "ou=JUnit-Leaf 3,ou=JUnit-Ldap," + getLdapConnection().getLdapConfiguration().getBaseDN()).size();
			Assert.fail("NamingException was not thrown");
		} catch (NamingException e) {
			e.printStackTrace();
			Assert.assertEquals(e.getClass(), NamingException.class);
		}		
		
		dctx.close();		
	}
	
	@Test
	public void removeLdapEntry() throws NamingException, IOException {
		LdapContext dctx = openConnection();
		
		Assert.assertEquals(getLdapEntry(dctx, "ou=JUnit-Leaf 1-3,ou=JUnit-Leaf 1,ou=JUnit-Ldap," + 
				getLdapConnection().getLdapConfiguration().getBaseDN()).size(), 5);
		// The boolean that removeLdapEntry returns is not checked here; success is judged only by
		// the entry no longer resolving.
		removeLdapEntry(dctx, "ou=JUnit-Leaf 1-3,ou=JUnit-Leaf 1,ou=JUnit-Ldap," + getLdapConnection().getLdapConfiguration().getBaseDN());
		try {
			getLdapEntry(dctx, "ou=JUnit-Leaf 1-3,ou=JUnit-Leaf 1,ou=JUnit-Ldap," + 
					getLdapConnection().getLdapConfiguration().getBaseDN()).size();
			Assert.fail("NamingException was not thrown");
		} catch (NamingException e) {
			e.printStackTrace();
			Assert.assertEquals(e.getClass(), NamingException.class);
		}		
		
		dctx.close();	
	}	
	
	@Test
	public void removeLdapEntrySubtreeExisting() throws NamingException, IOException {
		LdapContext dctx = openConnection();
		
		// Called on JUnit-Ldap, which has entries below it such as Leaf 1, removeLdapEntry must
		// return false; no check follows that the entry is still present.
		Assert.assertFalse(removeLdapEntry(dctx, "ou=JUnit-Ldap," + getLdapConnection().getLdapConfiguration().getBaseDN()));
		
		dctx.close();		
	}
}
