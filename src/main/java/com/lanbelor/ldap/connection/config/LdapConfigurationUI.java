/*
 * Shows a modal form filled from the given configuration and, on Save, builds a new
 * LdapConfigurationProperties from the five fields and writes it to a file resolved against the
 * working directory, then optionally to the JBoss folder. Only a save that gets through both
 * writes replaces the held configuration and hides the dialog. Cancel only hides it, so
 * getLdapConfiguration then still returns the configuration passed in. Port parse errors and write
 * errors are shown in a message box and leave the dialog open.
 */
package com.lanbelor.ldap.connection.config;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog for entering the LDAP configuration. Save writes it to ldap.properties in the
 * working directory and, when confirmed, into the configuration folder of a running JBoss.
 */
public class LdapConfigurationUI
extends JDialog
{
	private static final long serialVersionUID = -4620964717734018830L;

	private LdapConfiguration ldap_configuration = null;

	private JTextField textfield_host = new JTextField( 25 );
	private JTextField textfield_port = new JTextField( 25 );
	private JTextField textfield_base_dn = new JTextField( 25 );
	private JTextField textfield_root_dn = new JTextField( 25 );
	private JPasswordField passwordfield_root_pwd = new JPasswordField( 25 );

	/**
	 * @param owner the owner frame, may be null
	 * @param shown the configuration the fields are filled from, may be null
	 */
	public LdapConfigurationUI(
			Frame owner,
			LdapConfiguration shown
			)
	{
		// The true flag makes the dialog modal, so setVisible(true) blocks the caller until Save
		// succeeds or Cancel hides it.
		super( owner, "LDAP configuration", true );
		ldap_configuration = shown;

		// Zero rows and two columns put each label beside its field, one pair per row, with rows
		// added as needed.
		JPanel fields = new JPanel( new GridLayout( 0, 2, 4, 4 ) );
		addField( fields, "Host", textfield_host, "textfield_host" );
		addField( fields, "Port", textfield_port, "textfield_port" );
		addField( fields, "Base DN", textfield_base_dn, "textfield_base_dn" );
		addField( fields, "Root DN", textfield_root_dn, "textfield_root_dn" );
		addField( fields, "Root password", passwordfield_root_pwd, "passwordfield_root_pwd" );

		JButton button_save = new JButton( "Save" );
		button_save.setName( "button_save" );
		// Save does not close the dialog by itself; save() hides it only after the writes succeed.
		button_save.addActionListener( e -> save() );

		JButton button_cancel = new JButton( "Cancel" );
		button_cancel.setName( "button_cancel" );
		button_cancel.addActionListener( e -> setVisible( false ) );

		JPanel buttons = new JPanel();
		buttons.add( button_save );
		buttons.add( button_cancel );

		getContentPane().add( fields, BorderLayout.CENTER );
		getContentPane().add( buttons, BorderLayout.SOUTH );

		// With a null configuration every field starts empty.
		if ( shown != null ) {
			textfield_host.setText( shown.getHost() );
			textfield_port.setText( String.valueOf( shown.getPort() ) );
			textfield_base_dn.setText( shown.getBaseDN() );
			textfield_root_dn.setText( shown.getPrincipal() );
			passwordfield_root_pwd.setText( shown.getCredentials() );
		}

		// pack sizes the dialog to its grid and buttons before it is centred on the owner, or on
		// the screen when owner is null.
		pack();
		setLocationRelativeTo( owner );
	}

	private void addField(
			JPanel panel,
			String label,
			JTextField field,
			String name
			)
	{
		field.setName( name );
		panel.add( new JLabel( label ) );
		panel.add( field );
	}

	/**
	 * Returns the configuration the dialog holds: the saved one, else the one it was filled from.
	 */
	public LdapConfiguration getLdapConfiguration()
	{
		return ldap_configuration;
	}

	private void save()
	{
		try {
			// Integer.parseInt on the trimmed text throws NumberFormatException for input such as
			// "" or "389a", which the catch below reports.
			LdapConfigurationProperties configuration = new LdapConfigurationProperties( textfield_host.getText(),
					Integer.parseInt( textfield_port.getText().trim() ), textfield_base_dn.getText(), textfield_root_dn.getText(),
					null, null, null, null );
			configuration.setCredentials( new String( passwordfield_root_pwd.getPassword() ) );

			// The working-directory file is written first; if that fails, the JBoss prompt never
			// appears and the held configuration stays as it was.
			write( configuration, new File( LdapConfigurationReader.PROPERTIES ) );

			File jboss = getJBossFolder();

			// The prompt appears only when getJBossFolder finds an existing directory; answering
			// Cancel skips just the second copy and the save still completes.
			if ( jboss != null && JOptionPane.showConfirmDialog( this, "There is a JBoss running, do you want to store the configuration in "
					+ jboss.getAbsolutePath() + " too?", getTitle(), JOptionPane.OK_CANCEL_OPTION ) == JOptionPane.OK_OPTION ) {
				write( configuration, new File( jboss, LdapConfigurationReader.PROPERTIES ) );
			}

			// An IOException from the JBoss copy skips this line, so the local file is already
			// written while the held configuration is unchanged.
			ldap_configuration = configuration;
			setVisible( false );
		}
		catch ( NumberFormatException | IOException e ) {
			JOptionPane.showMessageDialog( this, "Cannot save the configuration: " + e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE );
		}
	}

	private void write(
			LdapConfiguration configuration,
			File file
			)
					throws IOException
	{
		// try-with-resources closes the stream even when writeConfig throws; FileOutputStream
		// truncates an existing file before writing.
		try ( OutputStream stream = new FileOutputStream( file ) ) {
			configuration.writeConfig( stream );
		}
	}

	/**
	 * The JBoss configuration folder from jboss.server.config.url (a URL or a plain path), else
	 * jboss.server.config.dir; null when there is no such folder.
	 */
	private File getJBossFolder()
	{
		// The URL property wins; the dir property is only the default used when the URL property
		// is unset.
		String jboss = System.getProperty( "jboss.server.config.url", System.getProperty( "jboss.server.config.dir" ) );

		if ( jboss == null ) {
			return null;
		}

		File folder = null;

		try {
			// A URL such as file:/opt/server/configuration/ yields its path part; text without a
			// scheme throws MalformedURLException and is used as a plain path.
			folder = new File( new URL( jboss ).getFile() );
		}
		catch ( MalformedURLException e ) {
			folder = new File( jboss );
		}

		// A missing path or a regular file gives null, so no prompt is shown.
		return folder.isDirectory() ? folder : null;
	}
}
