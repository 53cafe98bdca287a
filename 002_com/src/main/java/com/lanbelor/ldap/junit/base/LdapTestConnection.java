package com.lanbelor.ldap.junit.base;

import com.lanbelor.junit.TestTools;
import com.lanbelor.ldap.connection.config.LdapConfigurationProperties;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.connection.module.SimpleLdapConnection;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Diese Klasse erweitert die M&ouml;glichkeit innerhalb von LDAP-Tests eine
 * LDAP-Verbindung gem&auml;&szlig; der <code>junit.properties</code> - Datei
 * zu erstellen.
 */
public class LdapTestConnection extends TestTools {

	/**
	 * Stellt eine einfache Verbindung mit den Standard-Einstellungen der
	 * <code>junit.properties</code> - Datei dar.
	 * 
	 * @return	Eine <code>LdapConnection</code> - Instanz mit Host, Port, Base-DN,
	 * 			Root-DN und Passwort aus der <code>junit.properties</code> - Datei.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static LdapConnection getSimpleLdapTestConnection() throws FileNotFoundException, IOException {
		// Host, port, base DN, bind DN and password all come from junit.properties. A missing or
		// non-numeric port makes new Integer throw NumberFormatException.
		Properties properties = readJUnitProperties("junit.properties");
		String host = properties.getProperty("junit.ldap.host");
		int port = new Integer(properties.getProperty("junit.ldap.port"));
		String baseDN = properties.getProperty("junit.ldap.baseDN");
		String rootDN = properties.getProperty("junit.ldap.rootDN");
		String password = properties.getProperty("junit.ldap.password");
		
		// The trailing arguments match the fixed values LdapCommunicationTestBase passes.
		return new SimpleLdapConnection(new LdapConfigurationProperties(host, port, baseDN, rootDN, password, null, false, null));
	}
}
