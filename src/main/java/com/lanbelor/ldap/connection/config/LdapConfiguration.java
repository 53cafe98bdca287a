package com.lanbelor.ldap.connection.config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

import javax.security.auth.Subject;

/**
 * Definition an LDAP configuration used for the {@link LdapConfigurationProperties} and the {@link LdapConfigurationXml} implementation.
 */
public interface LdapConfiguration
extends Serializable
{
	/**
	 * Constant used to enable or disable connection pool within the LDAP system properties.
	 */
	public static final String POOL_USE = "com.sun.jndi.ldap.connect.pool";

	/**
	 * Constant used to set the connection pool debug level within the LDAP system properties.
	 */
	public static final String POOL_DEBUG = "com.sun.jndi.ldap.connect.pool.debug";

	/**
	 * Constant used to set the number of initial connections to create within the LDAP system properties.
	 */
	public static final String POOL_INITSIZE = "com.sun.jndi.ldap.connect.pool.initsize";

	/**
	 * Constant used to set the maximum number of active connections to create within the LDAP system properties.
	 */
	public static final String POOL_MAXSIZE = "com.sun.jndi.ldap.connect.pool.maxsize";

	/**
	 * Constant used to set the number of prefered active connections to create within the LDAP system properties.
	 */
	public static final String POOL_PREFSIZE = "com.sun.jndi.ldap.connect.pool.prefsize";

	/**
	 * Constant used to set the timeout for idle connections to remove them from the pool within the LDAP system properties.
	 */
	public static final String POOL_TIMEOUT = "com.sun.jndi.ldap.connect.pool.timeout";

	/**
	 * Sets the Kerberos {@link Subject} for authentication an LDAP connection.
	 * @param subject Kerberos subject
	 */
	void setSubject( Subject subject );

	/**
	 * Returns the Kerberos {@link Subject}.
	 * @return Kerberos subject
	 */
	Subject getSubject();

	/**
	 * Sets the host name.
	 * @param host LDAP server host name
	 */
	void setHost( String host );

	/**
	 * Returns the host name.
	 * @return host name
	 */
	String getHost();

	/**
	 * Sets the port.
	 * @param port LDAP server port
	 */
	void setPort( int port );

	/**
	 * Returns the port.
	 * @return port
	 */
	int getPort();

	/**
	 * Return root domain name, built from the last two components of the base DN.
	 * Example: for baseDN "ou=ab,o=cde,dc=fg" the root DN is "o=cde,dc=fg".
	 * @return root DN
	 */
	String getRootDN();

	/**
	 * Set base domain name.
	 * @param base_dn DN
	 */
	void setBaseDN( String base_dn );

	/**
	 * Returns base domain name.
	 * @return DN
	 */
	String getBaseDN();

	/**
	 * Set LDAP domain administrator.
	 * @param root_dn LDAP domain administrator
	 */
	void setPrincipal( String root_dn );

	/**
	 * Returns LDAP domain administrator.
	 * @return LDAP domain administrator
	 */
	String getPrincipal();

	/**
	 * Sets the credentials of the principal.
	 * @param root_password LDAP domain administrator password
	 */
	void setCredentials( String root_password );

	/**
	 * Returns the credentials for the principal.
	 * @return LDAP domain administrator password
	 */
	String getCredentials();

	/**
	 * Returns the credentials for the principal as stored, without decryption.
	 * @return the stored LDAP domain administrator password
	 */
	String getCredentialsPlain();

	/**
	 * Set authentication method:
	 * <ul>
	 * <li>anonym</li>
	 * <li>simple</li>
	 * <li>kerberos</li>
	 * <li>digest-md5</li>
	 * </ul>
	 * @param authentication authentication method
	 */
	void setAuthenticationMethod( String authentication );

	/**
	 * Returns the authentication method.
	 * @return authentication method
	 */
	String getAuthenticationMethod();

	/**
	 * Set the trust store resource file.
	 * @param truststore trust store resource file
	 */

	void setTruststorePath( String truststore );

	/**
	 * Returns the trust store resource file path.
	 * @return trust store resource file path.
	 */
	String getTruststorePath();

	/**
	 * Set classpath of password quality implementation class.
	 * @param password_quality classpath of password quality implementation class 
	 */
	void setPasswordQualityImplementation( String password_quality );

	/**
	 * Returns classpath of password quality implementation class.
	 * @return classpath of password quality implementation class 
	 */
	String getPasswordQualityImplementation();

	/**
	 * Returns whether remote nodes are configured.
	 * @return true if slave node is configured
	 */
	boolean hasRemoteNodes();

	/**
	 * Return the LDAP object of the remote node with the given index. Implements access to all remote nodes.
	 * @param index Index of the remote node
	 * @return LDAP object of the remote node
	 */
	LdapConfiguration getRemoteNode(
			int index
			);

	/**
	 * Returns the number of remote nodes.
	 * @return number of remote nodes
	 */
	int getRemoteNodesLength();

	/**
	 * Writes back to the source of the configuration. The properties implementation throws
	 * IOException when it was not built from a File.
	 */
	void writeConfig()
					throws FileNotFoundException,
					IOException;

	/**
	 * Writes to the given stream. The properties implementation stores into it without closing it,
	 * so the caller closes the stream.
	 */
	void writeConfig(
			OutputStream stream
			)
					throws FileNotFoundException,
					IOException;

	/**
	 * Tells whether the JNDI connection pool should be used. The properties implementation answers
	 * true when the POOL_USE key is absent, "true" in any case, or "1".
	 */
	boolean isConnectionPool();

	/**
	 * Returns "fine" or "all" in lower case, or null for an absent or any other value.
	 */
	String getConnectionPoolDebugLevel();

	/**
	 * Pool sizes are returned as read from the configuration, or null when absent, empty or not an
	 * integer.
	 */
	Integer getConnectionPoolInitialSize();

	Integer getConnectionPoolMaximumSize();

	Integer getConnectionPoolPreferedSize();

	/**
	 * Idle timeout for pooled connections in milliseconds as JNDI reads it, or null when absent,
	 * empty or not an integer.
	 */
	Integer getConnectionPoolTimeout();
}
