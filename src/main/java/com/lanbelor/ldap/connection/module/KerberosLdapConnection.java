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

import sun.security.krb5.Config;
import sun.security.krb5.KrbException;

public class KerberosLdapConnection extends LdapConnection implements PrivilegedAction<LdapContext> {
	private static final long serialVersionUID = 5680258759025675192L;

	/**
	 * The controls of the running connect, for run().
	 */
	private transient Control[] controls = null;

	/**
	 * Constructor for KerberosLdapConnection.  Initializes LdapConfiguration needed for this connection.
	 * Method calls super constructor with LdapConfiguration class.
	 * 
	 * @param ldap_configuration - LdapConfiguration class containing connection parameters.
	 */
	public KerberosLdapConnection(LdapConfiguration ldap_configuration) {
		super(ldap_configuration);
		try {
			// The realm property is set only if loading the Kerberos configuration succeeds. A
			// KrbException is printed and construction continues.
			Config.getInstance();
			System.setProperty("java.security.krb5.realm", "CORP.EXAMPLE");		
		} catch (KrbException e) {
			e.printStackTrace();
		}
	}

	// Kerberos always assumes the existance of an available user, therefore we 
	// have to reconsider the overall structure for this connection
	@Override
	public boolean isAuthorized() {
		// A null or empty principal counts as unauthorized, so run() falls back to an anonymous
		// bind.
		if (getLdapConfiguration().getPrincipal() == null || getLdapConfiguration().getPrincipal().length() == 0)
			return false;
		else
			return true;
	}

	@Override
	public LdapContext connect(Control[] controls) throws IOException {
		// The Kerberos credentials come from the Subject passed here, not from the JNDI
		// environment. run() swallows its exceptions, so failure shows up only as null.
		this.controls = controls;
		LdapContext dctx = Subject.doAsPrivileged(getLdapConfiguration().getSubject(), this, null);
		if (dctx == null) 
			throw new IOException ("Cannot connect to ldap");
		is_connected = true;
		return dctx;
	}
	
	@Override
	public LdapContext run() {
		Hashtable<String, String> env = getBasicEnviroment();
		if (isAuthorized()) {
			env.put(Context.SECURITY_AUTHENTICATION, "GSSAPI");
			// The principal is sent as the SASL authorization id. No SECURITY_PRINCIPAL or
			// credentials are put in the environment.
			env.put("java.naming.security.sasl.authorizationId", getLdapConfiguration().getPrincipal());
		}
		else {
			env.put(Context.SECURITY_AUTHENTICATION, "none");
		}
		
		try {
			dctx = new InitialLdapContext(setBinaryFields(env), controls);

			// TLS is negotiated on the already open context, for any port, whenever a truststore
			// path is set; a failed negotiation closes the context.
			if (getLdapConfiguration().getTruststorePath() != null && 
					getLdapConfiguration().getTruststorePath().length() != 0) {
				System.setProperty("javax.net.ssl.trustStore",getLdapConfiguration().getTruststorePath());
				try {
					startTLS(dctx);
				} catch (NamingException | IOException e) {
					dctx.close();
					throw e;
				}
			}
			// This is set after the optional TLS step and regardless of isAuthorized, so the
			// context's environment always ends with GSSAPI.
			dctx.addToEnvironment(Context.SECURITY_AUTHENTICATION, "GSSAPI");
		} catch (NamingException e) {
			// a failed bind or StartTLS returns no context, not an old or unencrypted one
			e.printStackTrace();
			dctx = null;
		} catch (IOException e) {
			e.printStackTrace();
			dctx = null;
		}
		return dctx;
	}
}
