package com.lanbelor.ldap.connection.module;

import com.lanbelor.ldap.connection.config.LdapConfiguration;

import java.io.IOException;
import java.security.PrivilegedAction;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.security.auth.Subject;

/**
 * DigestMD5 Connection class.  This class acts as an interface to the JNDI DigestMD5 connection.  Inherits
 * from LdapConnection.  All connections are made using the LdapContext which is retrieved from the LdapConnection
 * super class.
 */
public class DigestMD5LdapConnection extends LdapConnection implements PrivilegedAction<LdapContext> {
	private static final long serialVersionUID = 5014933596229973833L;

	/**
	 * Constructor for DigestMD5LdapConnection.  Initializes LdapConfiguration needed for this connection.
	 * Method calls super constructor with LdapConfiguration class.
	 * 
	 * @param ldap_configuration - LdapConfiguration class containing connection parameters.
	 */
	public DigestMD5LdapConnection(LdapConfiguration ldap_configuration) {
		super(ldap_configuration);
	}

	/**
	 * Method to connect with JNDI DigestMD5 connection.  To perform the connection we use the subject of the 
	 * LdapConfiguration and the Subject library.  The run method does the connecting to LDAP and 
	 * sets the resulting LdapContext to dctx.  If the connection fails it will create an IOException.
	 * 
	 * @param controls - Control[] array containing controls used in the ldap connection.  Not used by this
	 * 					connection.
	 * @throws IOException - Exception thrown if the connection object is null.
	 * 
	 * @return LdapContext object containing the connection.
	 * 
	 */
	@Override
	public LdapContext connect(Control[] controls) throws IOException {
		// Runs run() as the configured Subject with a null access control context. A failed bind
		// reaches this method only as a null result, because run() never throws.
		LdapContext dctx = Subject.doAsPrivileged(getLdapConfiguration().getSubject(), this, null);
		if (dctx == null) 
			throw new IOException ("Cannot connect to ldap");
		// is_connected is set only after a non-null context was returned.
		is_connected = true;
		return dctx;
	}
	
	/**
	 * Run method to perform the connection.  If the connection is authorized then we need to supply
	 * information for the principal, and credentials.  The Enviroment is then created using a Hashtable.  
	 */
	@Override
	public LdapContext run() {
		// Without authorization the bind is anonymous ("none"), and principal and credentials are
		// not sent.
		Hashtable<String, String> env = getBasicEnviroment();
		if (isAuthorized()) {
			env.put(Context.SECURITY_AUTHENTICATION, "DIGEST-MD5");
			env.put(Context.SECURITY_PRINCIPAL, getLdapConfiguration().getPrincipal());
			env.put(Context.SECURITY_CREDENTIALS, getLdapConfiguration().getCredentials());
		}
		else {
			env.put(Context.SECURITY_AUTHENTICATION, "none");
		}
		
		// LDAPS is used only when a truststore path is set and the port is exactly 636. With any
		// other port the connection stays plain even if a truststore is configured.
		if (getLdapConfiguration().getTruststorePath() != null && 
				getLdapConfiguration().getTruststorePath().length() != 0 &&
				getLdapConfiguration().getPort() == 636) {
			// This system property is JVM-wide, so every later SSL connection in the process uses
			// this truststore.
			System.setProperty("javax.net.ssl.trustStore",getLdapConfiguration().getTruststorePath());
			env.put(Context.SECURITY_PROTOCOL, "ssl");
		}
		try {
			// The controls given to connect() are not passed on; null is used. A NamingException
			// is printed, not thrown, and the dctx field is returned unchanged.
			dctx = new InitialLdapContext(setBinaryFields(env), null);
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return dctx;
	}

}
