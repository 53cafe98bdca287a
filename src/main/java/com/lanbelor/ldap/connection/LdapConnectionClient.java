package com.lanbelor.ldap.connection;

import com.lanbelor.ldap.connection.config.LdapConfiguration;
import com.lanbelor.ldap.connection.config.LdapConfigurationReader;
import com.lanbelor.ldap.connection.module.DigestMD5LdapConnection;
import com.lanbelor.ldap.connection.module.KerberosLdapConnection;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.connection.module.SimpleLdapConnection;

import java.security.Principal;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.security.auth.Subject;

/**
 * The singleton class LdapConnectionClient holds information about the LDAP server and returns a matching LDAP connection.
 * Depending on the client's environment different authentication mechanisms are used.
 */
public class LdapConnectionClient
{
	/**
	 * Holds the LDAP server information, loaded by the supported {@link LdapConfigurationReader}.
	 */
	private LdapConfiguration ldap_configuration = null;

	/**
	 * Holds the authenticated Kerberos subject.
	 */
	private Subject subject = null;

	private static volatile LdapConnectionClient instance = null;

	/**
	 * Returns the shared client. If the constructor throws, for example when no configuration is
	 * read, the exception is only printed and null is returned.
	 */
	public static LdapConnectionClient getInstance()
	{
		if ( instance == null ) {
			synchronized ( LdapConnectionClient.class ) {
				try {
					if ( instance == null ) instance = new LdapConnectionClient();
				}
				catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}

		return instance;
	}

	/**
	 * Loads the LDAP configuration
	 */
	private LdapConnectionClient()
	{
		ldap_configuration = LdapConfigurationReader.getInstance().readLdapConfiguration();

		System.out.println( "***************************************************" );
		System.out.println( "INIT LdapConnection\n" );
		System.out.println( ldap_configuration );
		System.out.println( "ldap://" + ldap_configuration.getHost() + ":" + ldap_configuration.getPort() + "/" + ldap_configuration.getBaseDN() );
		System.out.println( ldap_configuration.getAuthenticationMethod() + " authentication" );
		System.out.println( "***************************************************" );
	}

	/**
	 * Update LDAP configuration
	 * @return new LDAP connection
	 */
	public LdapConnection updateLdapConnection()
	{
		ldap_configuration = LdapConfigurationReader.getInstance().updateLdapConfiguration();

		System.out.println( "***************************************************" );
		System.out.println( "UPDATE LdapConnection\n" );
		System.out.println( ldap_configuration );
		System.out.println( "ldap://" + ldap_configuration.getHost() + ":" + ldap_configuration.getPort() + "/" + ldap_configuration.getBaseDN() );
		System.out.println( ldap_configuration.getAuthenticationMethod() + " authentication" );
		System.out.println( "***************************************************" );

		return getLdapConnection();
	}

	/**
	 * Sets the parameter subject
	 * @param subject the authenticated Kerberos subject
	 */
	public void setSubject( Subject subject )
	{
		this.subject = subject;
	}

	/**
	 * Switch on LDAP parameters to give back the correct LDAP connection.
	 * Use the anonymous connection as standard when no authentication mechanism is available.
	 * Support simple authentication when only a login and password are available.
	 * Support Kerberos authentication when a subject is available and the LDAP server supports
	 * this authentication mechanism.
	 * Else use the simple authentication as standard.
	 * @return an LDAP connection with the correct mechanism for authentication of a client
	 */
	public LdapConnection getLdapConnection()
	{
		// Example of the derivation: with no principal or credentials the result is "anonym". With
		// a null or empty method it is "simple". Otherwise the configured value is used as is, and
		// the comparisons below are case-sensitive.
		String authentication = "anonym";

		if ( ldap_configuration.getPrincipal() == null || ldap_configuration.getCredentials() == null ) {
			// no principal or credentials: anonymous connection
		}
		else if ( ldap_configuration.getAuthenticationMethod() != null ) {
			authentication = ldap_configuration.getAuthenticationMethod().length() == 0 ? "simple" : ldap_configuration.getAuthenticationMethod();
		}
		else {
			authentication = "simple";
		}

		// The subject is stored on the configuration before the choice so every connection type
		// sees the current one, null included.
		ldap_configuration.setSubject( subject );

		// Without a subject only a simple connection is returned, whatever method is configured.
		if ( subject == null ) {
			return new SimpleLdapConnection( ldap_configuration );
		}
		else {
			if ( ( authentication.equals( "anonym" ) ) || ( authentication.equals( "simple" ) ) ) {
				return new SimpleLdapConnection( ldap_configuration );
			}
			else if ( ( authentication.equals( "digest-md5" ) ) && ( isMechanismSupported( "DIGEST-MD5", ldap_configuration.getHost(), ldap_configuration.getPort() ) ) ) {
				// This overwrites the principal in the shared configuration, so later calls and
				// connections see the derived authorization id.
				ldap_configuration.setPrincipal( getDigestMD5AuthorizationID() );

				return new DigestMD5LdapConnection( ldap_configuration );
			}
			else if ( ( authentication.equals( "kerberos" ) ) && ( isMechanismSupported( "GSSAPI", ldap_configuration.getHost(), ldap_configuration.getPort() ) ) ) {
				ldap_configuration.setPrincipal( getKerberosAuthorizationID() );

				return new KerberosLdapConnection( ldap_configuration );
			}
		}

		return new SimpleLdapConnection( ldap_configuration );
	}

	/**
	 * Check whether an authentication mechanism is supported.
	 * @param mechanism authentication mechanism
	 * @param host LDAP host name
	 * @param port LDAP port
	 * @return true if authentication mechanism is supported and false if its not supported
	 */
	private boolean isMechanismSupported(
			String mechanism,
			String host,
			int port
			)
	{
		DirContext ctx = null;

		try {
			// No environment is given. The ldap URL passed to getAttributes selects the server,
			// and the name reads its root entry.
			ctx = new InitialDirContext();

			Attributes attrs = ctx.getAttributes( "ldap://" + host + ":" + port, new String[] { "supportedSASLMechanisms" } );
			Attribute mech = attrs.get( "supportedSASLMechanisms" );

			// A server that names no mechanisms supports none of them.
			for ( int i = 0; mech != null && i < mech.size(); i++ ) {
				// Mechanism names are matched without regard to case.
				if ( ( (String)mech.get( i ) ).equalsIgnoreCase( mechanism ) ) {
					return true;
				}
			}
		}
		catch ( NamingException e ) {
			e.printStackTrace();
		}
		finally {
			if ( ctx != null ) {
				try {
					ctx.close();
				}
				catch ( NamingException e ) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	/**
	 * Use digest-md5 mechanism and create the information for the authorization identity.
	 * @return the subject of the current authenticated user without domain information
	 */
	private String getDigestMD5AuthorizationID()
	{
		/** first get the subject name */
		Set<Principal> principals = subject.getPrincipals();
		Iterator<Principal> principals_iterator = principals.iterator();
		String principals_name = "";

		/** check the remaining aliases */
		while ( principals_iterator.hasNext() ) {
			principals_name = principals_iterator.next().toString().trim();

			/** get domain delimiter */
			int index = principals_name.indexOf( "@" );

			/** check if a delimiter has been found in subject name */
			if ( index > 0 ) {
				/** only use subject name without domain information */
				principals_name = principals_name.substring( 0, index );
			}
		}

		return "uid=" + principals_name;
	}

	/**
	 * Determine the authorization id for Kerberos.
	 * @return Kerberos user name
	 */
	private String getKerberosAuthorizationID()
	{
		/** first get the subject name */
		Set<Principal> principals = subject.getPrincipals();
		Iterator<Principal> principals_iterator = principals.iterator();
		String principals_name = "";

		/** take the first principal */
		if ( principals_iterator.hasNext() ) {
			principals_name = principals_iterator.next().toString().trim();

			/** get domain delimiter */
			int index = principals_name.indexOf( "@" );

			/** check if a delimiter has been found in subject name */
			if ( index > 0 ) {
				/** only use subject name without domain information */
				principals_name = principals_name.substring( 0, index );
			}
		}

		return "u:" + principals_name;
	}
}
