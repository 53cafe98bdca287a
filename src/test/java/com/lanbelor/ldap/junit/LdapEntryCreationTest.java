package com.lanbelor.ldap.junit;

import com.lanbelor.ldap.connection.LdapConnectionClient;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.junit.base.LdapCommunicationTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Performs JUnit tests for LDAP creation.
 */
public class LdapEntryCreationTest extends LdapCommunicationTestBase {
	private static final long serialVersionUID = 5986140782485419352L;

	/**
	 * Sets up the test LDAP configuration.
	 * 
	 * @throws Exception if the LDAP configuration file is not
	 * 		available or open/closed properly.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// Copies the test properties to ldap.properties in the working directory, the same file
		// the UI tests write and delete.
		byte[] ldap_config = getBytes(getInputStream("testData/junit.ldap.properties"));
		File f = new File("ldap.properties");

		FileOutputStream fos = new FileOutputStream(f);
		fos.write(ldap_config);
		fos.close();
	}

	/**
	 * Resets the LDAP configuration file after testing.
	 * 
	 * @throws Exception
	 */
	@AfterClass
	public static void setUpAfterClass() throws Exception {
		new File("ldap.properties").delete();
	}
	
	/**
	 * Tests the retrieval of the root DN from the LDAP.
	 * 
	 * @throws NamingException if an error occurs during an LDAP operation (i.e., the context does not exist).
	 * @throws IOException if an I/O failure occurs.
	 */
	@Test
	public void getTianiSpiritRootDN() throws NamingException, IOException {
		// Read the configuration
		LdapConnection connection = LdapConnectionClient.getInstance().getLdapConnection();
		
		// open the connection
		LdapContext dctx = LdapConnectionClient.getInstance().getLdapConnection().connect(null);
		
		// Creates the root entry under the configured base DN when it is missing. The entry is
		// then read back and checked.
		String spirit_dn = getTianiSpiritRootDN(dctx); // does not exist -> MUST BE CREATED 
		Assert.assertNotNull(spirit_dn);
		Attributes attrs = getLdapEntry(dctx, spirit_dn);
		Assert.assertNotNull(attrs);
		Assert.assertEquals(getSingleStringValue(attrs, "ou"), "Tiani-Spirit");
		Assert.assertEquals(getSingleStringValue(attrs, "businessCategory"), "Healthcare provider");
		// Removes the subtree so the next run starts from a missing entry again.
		removeLdapEntryAndSubtree(dctx, "ou=" + TIANI_SPIRIT + "," + connection.getLdapConfiguration().getBaseDN()); // test the delete - allowed to be executed on non-existing nodes
		
		
		dctx.close();
	}

