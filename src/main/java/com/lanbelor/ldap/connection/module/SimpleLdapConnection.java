package com.lanbelor.ldap.connection.module;

import com.lanbelor.ldap.connection.config.LdapConfiguration;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * Simple Connection class.  This class acts as an interface to the JNDI simple connection.  Inherits
 * from LdapConnection.  All connections are made using the LdapContext which is retrieved from the LdapConnection
 * super class.
 */
public class SimpleLdapConnection extends LdapConnection {
	private static final long serialVersionUID = 8161599778674318565L;

	/**
	 * Constructor for simple ldap connection.  Initializes LdapConfiguration needed for this connection.
	 * Method calls super constructor with LdapConfiguration class.
	 * 
	 * @param ldap_configuration - LdapConfiguration class containing connection parameters.
	 */
	public SimpleLdapConnection(LdapConfiguration ldap_configuration) {
		super(ldap_configuration);
	}
	
	/**
	 * Method to connect with JNDI simple connection.
	 * @param controls - Control[] array containing controls used in the ldap connection.  May be null.
	 * @throws NamingException - Thrown if the initial context cannot be created.
	 * @throws IOException - Declared for connection failures.
	 * 
	 * @return LdapContext object containing the created connection.
	 * 
	 */
	@Override
	public LdapContext connect(Control[] controls) throws NamingException, IOException {
		//Setup environment for authenticating
 		Hashtable<String, String> env = getBasicEnviroment();
		// A simple bind sends principal and credentials as given. Without authorization the bind
		// is anonymous.
		if (isAuthorized()) {
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, getLdapConfiguration().getPrincipal());
			env.put(Context.SECURITY_CREDENTIALS, getLdapConfiguration().getCredentials());
		}
		else {
			env.put(Context.SECURITY_AUTHENTICATION, "none");
		}

		// A non-empty truststore path gives LDAPS on port 636 and StartTLS on any other port, so
		// the bind never goes out in cleartext. The truststore property is JVM-wide.
		String authentication = null;
		if (getLdapConfiguration().getTruststorePath() != null && 
				getLdapConfiguration().getTruststorePath().length() != 0) {
			System.setProperty("javax.net.ssl.trustStore",getLdapConfiguration().getTruststorePath());
			if (getLdapConfiguration().getPort() == 636)
				env.put(Context.SECURITY_PROTOCOL, "ssl");
			else
				authentication = env.put(Context.SECURITY_AUTHENTICATION, "none");
		}
		
		//Create the initial directory context
		dctx = new InitialLdapContext(setBinaryFields(env), controls);
		if (authentication != null) {
			// StartTLS first, then the bind over it; a failure closes the context
			try {
				startTLS(dctx);
				dctx.addToEnvironment(Context.SECURITY_AUTHENTICATION, authentication);
				dctx.reconnect(controls);
			} catch (NamingException | IOException e) {
				dctx.close();
				throw e;
			}
		}
		// A NamingException from creating the context propagates to the caller, so is_connected
		// stays false on failure.
		is_connected = true;
		return dctx;
	}	
}
