package com.lanbelor.ldap.objectclass;

import com.lanbelor.ldap.objectclass.attributes.LdapMultiBinaryAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiCertificateAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiDateAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBinaryAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBooleanAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleDateAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleIntegerAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * Diese Klasse stellt eine Basisklasse f&uuml;r alle Objektklassen bereit,
 * welche als Attribut in einem LDAP-Entry erw&auml;hnt werden k&ouml;nnen.
 * <p>
 * Die Unterklassen erhalten dadurch Strukturen, um die Attributlisten des
 * LDAP-Eintrages an das eigene Objekt anzupassen, welche aus der LDAP-Suche 
 * entnommen wurden, um so zu erm&ouml;glichen den Eintrag in das Verzeichnis
 * hochladen zu k&ouml;nnen, egal welche Objektklassen dieser Eintrag enth&auml;lt.
 */
public class LdapBaseObject implements Serializable {

	/**
	 * Die generierte Versions-ID des Objekts.
	 */
	private static final long serialVersionUID = -3836703528619562096L;

	/**
	 * Holds whatever setDN received; the constructor passes the rdn here unchanged.
	 */
	private String dn = null;

	/**
	 * LDAP-Attribute, welche mit diesem Objekt verknüpft sind, sobald es aus dem
	 * Verzeichnis ausgelesen wurde.
	 */
	private Attributes entry = null;

	/**
	 * Entry CSN of the entry.
	 */
	public LdapSingleStringAttribute entryCSN = null;

	/**
	 * Modifiers Name. The DN of the last modifier of the entry.
	 */
	public LdapSingleStringAttribute modifiersName = null;

	/**
	 * Modify Timestamp. The time of the last modification of the entry.
	 */
	public LdapSingleStringAttribute modifyTimestamp = null;

	/**
	 * The time at which the account was locked by the password policy.
	 */
	public LdapSingleDateAttribute pwdAccountLockedTime = null;

	/**
	 * Leaves entry null, so getLdapAttributes starts from a new, empty attribute list.
	 */
	public LdapBaseObject() {}

	/**
	 * Erstellt ein neues Objekt, basierend auf einem LDAP-Entry, welches
	 * in die Datenbank gespeichert werden kann.
	 * 
	 * @param rdn	Der Relative Distinguished Name dieses Objekts, welches
	 * 				den Pfad im Verzeichnis festlegt.
	 * @param entry	Die Attribute des LDAP-Eintrags, aus denen
	 * 				dieses Objekt befüllt wird.
	 */
	public LdapBaseObject(final String rdn, final Attributes entry) {
		// entry must not be null, because the three reads below call entry.get.
		this.setDN(rdn);

		this.entry = entry;
		// Only the three status attributes are read here; pwdAccountLockedTime is not filled by
		// this constructor.
		this.entryCSN = getSingleStringAttribute(entry, "entryCSN");
		this.modifiersName = getSingleStringAttribute(entry, "modifiersName");
		this.modifyTimestamp = getSingleStringAttribute(entry, "modifyTimestamp");
	}

	/**
	 * Setzt die LDAP-Attribute dieses Objekts.
	 * 
	 * @param entry	Die Attribute mit Attributnamen und deren Attributwerten.
	 */
	public void setAttributes(final Attributes entry) {
		// Replaces the list that getLdapAttributes writes into. The status fields are not reread
		// from it.
		this.entry = entry;
	}
	
	/**
	 * Returns the value it was given.
	 */
	public String setDN(final String dn) {
		this.dn = dn;
		return dn;
	}
	
	public String getDN() {
		return this.dn;
	}

	/**
	 * Setzt alle Modifier-Attribute, sofern sie in den Attributen vorhanden sind,
	 * die angehangen werden.
	 * <p>
	 * Diese Funktion l&auml;dt gezielt alle Statusattribute und setzt sie innerhalb
	 * der lokalen Attribute-Liste.
	 * 
	 * @param attributes Die Attribute-Liste, welche aktualisiert werden.
	 * @throws NamingException
	 */
	public void setModification(Attributes attributes) throws NamingException {
		// Entry CSN
		Attribute attrEntryCSN = attributes.get("entryCSN");
		// A missing attribute leaves the current field untouched. Only the first value is used,
		// and a value that is not a String throws ClassCastException.
		if (attrEntryCSN != null) {
			setEntryCSN((String)attrEntryCSN.get());
		}

		// Modifiers Name
		Attribute attrModifierName = attributes.get("modifiersName");
		if (attrModifierName != null) {
			setModifiersName((String)attrModifierName.get());
		}

		// Modifier Timestamp
		Attribute attrModifierTimestamp = attributes.get("modifyTimestamp");
		if (attrModifierTimestamp != null) {
			setModifyTimestamp((String)attrModifierTimestamp.get());
		}
	}

