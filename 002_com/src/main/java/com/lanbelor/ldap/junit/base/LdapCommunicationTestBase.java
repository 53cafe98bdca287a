package com.lanbelor.ldap.junit.base;

import com.lanbelor.junit.TestTools;
import com.lanbelor.ldap.action.LdapActionHandler;
import com.lanbelor.ldap.connection.config.LdapConfigurationProperties;
import com.lanbelor.ldap.connection.module.SimpleLdapConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * Diese Klasse stellt eine Grundklasse zum Schreiben von LDAP-Tests dar.
 * <p>
 * In jeder Klasse, welche diese Klasse erweitert, muss ein LDAP-Server auf Port 389 auf
 * localhost installiert sein, damit die Tests korrekt ausgef&uuml;hrt werden k&ouml;nnen.
 */
public class LdapCommunicationTestBase extends LdapActionHandler {

	/**
	 * Die generierte Versions-ID.
	 */
	private static final long serialVersionUID = -6244933751168247504L;

	/**
	 * Binds as cn=tester with a password to the local server on port 389 below dc=junit,dc=net.
	 * The remaining null and false arguments are passed as they stand.
	 */
	public LdapCommunicationTestBase() {
		super(new SimpleLdapConnection(new LdapConfigurationProperties("localhost", 389, "dc=junit,dc=net", "cn=tester,dc=junit,dc=net", "junit-test", null, false, null)));
	}
	
	/**
	 * Wechselt auf eine Verbindung zum lokalen Testserver ohne Anmeldedaten.
	 */
	public void initSimpleConnection() {
		// Bind DN and password are null, so the connection carries no credentials. It replaces the
		// connection the handler was built with.
		this.changeLdapConnection(new SimpleLdapConnection(new LdapConfigurationProperties("localhost", 389, "dc=junit,dc=net", null, null, null, false, null)));
	}

	/**
	 * Returns only the first value as text. Returns null when the attribute is missing or reading
	 * it fails; the failure is only printed.
	 */
	public String getSingleStringValue(Attributes attrs, String attribute) {
		String value = null;

		Attribute attr = attrs.get(attribute);
		if (attr != null) {
			try {
				value = attr.get().toString();
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}

		return value;
	}
	
	protected static InputStream getInputStream(final String path) {
		InputStream in = null;

		// getClassLoader returns null for classes of the bootstrap loader, so the class resolves
		// the path itself there. Otherwise the system loader is asked when the class loader finds
		// nothing.
		if (TestTools.class.getClassLoader() == null) {
			in = TestTools.class.getResourceAsStream(path);
		} else {
			in = TestTools.class.getClassLoader().getResourceAsStream(path);
			
			if (in == null) {
				in = ClassLoader.getSystemResourceAsStream(path);
			}
		}

		return in;
	}
	
	/**
	 * Reads the stream to its end in chunks of 0x10000 = 65536 bytes, then closes it. A read that
	 * throws skips the close.
	 */
	protected static byte[] getBytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[0x10000];
        int bytes = 0;
       
        while((bytes = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytes);
        }
       
        in.close();
       
        return out.toByteArray();
    }
}
