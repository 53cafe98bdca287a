/*
 * Each directory test builds an object-class model, stores its attributes in the test directory
 * through store, reads the stored entry back into a new object and compares the values. Other
 * tests need no directory: they check how Structural merges auxiliary attributes, how Person
 * detects a password encoding from its prefix, and how LdapBaseObject's typed getters convert raw
 * attributes.
 */
package com.lanbelor.ldap.junit;

import com.lanbelor.ldap.junit.base.LdapCommunicationTestBase;
import com.lanbelor.ldap.objectclass.Auxiliary;
import com.lanbelor.ldap.objectclass.LdapBaseObject;
import com.lanbelor.ldap.objectclass.Structural;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiBinaryAttribute;
import com.lanbelor.ldap.objectclass.core.Device;
import com.lanbelor.ldap.objectclass.core.GroupOfNames;
import com.lanbelor.ldap.objectclass.core.Person;

import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;

import org.junit.Assert;
import org.junit.Test;

/**
 * Person, Device and the attribute types, stored in the test directory and read back.
 */
public class LdapObjectClassTest extends LdapCommunicationTestBase {
	private static final long serialVersionUID = -2208516437702817324L;

	/**
	 * Removing the entry first means a run after a failed one does not meet an existing entry. The
	 * entry returned is the one the server stored, including the entryCSN that the Person test
	 * checks.
	 */
	private Attributes store(LdapContext dctx, String dn, Attributes attributes) throws Exception {
		removeLdapEntryAndSubtree(dctx, dn);
		addLdapEntry(dctx, dn, attributes);
		return getLdapEntry(dctx, dn);
	}

	@Test
	public void personWithAuxiliaryKeepsValuesPasswordAndPolicy() throws Exception {
		Date locked = new Date(1767268800000L);
		BasicAttributes auxiliary = new BasicAttributes(true);
		// The auxiliary attributes are merged into the person's attributes, so the stored
		// objectClass holds both DicomDevice and person, and description comes from the auxiliary.
		auxiliary.put("objectClass", "DicomDevice");
		auxiliary.put("description", "modality");
		Person person = new Person("Doe, Jane", new String[] { "Doe" }, "{SSHA}c2VjcmV0", Person.PWD_SSHA_ENCODING);
		person.addAuxiliaryObject(new Auxiliary(null, auxiliary));
		person.addTelephoneNumber("+43 1 234");
		person.setPwdAccountLockedTime(locked);
		person.setPwdMustChange(true);
		// createDN uses the first CN as the RDN and escapes its comma: "Doe, Jane" becomes
		// "cn=Doe\\, Jane".
		person.createDN(getBaseDN());
		Assert.assertEquals("cn=Doe\\, Jane,dc=junit,dc=net", person.getDN());

		LdapContext dctx = openConnection();
		Attributes stored = store(dctx, person.getDN(), person.getLdapAttributes());
		dctx.close();
		Person read = new Person(person.getDN(), stored);

		Assert.assertTrue(stored.get("objectClass").contains("DicomDevice"));
		Assert.assertTrue(stored.get("objectClass").contains("person"));
		Assert.assertArrayEquals(new String[] { "modality" }, read.getDescription());

		Assert.assertEquals("Doe, Jane", read.getCN()[0]);
		Assert.assertArrayEquals(new String[] { "Doe" }, read.getSN());
		Assert.assertArrayEquals(new String[] { "+43 1 234" }, read.getTelephoneNumber());
		// The password value is stored unchanged, and its encoding is read back from the {SSHA}
		// prefix.
		Assert.assertArrayEquals(new String[] { "{SSHA}c2VjcmV0" }, read.getUserPassword());
		Assert.assertEquals(Person.PWD_SSHA_ENCODING, read.getPasswordEncoding());
		Assert.assertEquals(locked, read.getPwdAccountLockedTime());
		Assert.assertTrue(read.getPwdMustChange());
		Assert.assertNotNull(read.getEntryCSN());
	}

	@Test
	public void deviceIsStored() throws Exception {
		Device device = new Device("Printer, floor 2");
		device.addSerialNumber("SN-1");
		device.createDN(getBaseDN());

		LdapContext dctx = openConnection();
		Attributes stored = store(dctx, device.getDN(), device.getLdapAttributes());
		dctx.close();
		Device read = new Device(device.getDN(), stored);

		Assert.assertArrayEquals(new String[] { "Printer, floor 2" }, read.getCN());
		// The getter's name is used as it stands.
		Assert.assertArrayEquals(new String[] { "SN-1" }, read.getserialNumber());
		Assert.assertTrue(stored.get("objectClass").contains("device"));
	}