	/**
	 * Gets the entryCSN of this entry.
	 * 
	 * @return	The entryCSN of this entry, or <code>null</code> if not set.
	 */
	public String getEntryCSN() {
		if (this.entryCSN != null) {
			return this.entryCSN.getValue();
		}

		return null;
	}

	/**
	 * Sets the entryCSN of this entry.
	 * A <code>null</code> value removes the attribute from the loaded entry.
	 * 
	 * @param entryCSN	The local entryCSN of this entry.
	 */
	public void setEntryCSN(final String entryCSN) {
		// A null value removes the attribute only while an entry is loaded; without an entry, null
		// leaves the field as it was.
		if (this.entry != null && entryCSN == null) {
			this.entry.remove("entryCSN");
			this.entryCSN = null;
		} else if (entryCSN != null) {
			// The new value is not written into entry here; getLdapAttributes puts it there.
			this.entryCSN = new LdapSingleStringAttribute("entryCSN", entryCSN);
		}
	}

	/**
	 * Stellt das modifiersName-Attribute dar.
	 * Dieses Attribute definiert den DN der letzten &Auml;nderung
	 * des jeweiligen Eintrages.
	 *
	 * @return Der Wert von modifiersName.
	 */
	public String getModifiersName() {
		if (this.modifiersName != null) {
			return this.modifiersName.getValue();
		}
		
		return null;
	}

	/**
	 * Stellt das modifiersName-Attribute dar.
	 * Dieses Attribute definiert den DN der letzten &Auml;nderung
	 * des jeweiligen Eintrages.
	 * Achtung! Sollte dieses Attribute <code>null</code> sein wird dadurch
	 * das Attribut innerhalb des LDAPs entfernt.
	 *
	 * @param modifiersName Der Wert von modifiersName.
	 */
	public void setModifiersName(final String modifiersName) {
		// Same null rule as setEntryCSN.
		if (this.entry != null && modifiersName == null) {
			this.entry.remove("modifiersName");
			this.modifiersName = null;
		} else if (modifiersName != null) {
			this.modifiersName = new LdapSingleStringAttribute("modifiersName", modifiersName);
		}
	}

	/**
	 * Stellt das modifyTimestamp-Attribute dar.
	 * Dieses Attribute definiert den Zeitstempel der letzten &Auml;nderung
	 * des jeweiligen Eintrages.
	 *
	 * @return Der Wert von modifyTimestamp.
	 */
	public String getModifyTimestamp() {
		if (this.modifyTimestamp != null) {
			return this.modifyTimestamp.getValue();
		}
		
		return null;
	}

	/**
	 * Stellt das modifyTimestamp-Attribute dar.
	 * Dieses Attribute definiert den Zeitstempel der letzten &Auml;nderung
	 * des jeweiligen Eintrages.
	 * Achtung! Sollte dieses Attribute <code>null</code> sein wird dadurch
	 * das Attribut innerhalb des LDAPs entfernt.
	 *
	 * @param modifyTimestamp Der Wert von modifyTimestamp.
	 */
	public void setModifyTimestamp(final String modifyTimestamp) {
		// Same null rule as setEntryCSN.
		if (this.entry != null && modifyTimestamp == null) {
			this.entry.remove("modifyTimestamp");
			this.modifyTimestamp = null;
		} else if (modifyTimestamp != null) {
			this.modifyTimestamp = new LdapSingleStringAttribute("modifyTimestamp", modifyTimestamp);
		}
	}

	/**
	 * Reads the first value of the attribute as a string attribute.
	 * 
	 * @return	The attribute, or <code>null</code> if it is not present.
	 */
	public LdapSingleStringAttribute getSingleStringAttribute(Attributes attrs, String attribute) {
		// An empty string still yields an attribute. Only a missing attribute or a failed read
		// gives null.
		String value = getSingleStringValue(attrs, attribute);
		
		if (value != null) {
			return new LdapSingleStringAttribute(attribute, value);
		}
		
		return null;
	}

	/**
	 * Reads the first value of the attribute as a date in the format
	 * <code>yyyyMMddHHmmss</code>.
	 * 
	 * @return	The attribute, or <code>null</code> if it is missing, empty or unparseable.
	 */
	public LdapSingleDateAttribute getSingleDateAttribute(Attributes attrs, String attribute) {
		Date value = getSingleDateValue(attrs, attribute);
		
		if (value != null) {
			return new LdapSingleDateAttribute(attribute, value);
		}
		
		return null;
	}

