package com.lanbelor.ldap.junit.suites;

import com.lanbelor.ldap.junit.LdapEntryAccessTest;
import com.lanbelor.ldap.junit.LdapEntryCreationTest;
import com.lanbelor.ldap.junit.LdapEntryModificationTest;
import com.lanbelor.ldap.junit.LdapEntryRemoveTest;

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
    // The Suite runner runs these classes in the listed order, so creation runs before access,
    // modification and removal.
    LdapEntryCreationTest.class,
    LdapEntryAccessTest.class,
    LdapEntryModificationTest.class,
    LdapEntryRemoveTest.class
})

public class LdapCommunicationTests {}
