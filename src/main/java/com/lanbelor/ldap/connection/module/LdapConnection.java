package com.lanbelor.ldap.connection.module;

import com.lanbelor.ldap.connection.config.LdapConfiguration;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.StartTlsRequest;
import javax.naming.ldap.StartTlsResponse;

/**
 * Base class of the LDAP connections. It builds the JNDI environment from the
 * {@link LdapConfiguration}; each subclass binds with its own authentication mechanism.
 */
public abstract class LdapConnection implements Serializable {
	private static final long serialVersionUID = -4373962513442453744L;

	/**
	 * Attributes the object classes read as byte[].
	 */
	public static final String BINARY_ATTRIBUTES = "userPassword";

	protected transient LdapContext dctx = null;
	protected boolean is_connected = false;

	private LdapConfiguration ldap_configuration = null;

	public LdapConnection(LdapConfiguration ldap_configuration) {
		this.ldap_configuration = ldap_configuration;
	}

	public LdapConfiguration getLdapConfiguration() {
		return ldap_configuration;
	}

	/**
	 * @return true when both principal and credentials are set and not empty
	 */
	public boolean isAuthorized() {
		String principal = ldap_configuration.getPrincipal();
		String credentials = ldap_configuration.getCredentials();

		return principal != null && principal.length() != 0 && credentials != null && credentials.length() != 0;
	}

	/**
	 * Environment with the LDAP context factory, the server URL and the pool switch. The pool
	 * debug level and sizes are JNDI system properties, so those the configuration gives are set
	 * there.
	 */
	public Hashtable<String, String> getBasicEnviroment() {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + ldap_configuration.getHost() + ":" + ldap_configuration.getPort());
		env.put(LdapConfiguration.POOL_USE, String.valueOf(ldap_configuration.isConnectionPool()));

		setSystemProperty(LdapConfiguration.POOL_DEBUG, ldap_configuration.getConnectionPoolDebugLevel());
		setSystemProperty(LdapConfiguration.POOL_INITSIZE, ldap_configuration.getConnectionPoolInitialSize());
		setSystemProperty(LdapConfiguration.POOL_MAXSIZE, ldap_configuration.getConnectionPoolMaximumSize());
		setSystemProperty(LdapConfiguration.POOL_PREFSIZE, ldap_configuration.getConnectionPoolPreferedSize());
		setSystemProperty(LdapConfiguration.POOL_TIMEOUT, ldap_configuration.getConnectionPoolTimeout());

		return env;
	}

	private void setSystemProperty(String key, Object value) {
		if (value != null) {
			System.setProperty(key, value.toString());
		}
	}

	/**
	 * Names the attributes that JNDI returns as byte[].
	 */
	public Hashtable<String, String> setBinaryFields(Hashtable<String, String> env) {
		env.put("java.naming.ldap.attributes.binary", BINARY_ATTRIBUTES);
		return env;
	}

	/**
	 * Negotiates StartTLS on the open context.
	 */
	public StartTlsResponse startTLS(LdapContext ctx) throws NamingException, IOException {
		StartTlsResponse tls = (StartTlsResponse) ctx.extendedOperation(new StartTlsRequest());
		tls.negotiate();
		return tls;
	}

	public abstract LdapContext connect(Control[] controls) throws NamingException, IOException;
}