	public LdapSingleBooleanAttribute getSingleBooleanAttribute(Attributes attrs, String attribute) {
		String value = getSingleStringValue(attrs, attribute);
		
		if (value != null) {
			// The raw string is handed over unchanged; null only when the attribute is absent or
			// unreadable.
			return new LdapSingleBooleanAttribute(attribute, value);
		}
		
		return null;
	}

	public LdapSingleIntegerAttribute getSingleIntegerAttribute(Attributes attrs, String attribute) {
		String value = getSingleStringValue(attrs, attribute);
		
		if (value != null) {
			return new LdapSingleIntegerAttribute(attribute, value);
		}
		
		return null;
	}

	/**
	 * Reads the first value of the attribute as binary data.
	 * 
	 * @return	The attribute, or <code>null</code> if it is not present.
	 */
	public LdapSingleBinaryAttribute getSingleBinaryAttribute(Attributes attrs, String attribute) {
		byte[] value = getSingleBinaryValue(attrs, attribute);
		if (value != null) {
			return new LdapSingleBinaryAttribute(attribute, value);
		}

		return null;
	}

	/**
	 * Reads all values of the attribute as strings.
	 * 
	 * @return	The attribute, or <code>null</code> if it is not present.
	 */
	public LdapMultiStringAttribute getMultiStringAttribute(Attributes attrs, String attribute) {
		String[] values = getMultiStringValue(attrs, attribute);
		if (values != null) {
			return new LdapMultiStringAttribute(attribute, values);
		}

		return null;
	}

	/**
	 * Reads all values of the attribute as dates in the format
	 * <code>yyyyMMddHHmmss</code>.
	 * 
	 * @return	The attribute, or <code>null</code> if it is not present.
	 */
	public LdapMultiDateAttribute getMultiDateAttribute(Attributes attrs, String attribute) {
		Date[] values = getMultiDateValue(attrs, attribute);
		if (values != null) {
			return new LdapMultiDateAttribute(attribute, values);
		}

		return null;
	}

	/**
	 * Reads all values of the attribute as binary data.
	 * 
	 * @return	The attribute, or <code>null</code> if it is not present.
	 */
	public LdapMultiBinaryAttribute getMultiBinaryAttribute(Attributes attrs, String attribute) {
		byte[][] values = getMultiBinaryValue(attrs, attribute);
		if (values != null) {
			return new LdapMultiBinaryAttribute(attribute, values);
		}

		return null;
	}

