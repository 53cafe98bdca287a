/*
 * Tests the static CfgMapper registry. Keys registered with addMappValue are substituted by rplc,
 * and values that refer to other keys resolve only after correctMappingsInValues. The registry is
 * shared static state, so setUp clears it before each test and no mapping or cached result carries
 * from one test into the next. The tests also cover rejected keys, the no-replacement marker,
 * system-property lookups, cache invalidation and reverse lookup by value.
 */
package com.lanbelor.cfgmapper;

import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class CfgMapperTest {

	@Before
	public void setUp() {
		CfgMapper.clear();
	}

	@Test
	public void chainResolvesAndAttributeValuesAreMapped() throws Exception {
		CfgMapper.addMappValue("$Root", "1.3.6", false);
		CfgMapper.addMappValue("$Local", "$Root.13", false);
		CfgMapper.addMappValue("$Domain", "$Local.20", false);
		CfgMapper.correctMappingsInValues();

		Assert.assertEquals("1.3.6.13.20", CfgMapper.rplc("$Domain"));

		// getValues(true) applies the mappings to the stored value, and getValues() returns it
		// unchanged.
		LdapMultiStringAttribute attribute = new LdapMultiStringAttribute("description", new String[] { "$Domain.7" });
		Assert.assertArrayEquals(new String[] { "1.3.6.13.20.7" }, attribute.getValues(true));
		Assert.assertArrayEquals(new String[] { "$Domain.7" }, attribute.getValues());
	}

	@Test
	public void rejectsMissingDuplicateAndConflictingKeys() throws Exception {
		// This key is registered as a reverse key, so the last case below can test a second
		// reverse key for the same value.
		CfgMapper.addMappValue("$Key", "value", true);

		// The rejected cases are a null key, a blank key, a null value, a duplicate key, and keys
		// that extend or are a prefix of "$Key". No failed call may leave an entry behind.
		for (String[] rejected : new String[][] { { null, "v" }, { " ", "v" }, { "$Other", null }, { "$Key", "v" }, { "$KeyLonger", "v" }, { "$Ke", "v" } }) {
			try {
				CfgMapper.addMappValue(rejected[0], rejected[1], false);
				Assert.fail("accepted " + Arrays.toString(rejected));
			} catch (Exception e) {
				Assert.assertFalse(CfgMapper.containsKey("$Other"));
			}
		}
		try {
			CfgMapper.addMappValue("$Other", "value", true);
			Assert.fail("accepted a second reverse key for the same value");
		} catch (Exception e) {
			Assert.assertFalse(CfgMapper.containsKey("$Other"));
		}
	}

	@Test
	public void markerAndSystemPropertyAreNotMapped() throws Exception {
		CfgMapper.addMappValue("$Host", "server", false);
		// The property value is itself a mapping key. This shows that a $SysProp: lookup returns
		// the value without mapping it.
		System.setProperty("cfgmapper.junit", "$Host");

		// The marker is stripped and the rest is left unmapped. An unset property gives null.
		Assert.assertEquals("$Host/x", CfgMapper.rplc("#NO_CFG_RPLC#$Host/x"));
		Assert.assertEquals("$Host", CfgMapper.rplc("$SysProp:cfgmapper.junit"));
		Assert.assertNull(CfgMapper.rplc("$SysProp:cfgmapper.missing"));
	}

	@Test
	public void cachedResultIsDroppedWhenMappingsChange() throws Exception {
		// This first call caches the unmapped result.
		Assert.assertEquals("at $Host", CfgMapper.rplc("at $Host"));
		CfgMapper.addMappValue("$Host", "server", false);
		// the unmapped result was cached, and adding a mapping drops the cache
		Assert.assertEquals("at server", CfgMapper.rplc("at $Host"));
		// The three-argument rplc maps the key as well.
		Assert.assertEquals("to server", CfgMapper.rplc("to $Host", false, false));

		// Removing the key also drops the cached mapped result.
		CfgMapper.remove("$Host");
		Assert.assertEquals("at $Host", CfgMapper.rplc("at $Host"));
	}

	@Test
	public void reverseFollowsReverseKeysOnly() throws Exception {
		CfgMapper.addMappValue("$Reverse", "back", true);
		CfgMapper.addMappValue("$Forward", "forth", false);

		// Only a value registered with reverse true maps back to its key. Other values come back
		// as they are.
		Assert.assertEquals("$Reverse", CfgMapper.reverse("back"));
		Assert.assertEquals("forth", CfgMapper.reverse("forth"));

		// a change keeps one reverse entry, for the same value and for a new one
		CfgMapper.changeMappedValue("$Reverse", "back", true);
		Assert.assertEquals("$Reverse", CfgMapper.reverse("back"));
		// Changing to a new value moves the reverse entry, so the old value no longer maps back.
		CfgMapper.changeMappedValue("$Reverse", "again", true);
		Assert.assertEquals("back", CfgMapper.reverse("back"));
		Assert.assertEquals("$Reverse", CfgMapper.reverse("again"));

		// Removing the key drops its reverse entry too.
		CfgMapper.remove("$Reverse");
		Assert.assertEquals("again", CfgMapper.reverse("again"));
	}
}
