package com.lanbelor.ldap.junit;

import com.lanbelor.junit.UITools;
import com.lanbelor.ldap.connection.config.LdapConfiguration;
import com.lanbelor.ldap.connection.config.LdapConfigurationReader;
import com.lanbelor.ldap.connection.config.LdapConfigurationUI;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The tests run in name order: the save tests (configure...) before the read tests
 * (ldapConfigurationAvailable...).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LdapConfigurationUITest extends UITools {
	/**
	 * All tests share this one dialog and the ldap.properties files on disk. The read tests need
	 * the save tests to have run first, which the name order gives.
	 */
	private static LdapConfigurationUI config = null;
	private LdapConfiguration ldap_configuration = null;

	/**
	 * Creates the configuration UI and a dummy JBoss folder.
	 * 
	 * @throws Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		config = new LdapConfigurationUI(null, null);

		// A "jboss" folder in the working directory serves as the simulated server configuration
		// location.
		File f = new File("jboss");
		f.mkdir();
	}

	/** 
	 * Cleans up the tests.
	 * 
	 * @throws Exception
	 */
	@AfterClass
	public static void setUpAfterClass() throws Exception {
		// The file inside "jboss" is deleted before the folder, because File.delete fails on a
		// non-empty directory.
		new File("ldap.properties").delete();
		new File("jboss" + File.separator + "ldap.properties").delete();
		new File("jboss").delete();
	}

	/**
	 * Opens the LDAP configuration UI and then presses the cancel
	 * button to exit the UI.
	 * 
	 * @throws Exception if the LDAP configuration UI fails to open
	 * 		or close properly.
	 */
	@Test
	public void cancelConfigureLdapConnection() throws Exception {
		Assert.assertNotNull(config);

		// The dialog is shown on the event thread. The 500 ms sleep gives it time to appear before
		// isVisible is asserted.
		SwingUtilities.invokeLater(new Runnable() { 
			@Override
			public void run() {
				config.setVisible(true);
			}
		});
		Thread.sleep(500);
		Assert.assertTrue(config.isVisible());

		JButton cancel = (JButton) getChildNamed(config, "button_cancel");
		// doClick runs synchronously on the test thread, so the dialog is expected to be hidden
		// right after it.
		cancel.doClick();

		Assert.assertFalse(config.isVisible());
	}

	/**
	 * Opens the LDAP configuration UI, fills in the values, then
	 * presses the save button to save the changes and exit the UI.
	 * 
	 * @throws Exception if the LDAP configuration UI fails to open
	 * 		or close properly.
	 */
	@Test
	public void configureLdapConnection() throws Exception {
		Assert.assertNotNull(config);

		fillInData();
		SwingUtilities.invokeLater(new Runnable() { 
			@Override
			public void run() {
				config.setVisible(true);
			}
		});
		Thread.sleep(500);
		Assert.assertTrue(config.isVisible());

		JButton save = (JButton) getChildNamed(config, "button_save");
		save.doClick();

		Assert.assertFalse(config.isVisible());
	}

	/**
	 * Verifies that the LDAP configurations were saved correctly.
	 * 
	 * @throws Exception if the LDAP configurations fail to be read
	 * 		or verified.
	 */
	@Test
	public void ldapConfigurationAvailable() throws Exception {
		LdapConfigurationReader reader = new LdapConfigurationReader();
		ldap_configuration = reader.readLdapConfiguration();
		Assert.assertNotNull(ldap_configuration);
		Assert.assertEquals("localhost", ldap_configuration.getHost());
		// 639 is the value typed into the port field by fillInData.
		Assert.assertEquals(639, ldap_configuration.getPort());
		Assert.assertEquals("o=spirit,c=at", ldap_configuration.getBaseDN());
		Assert.assertEquals("cn=root,o=spirit,c=at", ldap_configuration.getPrincipal());
		Assert.assertEquals("ui-secret-placeholder", ldap_configuration.getCredentials());
	}

	/**
	 * Opens the LDAP configuration UI, fills in the values which deploys in a
	 * different location, then presses the save button to save the changes and exit the UI.
	 * 
	 * @throws Exception if the LDAP configuration UI fails to open
	 * 		or close properly.
	 */
	@Test
	public void configureLdapConnectionOnJBoss() throws Exception {
		Assert.assertNotNull(config);

		fillInData();

		// setup a dummy configuration location for testing
		if (System.getProperty("jboss.server.config.url") == null) {
			System.setProperty("jboss.server.config.url", "jboss");
			System.setProperty("jboss.server.config.url.simulation", "true");
		}
		SwingUtilities.invokeLater(new Runnable() { 
			@Override
			public void run() {
				config.setVisible(true);
			}
		});
		Thread.sleep(500);
		Assert.assertTrue(config.isVisible());

		// save the configuration
		final JButton save = (JButton) getChildNamed(config, "button_save");
		// Save is clicked on the event thread, so this thread stays free to find and press the
		// confirmation prompt's button.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				save.doClick();
			}
		});
		Thread.sleep(500);

		// find the message and click OK
		int i = 0;
		JButton ok = null;
		JLabel message = null;
		// Polls every 200 ms. The 11th lookup fails the assertion even if the button was found, so
		// the limit is 10 × 200 ms = 2 s.
		while (ok == null) {
			Thread.sleep(200);
			// is there an acknowledgment button?
			ok = (JButton) getChildIndexed(config, "JButton", 0);
			message = (JLabel) getChildIndexed(config, "JLabel", 0);
			Assert.assertTrue(i < 10); // 2 sec max.
			i++;
		}
		// The look-and-feel's OK text is used, so the check does not depend on the locale.
		Assert.assertEquals(UIManager.getString("OptionPane.okButtonText"), ok.getText());
		Assert.assertTrue(message.getText().startsWith(
		"There is a JBoss running, do you want to store"));
		ok.doClick();
		Thread.sleep(500);
		
		// was the file saved?
		Assert.assertTrue((new File("jboss" + File.separator + "ldap.properties")).isFile());
	}

	/**
	 * Verifies that the LDAP configurations were saved correctly
	 * in the JBoss configuration folder.
	 * 
	 * @throws Exception if the LDAP configurations fail to be read
	 * 		or verified.
	 */
	@Test
	public void ldapConfigurationAvailableOnJBoss() throws Exception {
		// cleanup first
		new File("ldap.properties").delete();
		
		// setup a dummy configuration location for testing
		if (System.getProperty("jboss.server.config.url.simulation") != null)
			System.setProperty("jboss.server.config.url", (new File("jboss")).getAbsoluteFile().toURI().toString());
		
		// try to read the configuration
		LdapConfigurationReader reader = new LdapConfigurationReader();
		// The local ldap.properties was deleted first, so this read must come from the jboss
		// location. In simulation that location is the file URL of the "jboss" folder.
		ldap_configuration = reader.readLdapConfiguration();
		Assert.assertNotNull(ldap_configuration);
		
		// validate the configuration
		Assert.assertEquals("localhost", ldap_configuration.getHost());
		Assert.assertEquals(639, ldap_configuration.getPort());
		Assert.assertEquals("o=spirit,c=at", ldap_configuration.getBaseDN());
		Assert.assertEquals("cn=root,o=spirit,c=at", ldap_configuration.getPrincipal());
		Assert.assertEquals("ui-secret-placeholder", ldap_configuration.getCredentials());
	}

	/**
	 * Fills in the text and password fields of the LDAP configuration UI.
	 */
	private void fillInData() {
		// These component names must match the names set in LdapConfigurationUI, otherwise
		// getChildNamed finds nothing.
		JTextField input = (JTextField) getChildNamed(config, "textfield_host");
		input.setText("localhost");
		Assert.assertEquals("localhost", input.getText());

		input = (JTextField) getChildNamed(config, "textfield_port");
		input.setText("639");
		Assert.assertEquals("639", input.getText());

		input = (JTextField) getChildNamed(config, "textfield_base_dn");
		input.setText("o=spirit,c=at");
		Assert.assertEquals("o=spirit,c=at", input.getText());

		input = (JTextField) getChildNamed(config, "textfield_root_dn");
		input.setText("cn=root,o=spirit,c=at");
		Assert.assertEquals("cn=root,o=spirit,c=at", input.getText());

		JPasswordField pass = (JPasswordField) getChildNamed(config, "passwordfield_root_pwd");
		pass.setText("ui-secret-placeholder");
		// getPassword returns a char array, so it is turned into a String for comparison.
		Assert.assertEquals("ui-secret-placeholder", new String(pass.getPassword()));
	}
}