	/**
	 * Reads all X.509 certificates stored in the <code>;binary</code> variant
	 * of the attribute.
	 * 
	 * @return	The attribute, or <code>null</code> if it is missing or a certificate cannot be read.
	 */
	public LdapMultiCertificateAttribute getMultiCertificateAttribute(Attributes attrs, String attribute) {
		// One certificate that fails to decode makes the whole result null; the exception is only
		// printed.
		try {
			Certificate[] values = getMultiCertificateValue(attrs, attribute);
			if (values == null) { return null; }
	
			return new LdapMultiCertificateAttribute(attribute, values);
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Same rule as LdapCommunicationTestBase.getSingleStringValue: first value only, and null if
	 * it is absent or unreadable.
	 */
	private String getSingleStringValue(Attributes attrs, String attribute) {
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

	private String[] getMultiStringValue(Attributes attrs, String attribute) {
		String[] values = null;

		Attribute attr = attrs.get(attribute);
		if (attr != null) {
			// The array length equals the value count. A value that cannot be read stays null in
			// its slot.
			values = new String[attr.size()];

			for (int i = 0; i < values.length; i ++) {
				try {
					values[i] = attr.get(i).toString();

				} catch (NamingException e) {
 					e.printStackTrace();
 				}
			}
		}

		return values;
	}

	private Date getSingleDateValue(Attributes attrs, String attribute) {
		Date value = null;
		Attribute attr = attrs.get(attribute);

		if (attr != null) {
			try {
				// Only String values are accepted. The pattern has no zone field and parse ignores
				// trailing text; the digits are read as UTC, the zone the directory's "Z" gives.
				String date = (String)attr.get();
				if (date == null || date.length() == 0) { return null; }

				// Created per call, because a shared SimpleDateFormat is not thread-safe.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

				value = formatter.parse(date);

			} catch (NamingException e) {
 				e.printStackTrace();
 			} catch (ParseException e) {
 				e.printStackTrace();
			}
		}

		return value;
	}

	private Date[] getMultiDateValue(Attributes attrs, String attribute) {
		Date[] values = null;
		Attribute attr = attrs.get(attribute);

		if (attr != null) {
			values = new Date[attr.size()];

			for (int i = 0; i < values.length; i ++) {
				try {
					// A value that fails to parse stays null in its slot; the other dates are
					// still read.
					String date = (String)attr.get(i);

					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
					formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

					values[i] = formatter.parse(date);

				} catch (NamingException e) {
 					e.printStackTrace();
 				} catch (ParseException e) {
 					e.printStackTrace();
				}
			}
		}

		return values;
	}

	private byte[] getSingleBinaryValue(Attributes attrs, String attribute) {
		byte[] value = null;
		Attribute attr = attrs.get(attribute);

		if (attr != null) {
			try {
				// Expects the first value as byte[]. A value delivered as a String throws
				// ClassCastException here, and this method does not catch it.
				value = (byte[])attr.get();

			} catch (NamingException e) {
 				e.printStackTrace();
 			}
		}

		return value;
	}

	private byte[][] getMultiBinaryValue(Attributes attrs, String attribute) {
		byte[][] values = null;
		Attribute attr = attrs.get(attribute);

		if (attr != null) {
			values = new byte[attr.size()][];

			for (int i = 0; i < values.length; i ++) {
				try {
					Object o = attr.get(i);
					// Values that are not byte[] are skipped and leave null in their slot.
					if (o instanceof byte[]) {
						values[i] = (byte[])o;
					}

				} catch (NamingException e) {
 					e.printStackTrace();
 				}
			}
		}

		return values;
	}

	private Certificate[] getMultiCertificateValue(Attributes attrs, String attribute) throws CertificateException {
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		// Reads the ";binary" variant, so for example "userCertificate" becomes
		// "userCertificate;binary".
		byte[][] values = getMultiBinaryValue(attrs, attribute + ";binary");

		if (values == null) { return null; }
		Certificate[] certificates = new Certificate[values.length];

		for (int i = 0; i < values.length; i ++) {
			ByteArrayInputStream bais = new ByteArrayInputStream(values[i]);

			// Each value must hold one encoded certificate. Otherwise generateCertificate throws
			// CertificateException, which ends the whole read.
			certificates[i] = factory.generateCertificate(bais);
		}

		return certificates;
	}

	/**
	 * Überträgt dieses Objekt in eine Attribut-Liste für LDAP-Attribute. Diese
	 * Attribute werden dabei streng typisiert angelegt und können auf Server
	 * gespeichert werden.
	 * 
	 * @return	Die Liste mit den enthaltenen Attributen dieses Objekts.
	 */
	protected BasicAttributes getLdapAttributes() {
		// A loaded entry is written into directly, so every call changes it. The cast requires the
		// entry to be a BasicAttributes.
		BasicAttributes attributes = null;
		if (this.entry == null) {
			// LDAP attribute names ignore case, so a merged "objectClass" meets "objectclass".
			attributes = new BasicAttributes(true);
		} else {
			attributes = (BasicAttributes)this.entry;
		}

		// put replaces an attribute with the same ID, so these local values win over the loaded
		// ones. Null fields leave the loaded value in place.
		setAttribute(attributes, this.entryCSN);
		setAttribute(attributes, this.modifiersName);
		setAttribute(attributes, this.modifyTimestamp);

		return attributes;
	}

	protected void setAttribute(BasicAttributes attributes, BasicAttribute attribute) {
		// Unset fields add nothing to the list.
		if (attribute == null) { return; }

		attributes.put(attribute);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// getLdapAttributes also writes the status fields into a loaded entry. A Structural
		// override merges its children's attributes here as well.
		NamingEnumeration<Attribute> ne = getLdapAttributes().getAll();

		while(ne.hasMoreElements()) {
			Attribute attribute = ne.nextElement();

			if (attribute != null) {
				NamingEnumeration<?> value_ne = null;
				// An attribute whose values cannot be listed is skipped silently.
				try { value_ne = attribute.getAll(); } catch(Exception e){}

				if (value_ne != null) {
						// Writes one "id: value" line per value; a blank line closes the text.
						while(value_ne.hasMoreElements()) { buffer.append(attribute.getID() + ": " + value_ne.nextElement() + "\n"); }
				}
			}
		}

		buffer.append("\n");
		return buffer.toString();
	}
}
