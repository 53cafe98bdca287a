package com.lanbelor.ldap.connection.config;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * The LdapConfigurationReader reads the LDAP configuration files or starts the GUI for entering them.
 * The following configuration types are supported:
 * <ul>
 * <li>Properties</li>
 * <li>XML</li>
 * </ul>
 * The choice of the configuration file is as follows:
 * <ol>
 * <li>Look for property file in working directory</li>
 * <li>Look for xml file in working directory</li>
 * <li>Look for property file on JBOSS</li>
 * <li>Look for xml file on JBOSS</li>
 * <li>Show interface for entering the configuration data</li>
 * </ol>
 */
public class LdapConfigurationReader
{
	public static final String PROPERTIES = "ldap.properties";
	public static final String XML = "ldap.xml";

	/**
	 * Records where the configuration was found. A properties file in the working directory is
	 * recorded as CLASSPATH_CONFIG, and any XML file as JAR_CONFIG.
	 */
	public static final int NO_CONFIG = 0;
	public static final int CLASSPATH_CONFIG = 1;
	public static final int JAR_CONFIG = 2;
	public static final int JBOSS_CONFIG = 3;

	private int config = NO_CONFIG;
	private static volatile LdapConfigurationReader instance = null;

	public static LdapConfigurationReader getInstance()
	{
		if ( instance == null ) {
			synchronized ( LdapConfigurationReader.class ) {
				try {
					if ( instance == null ) instance = new LdapConfigurationReader();
				}
				catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}

		return instance;
	}

	/**
	 * Lookup order is the working directory, then JBoss, then the entry dialog.
	 */
	public LdapConfiguration readLdapConfiguration()
	{
		LdapConfiguration ldapConfiguration = getWorkingDirectoryConfiguration();

		/** check the JBoss configuration on the app server */
		if ( ldapConfiguration == null ) {
			ldapConfiguration = getJBossConfiguration();
		}

		/** if no configuration has been found, pop up interface to enter ldap configuration */
		if ( ldapConfiguration == null ) {
			ldapConfiguration = displayConfigurationInterface();
		}

		String credentials = ldapConfiguration.getCredentialsPlain();

		// Stored credentials with either prefix, or none at all, are returned unchanged. Any other
		// value goes through setCredentials and the configuration is written back.
		if ( credentials == null || credentials.startsWith( "{spirit}" ) || credentials.startsWith( "{spirit2}" ) ) {
			return ldapConfiguration;
		}

		/** set clear text credentials also for encryption if necessary */
		ldapConfiguration.setCredentials( credentials );

		try {
			System.out.println( "Write password encryption" );
			// An IOException here, such as for a configuration without a file, is only printed,
			// and the returned object still holds the new credentials.
			ldapConfiguration.writeConfig();
		}
		catch ( FileNotFoundException e ) {
			e.printStackTrace();
		}
		catch ( IOException e ) {
			e.printStackTrace();
		}

		return ldapConfiguration;
	}

	public LdapConfiguration updateLdapConfiguration()
	{
		/** look for LDAP configuration in the current working directory */
		LdapConfiguration ldap_configuration = getWorkingDirectoryConfiguration();

		/** if no configuration has been found in the working directory, look on JBoss */
		if ( ldap_configuration == null ) {
			ldap_configuration = getJBossConfiguration();
		}

		/** read the configuration as on startup */
		ldap_configuration = readLdapConfiguration();

		/** check if configuration has already been found */
		if ( ldap_configuration == null ) {
			ldap_configuration = getDefaultLdapConfiguration();
		}

		return ldap_configuration;
	}

	private LdapConfiguration displayConfigurationInterface()
	{
		LdapConfigurationUI config_ui = new LdapConfigurationUI( null, null );

		config_ui.setVisible( true );

		return config_ui.getLdapConfiguration();
	}

	public int getConfigType()
	{
		return config;
	}

	public void config(
			Frame owner
			)
	{
		JFrame frame = null;
		if ( owner == null ) {
			// A fresh JFrame serves as dialog owner when none is given, and is disposed after it.
			owner = frame = new JFrame();
		}

		LdapConfigurationUI config_ui = new LdapConfigurationUI( owner, getWorkingDirectoryConfiguration() );

		config_ui.setVisible( true );
		if ( frame != null ) frame.dispose();
	}

	private LdapConfiguration getWorkingDirectoryConfiguration()
	{
		LdapConfiguration ldap_configuration = null;
		File f = new File( PROPERTIES );

		// A properties file wins over XML. If it exists but fails to load, the error is printed
		// and the search ends here without trying the XML file.
		if ( f.isFile() ) {
			try {
				System.out.println( "Read " + PROPERTIES + " from " + f.getAbsolutePath() );
				ldap_configuration = new LdapConfigurationProperties( f );
				config = CLASSPATH_CONFIG;

				return ldap_configuration;
			}
			catch ( IOException e ) {
				e.printStackTrace();
			}
		}
		else {
			f = new File( XML );

			if ( f.isFile() ) {
				try {
					System.out.println( "Read " + XML + " from " + f.getAbsolutePath() );
					ldap_configuration = new LdapConfigurationXml( f );
					config = JAR_CONFIG;

					return ldap_configuration;
				}
				catch ( Exception e ) {}
			}
		}

		System.out.println( "No " + PROPERTIES + " and " + XML + " in " + f.getAbsolutePath() );

		return null;
	}

	private LdapConfiguration getJBossConfiguration()
	{
		LdapConfiguration ldap_configuration = null;
		String jboss = System.getProperty( "jboss.server.config.url" );

		if ( jboss == null ) {
			jboss = System.getProperty( "jboss.server.config.dir" );

			if ( jboss == null ) {
				return null;
			}

			// Turns a directory into a file URL. "/opt/conf" becomes "file:/opt/conf" and
			// "C:/conf" becomes "file:/C:/conf".
			jboss = "file:" + ( jboss.startsWith( "/" ) ? "" : "/" ) + jboss;
		}

		try {
			// getFile keeps only the path part of the URL. Any failure, including a missing file,
			// falls back to the XML file.
			ldap_configuration = new LdapConfigurationProperties( new File( new URL( jboss + "/" + PROPERTIES ).getFile() ) );
			System.out.println( "Read " + PROPERTIES + " from JBoss " + jboss );
			config = JBOSS_CONFIG;

			return ldap_configuration;
		}
		catch ( Exception e ) {
			try {
				ldap_configuration = new LdapConfigurationXml( new File( new URL( jboss + "/" + XML ).getFile() ) );
				System.out.println( "Read " + XML + " from JBoss " + jboss );
				// XML found on JBoss is also recorded as JAR_CONFIG.
				config = JAR_CONFIG;

				return ldap_configuration;
			}
			catch ( Exception e1 ) {}
		}

		System.out.println( "No " + PROPERTIES + " and " + XML + " on JBoss " + jboss );

		return null;
	}

	private LdapConfiguration getDefaultLdapConfiguration()
	{
		Properties properties = new Properties();

		properties.setProperty( "host", "localhost" );
		properties.setProperty( "port", "389" );
		properties.setProperty( "base_dn", "o=spirit,c=at" );
		properties.setProperty( "root_dn", "" );
		properties.setProperty( "root_password", "" );
		properties.setProperty( "authentication", "simple" );
		properties.setProperty( "truststore", "" );

		// Built from raw Properties, so root_password is stored without passing through
		// setCredentials. No file is attached, so writeConfig() throws.
		return new LdapConfigurationProperties( properties );
	}
}
