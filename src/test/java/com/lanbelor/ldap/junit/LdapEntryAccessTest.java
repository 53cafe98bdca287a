package com.lanbelor.ldap.junit;

import com.lanbelor.junit.AssertTools;
import com.lanbelor.ldap.junit.base.LdapCommunicationTestBase;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import org.junit.Assert;
import org.junit.Test;

/**
 * Performs JUnit tests for LDAP access.
 */
public class LdapEntryAccessTest extends LdapCommunicationTestBase {
	private static final long serialVersionUID = 3247755158278937161L;

	/** 
	 * Verifies the base DNs for the LDAP configuration.
	 * 
	 * @throws NamingException if an error occurs during an LDAP operation (i.e., the context does not exist).
	 * @throws IOException if an I/O failure occurs.
	 */
	@Test
	public void getBaseDNs() throws NamingException, IOException {
		AssertTools my_assert = new AssertTools();
		
		// Uses the simple connection type, then opens the context with it.
		initSimpleConnection();
		LdapContext dctx = openConnection();

		// Passes if any base DN returned by the server equals dc=junit,dc=net, the base DN in the
		// test properties file.
		Assert.assertTrue(my_assert.assertObjectAtLeastOneOfEquals(new String[] { "dc=junit,dc=net"}, 
							getBaseDNs(dctx)));
		
		dctx.close();
	}

	/**
	 * Verifies the fetching of all object classes from which different combinations are used.
	 * 
	 * @throws NamingException if an error occurs during an LDAP operation (i.e., the context does not exist).
	 * @throws IOException if an I/O failure occurs.
	 */
	@Test
	public void fetchSchema() throws NamingException, IOException {
		initSimpleConnection();
		LdapContext dctx = openConnection();
		
		// Each object class must already be defined in the server schema, otherwise the test
		// fails.
		Assert.assertTrue(fetchObjectClass(dctx, "DicomDevice"));
		Assert.assertTrue(fetchObjectClass(dctx, "HL7Device"));
		Assert.assertTrue(fetchObjectClass(dctx, "xdsDevice"));
		Assert.assertTrue(fetchObjectClass(dctx, "tianiConfigurationData"));
		Assert.assertTrue(fetchObjectClass(dctx, "tianiAuthorization"));
	
		dctx.close();
	}
	
	/**
	 * Verifies that fetching a non-existing LDAP object class fails.
	 * 
	 * @throws IOException if an I/O failure occurs.
	 * @throws NamingException if an error occurs during an LDAP operation (i.e., the context does not exist).
	 */
	@Test
	public void fetchSchemaNotExisting() throws NamingException, IOException {
		initSimpleConnection();
		LdapContext dctx = openConnection();
		
		// This name is expected to be absent from the schema, so fetchObjectClass must return
		// false.
		Assert.assertFalse(fetchObjectClass(dctx, "IHE_PWP_ITI"));
	
		dctx.close();	
	}
}
