/*
 * Holds an LDAP configuration as string entries in a java.util.Properties, filled from a file, a
 * stream or a given Properties, and written back with Properties.store. Each typed getter reads
 * and converts its key on every call, so values from setters and from the loaded source behave
 * alike. Unless an "encode" entry is present, the password is stored encrypted through
 * LdapPasswordCrypt and decrypted by getCredentials. The Kerberos subject is kept in a field
 * outside the properties, so writeConfig never writes it. Remote nodes are not supported and
 * always report none.
 */
package com.lanbelor.ldap.connection.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.security.auth.Subject;

/**
 * The LdapConfigurationProperties class wraps the {@link java.util.Properties} to a more readable set- and get-methodes. 
 */
public class LdapConfigurationProperties
implements LdapConfiguration
{
	private static final long serialVersionUID = 3966587923753000674L;

	private LdapPasswordCrypt crypt = new LdapPasswordCrypt();
	/**
	 * Set only by the File constructor; writeConfig() without arguments needs it and fails with an
	 * IOException otherwise.
	 */
	private File resource = null;
	private Properties properties = null;

	public LdapConfigurationProperties()
	{
		properties = new Properties();
	}

	/**
	 * Host is set unconditionally, and Properties rejects null values, so a null host throws
	 * NullPointerException. No "encode" key exists yet at this point, so setCredentials always
	 * encrypts the password given here.
	 */
	public LdapConfigurationProperties(
			String host,
			int port,
			String base_dn,
			String root_dn,
			String root_password,
			String authentication,
			String truststore_p12_path,
			String password_quality
			)
	{
		properties = new Properties();

		setHost( host );
		setPort( port );
		setBaseDN( base_dn );

		if ( root_dn != null ) {
			setPrincipal( root_dn );
		}
		if ( root_password != null ) {
			setCredentials( root_password );
		}
		if ( authentication != null ) {
			setAuthenticationMethod( authentication );
		}
		if ( truststore_p12_path != null ) {
			setTruststorePath( truststore_p12_path );
		}
		if ( password_quality != null ) {
			setPasswordQualityImplementation( password_quality );
		}
	}

	public LdapConfigurationProperties(
			Properties properties
			)
	{
		// The given Properties object becomes the store itself rather than a copy, so later
		// changes on either side are shared.
		this.properties = properties;
	}

	public LdapConfigurationProperties(
			File file
			)
					throws IOException
	{
		// The file is loaded through the stream constructor and then remembered so writeConfig()
		// can write back to it.
		this( new FileInputStream( file) );

		resource = file;
	}

	public LdapConfigurationProperties(
			InputStream input
			)
					throws IOException
	{
		properties = new Properties();
		// The stream is closed once loaded, as LdapConfigurationXml does.
		try ( input ) {
			properties.load( input );
		}
	}

	private Subject subject = null;

	@Override
	public void setSubject(
			Subject subject
			)
	{
		this.subject = subject;
	}

	@Override
	public Subject getSubject()
	{
		return subject;
	}

	@Override
	public void setHost(
			String host
			)
	{
		properties.setProperty( "host", host );
	}

	@Override
	public String getHost()
	{
		return properties.getProperty( "host" );
	}

	@Override
	public void setPort(
			int port
			)
	{
		properties.setProperty( "port", port + "" );
	}

	@Override
	public int getPort()
	{
		// Parses the stored string, for example "389" gives 389. A missing or non-numeric port
		// throws NumberFormatException.
		return new Integer( properties.getProperty( "port" ) );
	}

	@Override
	public String getRootDN()
	{
		// Keeps the text from the second-to-last comma onward. For example, "dc=a,dc=b,dc=c"
		// becomes "dc=b,dc=c" after two passes. A DN without commas is returned whole, and a
		// missing base DN throws NullPointerException.
		String base = getBaseDN();
		String beforeSubstring = base;

		while ( base.contains( "," ) ) {
			beforeSubstring = base;

			base = base.substring( base.indexOf( "," ) + 1, base.length() );
		}

		return beforeSubstring;
	}

	@Override
	public void setBaseDN(
			String base_dn
			)
	{
		// A null base DN leaves the previous value in place.
		if ( base_dn != null ) {
			properties.setProperty( "base_dn", base_dn );
		}
	}

	@Override
	public String getBaseDN()
	{
		return properties.getProperty( "base_dn" );
	}

	@Override
	public void setPrincipal(
			String root_dn
			)
	{
		// Unlike the base DN, a null principal removes the key. LdapConnectionClient treats a
		// missing principal as an anonymous connection.
		if ( root_dn != null ) {
			properties.setProperty( "root_dn", root_dn );
		}
		else {
			properties.remove( "root_dn" );
		}
	}

	@Override
	public String getPrincipal()
	{
		return properties.getProperty( "root_dn" );
	}

	@Override
	public void setCredentials(
			String root_password
			)
	{
		if ( root_password != null ) {
			String encode = properties.getProperty( "encode" );

			// If "encode" holds any non-empty value, the password is stored exactly as given,
			// without encryption.
			if ( encode == null || encode.length() == 0 ) { // default
				root_password = crypt.encrypt( root_password );
			}

			properties.setProperty( "root_password", root_password );
		}
		else {
			properties.remove( "root_password" );
		}
	}

	@Override
	public String getCredentials()
	{
		return crypt.decrypt( properties.getProperty( "root_password" ) );
	}

	@Override
	public String getCredentialsPlain()
	{
		// LdapConfigurationReader reads this raw value to decide whether the password still has to
		// be encrypted and written back.
		return properties.getProperty( "root_password" );
	}

	@Override
	public void setAuthenticationMethod(
			String authentication
			)
	{
		if ( authentication != null ) {
			properties.setProperty( "authentication", authentication );
		}
	}

	@Override
	public String getAuthenticationMethod()
	{
		return properties.getProperty( "authentication" );
	}

	@Override
	public void setTruststorePath(
			String truststore_p12_path
			)
	{
		if ( truststore_p12_path != null ) {
			properties.setProperty( "truststore", truststore_p12_path );
		}
	}

	@Override
	public String getTruststorePath()
	{
		return properties.getProperty( "truststore" );
	}

	@Override
	public void setPasswordQualityImplementation(
			String password_quality
			)
	{
		if ( password_quality != null ) {
			properties.setProperty( "passwordQuality", password_quality );
		}
	}

	@Override
	public String getPasswordQualityImplementation()
	{
		return properties.getProperty( "passwordQuality" );
	}

	@Override
	public LdapConfiguration getRemoteNode(
			int index
			)
	{
		// Returns null for every index, since no remote nodes exist here.
		return null;
	}

	@Override
	public int getRemoteNodesLength()
	{
		return 0;
	}

	@Override
	public boolean hasRemoteNodes()
	{
		return false;
	}

	@Override
	public void writeConfig()
					throws FileNotFoundException,
					IOException
	{
		if ( resource == null ) {
			throw new IOException( "File resource is null, cannot write properties. Use 'writeConfig( OutputStream stream )'" );
		}
		else {
			// The stream is closed once the properties are stored, even if storing fails.
			try ( OutputStream stream = new FileOutputStream( resource ) ) {
				writeConfig( stream );
			}
		}
	}

	@Override
	public void writeConfig(
			OutputStream stream
			)
					throws FileNotFoundException,
					IOException
	{
		properties.store( stream, null );
	}

	@Override
	public boolean isConnectionPool()
	{
		// For example, "TRUE" and "1" enable the pool, while "0", "yes" or an empty value disable
		// it.
		String usePool = properties.getProperty( POOL_USE );

		// the pool is used unless it is explicitly switched off
		if ( usePool == null ) {
			return true;
		}
		else if ( usePool.equalsIgnoreCase( "true" ) ) {
			return true;
		}
		else if ( usePool.equals( "1" ) ) {
			return true;
		}

		return false;
	}

	@Override
	public String getConnectionPoolDebugLevel()
	{
		// Only "fine" and "all" are accepted, matched case-insensitively and returned in lower
		// case. Any other value gives null, the same as an absent key.
		String poolDebug = properties.getProperty( POOL_DEBUG );

		if ( poolDebug != null && poolDebug.length() != 0 ) {
			if ( poolDebug.equalsIgnoreCase( "fine" ) ) {
				return "fine";
			}
			else if ( poolDebug.equalsIgnoreCase( "all" ) ) {
				return "all";
			}
		}

		return null;
	}

	@Override
	public Integer getConnectionPoolInitialSize()
	{
		// For example, "5" gives 5, while "five" gives null, the same as an empty or absent value.
		// The three size and timeout getters below follow the same rule.
		String poolInitsize = properties.getProperty( POOL_INITSIZE );

		if ( poolInitsize != null && poolInitsize.length() != 0 ) {
			try {
				return new Integer( poolInitsize );
			}
			catch ( NumberFormatException e ) {}
		}

		return null;
	}

	@Override
	public Integer getConnectionPoolMaximumSize()
	{
		String poolMaxsize = properties.getProperty( POOL_MAXSIZE );

		if ( poolMaxsize != null && poolMaxsize.length() != 0 ) {
			try {
				return new Integer( poolMaxsize );
			}
			catch ( NumberFormatException e ) {}
		}

		return null;
	}

	@Override
	public Integer getConnectionPoolPreferedSize()
	{
		String poolPrefsize = properties.getProperty( POOL_PREFSIZE );

		if ( poolPrefsize != null && poolPrefsize.length() != 0 ) {
			try {
				return new Integer( poolPrefsize );
			}
			catch ( NumberFormatException e ) {}
		}

		return null;
	}

	@Override
	public Integer getConnectionPoolTimeout()
	{
		String poolTimeout = properties.getProperty( POOL_TIMEOUT );

		if ( poolTimeout != null && poolTimeout.length() != 0 ) {
			try {
				return new Integer( poolTimeout );
			}
			catch ( NumberFormatException e ) {}
		}

		return null;
	}
}
