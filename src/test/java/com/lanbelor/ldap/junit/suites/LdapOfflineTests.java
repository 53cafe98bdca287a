package com.lanbelor.ldap.junit.suites;

import com.lanbelor.ldap.junit.LdapConfigurationReadTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Diese Klasse fasst JUnit-Tests zusammen. Wird diese Klasse als JUnit-Testklasse
 * ausgef&uuml;hrt, so werden dadurch alle in der <code>@SuiteClasses</code>
 * befindlichen JUnit-Testklassen ausgef&uuml;hrt.
 * <p>
 * Dadurch erh&auml;lt man ein komprimiertes Ergebnis &uuml;ber die Ausf&uuml;hrung aller 
 * Tests, welche durch diese Sammlungsklasse definiert sind.
 */
@RunWith(Suite.class)

@Suite.SuiteClasses({
    // Holds only LdapConfigurationReadTest, which AllLdapCommunicationTests also runs ahead of the
    // server-bound suite.
    LdapConfigurationReadTest.class
})

public class LdapOfflineTests {}