	/**
	 * Tests the creation of some LDAP nodes.
	 * 
	 * @throws NamingException if an error occurs during an LDAP operation (i.e., the context does not exist).
	 * @throws IOException if an I/O failure occurs.
	 */
	@Test
	public void createSomeNodes() throws NamingException, IOException {
		// Read the configuration
		LdapConnection connection = LdapConnectionClient.getInstance().getLdapConnection();

		// open the connection
		LdapContext dctx = LdapConnectionClient.getInstance().getLdapConnection().connect(null);
		
		// CLEANUP from previously executed test
		removeLdapEntryAndSubtree(dctx, "ou=JUnit-Ldap," + connection.getLdapConfiguration().getBaseDN()); // test the delete even if node is not there
		
		// TEST
		String root = createSomeNode(dctx, connection.getLdapConfiguration().getBaseDN(), "JUnit-Ldap");
		// Builds 17 entries: the root, three first-level nodes, and their children and
		// grandchildren. Each parent is created before its children.
		Assert.assertNotNull(root);
		// create 1. level
		String leaf1 = createSomeNode(dctx, root, "JUnit-Leaf 1");
		Assert.assertNotNull(leaf1);
		// create 2. level
		String leaf1_1 = createSomeNode(dctx, leaf1, "JUnit-Leaf 1-1");
		Assert.assertNotNull(leaf1_1);
		String leaf1_2 = createSomeNode(dctx, leaf1, "JUnit-Leaf 1-2");
		Assert.assertNotNull(leaf1_2);
		String leaf1_3 = createSomeNode(dctx, leaf1, "JUnit-Leaf 1-3");
		Assert.assertNotNull(leaf1_3);
		// create 1. level
		String leaf2 = createSomeNode(dctx, root, "JUnit-Leaf 2");
		Assert.assertNotNull(leaf2);
		// create 2. level
		String leaf2_1 = createSomeNode(dctx, leaf2, "JUnit-Leaf 2-1");
		Assert.assertNotNull(leaf2_1);
		// create 3. level
		String leaf2_1_1 = createSomeNode(dctx, leaf2_1, "JUnit-Leaf 2-1-1");
		Assert.assertNotNull(leaf2_1_1);
		String leaf2_1_2 = createSomeNode(dctx, leaf2_1, "JUnit-Leaf 2-1-2");
		Assert.assertNotNull(leaf2_1_2);
		// create 2.level
		String leaf2_2 = createSomeNode(dctx, leaf2, "JUnit-Leaf 2-2");
		Assert.assertNotNull(leaf2_2);
		String leaf2_3 = createSomeNode(dctx, leaf2, "JUnit-Leaf 2-3");
		Assert.assertNotNull(leaf2_3);
		// create 1.level
		String leaf3 = createSomeNode(dctx, root, "JUnit-Leaf 3");
		Assert.assertNotNull(leaf3);
		// create 2.level
		String leaf3_1 = createSomeNode(dctx, leaf3, "JUnit-Leaf 3-1");
		Assert.assertNotNull(leaf3_1);
		// create 3. level
		String leaf3_1_1 = createSomeNode(dctx, leaf3_1, "JUnit-Leaf 3-1-1");
		Assert.assertNotNull(leaf3_1_1);
		String leaf3_1_2 = createSomeNode(dctx, leaf3_1, "JUnit-Leaf 3-1-2");
		Assert.assertNotNull(leaf3_1_2);
		// create 2.level
		String leaf3_2 = createSomeNode(dctx, leaf3, "JUnit-Leaf 3-2");
		Assert.assertNotNull(leaf3_2);
		String leaf3_3 = createSomeNode(dctx, leaf3, "JUnit-Leaf 3-3");
		Assert.assertNotNull(leaf3_3);
	
		// The tree is left in place. The removal at the start of the next run clears it.
		dctx.close();
	}
	
	/**
	 * Creates the LDAP DN using the given parameters.
	 * 
	 * @param dctx context for the LDAP.
	 * @param parent_dn the parent DN.
	 * @param node_name the new node name.
	 * @return the new DN.
	 * @throws NamingException if an error occurs in retrieving the DN.
	 */
	private String createSomeNode(LdapContext dctx, String parent_dn, String node_name) throws NamingException {
		
		//create object for organizational unit with classes 'organizationalUnit' and 'top'
		BasicAttribute objectclass = new BasicAttribute("objectclass");
		// organizationalUnit requires the ou attribute, which is set below to the node name.
		objectclass.add("organizationalUnit");
		objectclass.add("top");		
		
		BasicAttributes attributes = new BasicAttributes();
		attributes.put(objectclass);
		attributes.put(new BasicAttribute("ou", node_name));
		
		// The DN is built unescaped. Example: "JUnit-Leaf 1" under "ou=JUnit-Ldap,dc=junit,dc=net"
		// gives "ou=JUnit-Leaf 1,ou=JUnit-Ldap,dc=junit,dc=net". Names must not contain DN special
		// characters such as ',' or '+'.
		addLdapEntry(dctx, "ou=" + node_name + "," + parent_dn, attributes);
		return "ou=" + node_name + "," + parent_dn;
	}	
}