	@Test
	public void groupIsStoredUnderItsEscapedName() throws Exception {
		GroupOfNames group = new GroupOfNames(new String[] { "Admins+EU" }, new String[] { "cn=tester,dc=junit,dc=net" });
		group.createDN(getBaseDN());
		// A plus sign in the CN is escaped in the DN, as with the comma above.
		Assert.assertEquals("cn=Admins\\+EU,dc=junit,dc=net", group.getDN());

		LdapContext dctx = openConnection();
		Attributes stored = store(dctx, group.getDN(), group.getLdapAttributes());
		dctx.close();
		GroupOfNames read = new GroupOfNames(group.getDN(), stored);

		Assert.assertArrayEquals(new String[] { "Admins+EU" }, read.getCN());
		Assert.assertArrayEquals(new String[] { "cn=tester,dc=junit,dc=net" }, read.getMember());
	}

	@Test
	public void structuralMergesItsCurrentChildrenOnly() throws Exception {
		BasicAttributes entry = new BasicAttributes(true);
		entry.put("objectClass", "device");
		BasicAttributes auxiliary = new BasicAttributes(true);
		auxiliary.put("description", "modality");
		// getLdapAttributes merges only the auxiliary children attached at that moment. The last
		// assertion shows that the merge never writes into the wrapped entry.
		Structural structural = new Structural("cn=x", entry);
		Auxiliary child = new Auxiliary(null, auxiliary);

		structural.addAuxiliaryObject(child);
		Assert.assertEquals("modality", structural.getLdapAttributes().get("description").get());
		structural.removeAuxiliaryObject(child);
		Assert.assertNull(structural.getLdapAttributes().get("description"));
		Assert.assertNull(entry.get("description"));
	}

	@Test
	public void passwordEncodingIsReadFromTheFirstValue() {
		// Each pair gives a stored value and its expected encoding. Matching ignores case, as
		// "{sha}" shows, and both "{CRYPT}" and a value with no prefix give "plain".
		String[][] cases = { { "{MD5}x", "md5" }, { "{sha}x", "sha" }, { "{SMD5}x", "smd5" }, { "{SSHA}x", "ssha" }, { "{CRYPT}x", "plain" }, { "secret", "plain" } };
		for (String[] c : cases) {
			BasicAttributes entry = new BasicAttributes(true);
			// The password is stored as bytes, in the form a directory returns userPassword.
			entry.put("userPassword", c[0].getBytes());
			Assert.assertEquals(c[0], c[1], new Person("cn=x", entry).getPasswordEncoding());
		}
	}

	@Test
	public void baseObjectReadsTypedAttributes() throws Exception {
		Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(getInputStream("testData/junit.cert.pem"));
		BasicAttributes entry = new BasicAttributes(true);
		entry.put("entryCSN", "20260101120000.000000Z#000000#000#000000");
		entry.put("pwdChangedTime", "20260101120000Z");
		// A value that does not parse as a date gives null instead of an exception.
		entry.put("pwdReset", "not a date");
		entry.put("jpegPhoto", new byte[] { 1, 2 });
		entry.put("userCertificate;binary", certificate.getEncoded());
		BasicAttribute times = new BasicAttribute("pwdFailureTime", "20260101120000Z");
		times.add("20260102120000Z");
		entry.put(times);
		LdapBaseObject object = new LdapBaseObject("cn=x", entry);

		// get() returns the raw string, while getValue() in the block below returns the parsed
		// Date.
		Assert.assertEquals("20260101120000Z", object.getSingleDateAttribute(entry, "pwdChangedTime").get());
		Assert.assertNull(object.getSingleDateAttribute(entry, "pwdReset"));
		TimeZone zone = TimeZone.getDefault();
		// A non-UTC default zone shows that parsing does not depend on the JVM zone. finally
		// restores the zone so later tests are not affected.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Vienna"));
		try {
			// generalized time is UTC, whatever the JVM's zone
			Assert.assertEquals(new Date(1767268800000L), object.getSingleDateAttribute(entry, "pwdChangedTime").getValue());
		} finally {
			TimeZone.setDefault(zone);
		}
		// A multi-valued date attribute keeps both of its values.
		Assert.assertEquals(2, object.getMultiDateAttribute(entry, "pwdFailureTime").size());
		Assert.assertArrayEquals(new byte[] { 1, 2 }, object.getSingleBinaryAttribute(entry, "jpegPhoto").getByteValue());
		// String values are converted to their bytes.
		Assert.assertArrayEquals(new byte[][] { "text".getBytes() }, new LdapMultiBinaryAttribute("jpegPhoto", new String[] { "text" }).getByteValues());
		// A lookup under the plain name finds the ";binary" variant and keeps that name as its ID.
		Assert.assertArrayEquals(certificate.getEncoded(), (byte[]) object.getMultiCertificateAttribute(entry, "userCertificate").get());
		Assert.assertEquals("userCertificate;binary", object.getMultiCertificateAttribute(entry, "userCertificate").getID());

		// toString prints one "name: value" line for each attribute.
		Assert.assertTrue(object.toString().contains("entryCSN: 20260101120000.000000Z#000000#000#000000\n"));
		// Setting null also removes the attribute from the wrapped Attributes.
		object.setEntryCSN(null);
		Assert.assertNull(object.getEntryCSN());
		Assert.assertNull(entry.get("entryCSN"));
	}
}
