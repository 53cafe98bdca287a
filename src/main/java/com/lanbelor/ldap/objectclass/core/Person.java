/*
 * Models an LDAP entry of object class person (plus top), holding cn, sn, description, seeAlso,
 * telephoneNumber and userPassword together with the password-policy attributes
 * pwdAccountLockedTime, pwdChangedTime and pwdReset. An instance is either read from a directory
 * entry through the (rdn, Attributes) constructor or built in code from a cn and sn, after which
 * createDN derives its distinguished name from the first cn. Each attribute field stays null until
 * it is read or first set, so the mutators create their attribute wrapper lazily and the optional
 * getters fall back to an empty array, null or false. getLdapAttributes merges these fields into
 * the attribute set produced by the superclass so the entry can be written back.
 */
package com.lanbelor.ldap.objectclass.core;

import com.lanbelor.ldap.objectclass.Structural;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiBinaryAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBooleanAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleDateAttribute;

import java.util.Date;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.Rdn;

/**
 *
 * Person basic Ldap data class
 *
 */

public class Person extends Structural {

	// Serial UID
	private static final long serialVersionUID = 942102405876346245L;

	// Attributes
	private LdapMultiStringAttribute cn = null;
	private LdapMultiStringAttribute sn = null;
	private LdapMultiStringAttribute description = null;
	private LdapMultiStringAttribute seeAlso = null;
	private LdapMultiStringAttribute telephoneNumber = null;
	/**
	 * Stored in a binary attribute wrapper, but getUserPassword reads it back as strings so the
	 * scheme prefix can be inspected.
	 */
	private LdapMultiBinaryAttribute userPassword = null;

	//ObjectClass list
	private String[] objectClass = {"person", "top"};

	//RDN name
	public static final String RDN = "cn";

	//Password encoding
	//Plain
	public static final String PWD_PLAIN_ENCODING = "plain";
	//MD5
	public static final String PWD_MD5_ENCODING = "md5";
	//SHA
	public static final String PWD_SHA_ENCODING = "sha";
	//Salted MD5
	public static final String PWD_SMD5_ENCODING = "smd5";
	//Salted SHA
	public static final String PWD_SSHA_ENCODING = "ssha";

	/**
	 * Starts as plain; the entry constructor replaces it from the first stored password, and
	 * setUserPassword or addUserPassword overwrite it with whatever encoding name the caller
	 * passes.
	 */
	private String passwordEncoding = PWD_PLAIN_ENCODING;

	//Password policy attribute
	private LdapSingleDateAttribute pwdAccountLockedTime = null;

	//Password policy attribute
	private LdapSingleDateAttribute  pwdChangedTime = null;

	//Password policy attribute
	private LdapSingleBooleanAttribute pwdReset = null;

	/**
	 *
	 * Creates a new user
	 *
	 */

	public Person() {
		super();
	}

	/**
	 *
	 *
	 * Creates a LDAP user
	 *
	 * @param rdn
	 * @param entry
	 *
	 */

	public Person(String rdn, Attributes entry) {
		// The superclass takes the rdn and entry first; the person attributes are then read from
		// the same entry.
		super(rdn, entry);

		this.cn = getMultiStringAttribute(entry, "cn");
		this.sn = getMultiStringAttribute(entry, "sn");
		this.description = getMultiStringAttribute(entry, "description");
		this.seeAlso = getMultiStringAttribute(entry, "seeAlso");
		this.telephoneNumber = getMultiStringAttribute(entry, "telephoneNumber");
		// Must be read before the encoding detection below, because getUserPassword returns an
		// empty array while this field is null.
		this.userPassword = getMultiBinaryAttribute(entry, "userPassword");

		//Find password encoding
		String passwords[] = getUserPassword();

		// An entry without any password keeps the plain default.
		if(passwords.length != 0) {
			String pwd = passwords[0];

			// Only the first password is checked and the match ignores case, so "{SSHA}abc" gives
			// ssha; "{ssha}" does not start with "{sha}", so the salted and unsalted tests cannot
			// catch each other's values.
			if (pwd.toLowerCase().startsWith("{md5}")){
				passwordEncoding = PWD_MD5_ENCODING;

			}else if (pwd.toLowerCase().startsWith("{sha}")){
				passwordEncoding = PWD_SHA_ENCODING;

			}else if (pwd.toLowerCase().startsWith("{smd5}")){
				passwordEncoding = PWD_SMD5_ENCODING;

			}else if (pwd.toLowerCase().startsWith("{ssha}")){
				passwordEncoding = PWD_SSHA_ENCODING;

			}else{
				// Any value without one of the four recognised prefixes, for example a bare
				// "secret", is treated as plain.
				passwordEncoding = PWD_PLAIN_ENCODING;
			}
		}

		//Read password policy attributes
		pwdAccountLockedTime = getSingleDateAttribute(entry, "pwdAccountLockedTime");
		// pwdChangedTime is only read here; getLdapAttributes never writes it back.
		pwdChangedTime = getSingleDateAttribute(entry, "pwdChangedTime");
		pwdReset = getSingleBooleanAttribute(entry, "pwdReset");
	}

	/**
	 *
	 *
	 * Creates an user
	 *
	 * @param cn
	 * @param sn
	 *
	 */

	public Person(final String cn, final String[] sn) {
		super();

		// cn is built from a single value via addCN, while sn takes the whole array via setSN.
		addCN(cn);
		setSN(sn);
	}

	/**
	 *
	 *
	 * Creates an user
	 *
	 * @param cn
	 * @param sn
	 * @param password
	 * @param encoding
	 *
	 */

	public Person(final String cn, final String[] sn, final String password, final String encoding) {
		super();

		addCN(cn);
		setSN(sn);
		// The single password is wrapped in a one-element array and the encoding name is recorded
		// exactly as given.
		setUserPassword(new String[]{password}, encoding);
	}

	/**
	 *
	 *
	 * @param parent_dn
	 *
	 */

	public void createDN(final String parent_dn) {
		// Only the first cn value names the entry, so a person with several cn values is placed
		// under the first one.
		String cn = this.getCN()[0];

		// Escaping keeps special characters from splitting the DN: cn "Smith, John" under parent
		// "ou=people,dc=example,dc=org" gives "cn=Smith\, John,ou=people,dc=example,dc=org".
		cn = Rdn.escapeValue(cn);

		setDN("cn=" + cn + "," + parent_dn);
	}

	/**
	 *
	 *
	 * Attribute: <i>cn</i>
	 *
	 * @return user cn
	 */

	public String[] getCN() {
		return cn.getValues();
	}

	/**
	 *
	 *
	 * Attribute <i>cn</i>
	 *
	 * @param cn
	 *
	 */

	public void setCN(String[] cn) {
		// The wrapper is created on first use with the given values, and setValues then replaces
		// whatever values it holds; the other set methods follow the same pattern.
		if(this.cn == null) {
			this.cn = new LdapMultiStringAttribute("cn", cn);
		}

		this.cn.setValues(cn);
	}

	/**
	 *
	 *
	 * Attribute <i>cn</i>
	 *
	 * @param cn
	 *
	 */

	public void addCN(String cn) {
		// Lazily creates the cn wrapper on first use, as every add method here does for its own
		// attribute.
		if(this.cn == null) {
			this.cn = new LdapMultiStringAttribute("cn", new String[]{cn});
		}

		this.cn.addValue(cn);
	}

	/**
	 *
	 *
	 * Attribute <i>cn</i>
	 *
	 * @param cn
	 *
	 */

	public void removeCN(String cn) {
		// Removing from an attribute that was never read or set does nothing.
		if (this.cn != null) {
			this.cn.removeValue(cn);
		}
	}

	/**
	 *
	 *
	 * Attribute <i>sn</i>
	 *
	 * @return user sn
	 *
	 */

	public String[] getSN() {
		return sn.getValues();
	}

	/**
	 *
	 *
	 * Attribute <i>sn</i>
	 *
	 * @param sn
	 *
	 */

	public void setSN(String[] sn) {
		if(this.sn == null) {
			this.sn = new LdapMultiStringAttribute("sn", sn);
		}

		this.sn.setValues(sn);
	}

	/**
	 *
	 *
	 * Attribute <i>sn</i>
	 *
	 * @param sn
	 *
	 */

	public void addSN(String sn) {
		if(this.sn == null) {
			this.sn = new LdapMultiStringAttribute("sn", new String[]{sn});
		}

		this.sn.addValue(sn);
	}

	/**
	 *
	 *
	 * Attribute <i>sn</i>
	 *
	 * @param sn
	 *
	 */

	public void removeSN(String sn) {
		if (this.sn != null) {
			this.sn.removeValue(sn);
		}
	}

	/**
	 *
	 *
	 * Attribute <i>description</i>
	 *
	 * @return user description
	 *
	 */

	public String[] getDescription() {
		// An absent optional attribute yields an empty array rather than null, so callers can loop
		// over the result directly.
		if (description == null) {
			return new String[0];
		}

		return description.getValues();
	}

	/**
	 *
	 *
	 * Attribute <i>description</i>
	 *
	 * @param description
	 *
	 */

	public void setDescription(String[] description) {
		if(this.description == null) {
			this.description = new LdapMultiStringAttribute("description", description);
		}

		this.description.setValues(description);
	}

	/**
	 *
	 *
	 * Attribute <i>description</i>
	 *
	 * @param description
	 *
	 */

	public void addDescription(String description) {
		if(this.description == null) {
			this.description = new LdapMultiStringAttribute("description", new String[]{description});
		}

		this.description.addValue(description);
	}

	/**
	 *
	 *
	 * Attribute <i>description</i>
	 *
	 * @param description
	 *
	 */

	public void removeDescription(String description) {
		if (this.description != null) {
			this.description.removeValue(description);
		}
	}

	/**
	 *
	 *
	 * Attribute <i>description</i>
	 *
	 */

	public void clearDescription() {
		if (this.description != null) {
			this.description.removeAllValues();
		}
	}

	/**
	 *
	 *
	 * Attribute <i>seeAlso</i>
	 *
	 * @return user seeAlso
	 *
	 */

	public String[] getSeeAlso() {
		if (seeAlso == null) {
			return new String[0];
		}

		return seeAlso.getValues();
	}

	/**
	 *
	 *
	 * Attribute <i>seeAlso</i>
	 *
	 * @param seeAlso
	 *
	 */

	public void setSeeAlso(String[] seeAlso) {
		if(this.seeAlso == null) {
			this.seeAlso = new LdapMultiStringAttribute("seeAlso", seeAlso);
		}

		this.seeAlso.setValues(seeAlso);
	}

	/**
	 *
	 *
	 * Attribute <i>seeAlso</i>
	 *
	 * @param seeAlso
	 *
	 */

	public void addSeeAlso(String seeAlso) {
		if(this.seeAlso == null) {
			this.seeAlso = new LdapMultiStringAttribute("seeAlso", new String[]{seeAlso});
		}

		this.seeAlso.addValue(seeAlso);
	}

	/**
	 *
	 *
	 * Attribute <i>seeAlso</i>
	 *
	 * @param seeAlso
	 *
	 */

	public void removeSeeAlso(String seeAlso) {
		if (this.seeAlso != null) {
			this.seeAlso.removeValue(seeAlso);
		}
	}

	/**
	 *
	 *
	 * Attribute <i>seeAlso</i>
	 *
	 */

	public void clearSeeAlso() {
		if (this.seeAlso != null) {
			this.seeAlso.removeAllValues();
		}
	}

	/**
	 *
	 *
	 * Attribute <i>telephoneNumber</i>
	 *
	 * @return user telephoneNumber
	 *
	 */

	public String[] getTelephoneNumber() {
		if (telephoneNumber == null) {
			return new String[0];
		}

		return telephoneNumber.getValues();
	}

	/**
	 *
	 *
	 * Attribute <i>telephoneNumber</i>
	 *
	 * @param telephoneNumber
	 *
	 */

	public void setTelephoneNumber(String[] telephoneNumber) {
		if(this.telephoneNumber == null) {
			this.telephoneNumber = new LdapMultiStringAttribute("telephoneNumber", telephoneNumber);
		}

		this.telephoneNumber.setValues(telephoneNumber);
	}

	/**
	 *
	 *
	 * Attribute <i>telephoneNumber</i>
	 *
	 * @param telephoneNumber
	 *
	 */

	public void addTelephoneNumber(String telephoneNumber) {
		if(this.telephoneNumber == null) {
			this.telephoneNumber = new LdapMultiStringAttribute("telephoneNumber", new String[]{telephoneNumber});
		}

		this.telephoneNumber.addValue(telephoneNumber);
	}

	/**
	 *
	 *
	 * Attribute <i>telephoneNumber</i>
	 *
	 * @param telephoneNumber
	 *
	 */

	public void removeTelephoneNumber(String telephoneNumber) {
		if (this.telephoneNumber != null) {
			this.telephoneNumber.removeValue(telephoneNumber);
		}
	}

	/**
	 *
	 *
	 * Attribute <i>telephoneNumber</i>
	 *
	 */

	public void clearTelephoneNumber() {
		if (this.telephoneNumber != null) {
			this.telephoneNumber.removeAllValues();
		}
	}

	/**
	 *
	 *
	 * Attribute <i>userPassword</i>
	 *
	 * @return user password
	 *
	 */

	public String[] getUserPassword() {
		if (userPassword == null) {
			return new String[0];
		}

		// Values come back as strings although they are held in a binary wrapper; the entry
		// constructor depends on this to read the scheme prefix.
		return userPassword.getStringValues();
	}

	/**
	 *
	 *
	 * Attribute <i>userPassword</i>
	 *
	 * @param userPassword
	 * @param passwordEncoding
	 *
	 */

	public void setUserPassword(String[] userPassword, String passwordEncoding) {

		// One encoding name covers all stored passwords; the most recent call decides it.
		this.passwordEncoding = passwordEncoding;

		if(this.userPassword == null) {
			this.userPassword = new LdapMultiBinaryAttribute("userPassword", userPassword);
		}

		this.userPassword.setValues(userPassword);
	}

	/**
	 *
	 *
	 * Attribute <i>userPassword</i>
	 *
	 * @param userPassword
	 * @param passwordEncoding
	 *
	 */

	public void addUserPassword(String userPassword, String passwordEncoding) {

		// Adding a password also overwrites the encoding recorded for the passwords already held.
		this.passwordEncoding = passwordEncoding;

		if(this.userPassword == null) {
			this.userPassword = new LdapMultiBinaryAttribute("userPassword", new String[]{userPassword});
		}

		this.userPassword.addValue(userPassword);
	}

	/**
	 *
	 *
	 * Attribute <i>userPassword</i>
	 *
	 * @param userPassword
	 *
	 */

	public void removeUserPassword(String userPassword) {
		if (this.userPassword != null) {
			this.userPassword.removeValue(userPassword);
		}
	}

	/**
	 *
	 *
	 * Attribute <i>userPassword</i>
	 *
	 */

	public void clearUserPassword() {
		if (this.userPassword != null) {
			this.userPassword.removeAllValues();
		}
	}

	/**
	 * Returns the detected or last set encoding name, or "plain" if neither happened.
	 */
	public String getPasswordEncoding() {
		return this.passwordEncoding;
	}

	/**
	 *
	 * Attribute <i>pwdAccountLockedTime</i>
	 *
	 * @return Date
	 *
	 */

	public Date getPwdAccountLockedTime() {
		// Null means the entry has no lock time, i.e. the attribute was neither read nor set.
		if(pwdAccountLockedTime == null) {
			return null;
		}

		return pwdAccountLockedTime.getValue();
	}

	/**
	 *
	 * Attribute <i>pwdAccountLockedTime</i>
	 *
	 * @param pwdAccountLockedTime
	 *
	 */

	public void setPwdAccountLockedTime(Date pwdAccountLockedTime) {

		if(this.pwdAccountLockedTime == null) {
			this.pwdAccountLockedTime = new LdapSingleDateAttribute("pwdAccountLockedTime", pwdAccountLockedTime);
		}

		this.pwdAccountLockedTime.setValue(pwdAccountLockedTime);
	}

	/**
	 *
	 * Attribute <i>pwdAccountLockedTime</i>
	 *
	 */

	public void clearPwdAccountLockedTime(final String pwdAccountLockedTime) {
		// Clears the values but keeps the wrapper, so a later set call reuses it instead of
		// creating a new one.
		if (this.pwdAccountLockedTime != null) {
			this.pwdAccountLockedTime.removeAllValues();
		}
	}

	/**
	 *
	 * Attribute <i>pwdChangedTime</i>
	 *
	 * @return Date
	 *
	 */

	public Date getPwdChangedTime() {
		if(pwdChangedTime == null) {
			return null;
		}

		return pwdChangedTime.getValue();
	}

	/**
	 *
	 * Attribute <i>pwdReset</i>
	 *
	 * @param pwdReset
	 *
	 */

	public void setPwdMustChange(boolean pwdReset) {

		// Although named after must-change, this setter writes the pwdReset attribute.
		if(this.pwdReset == null) {
			this.pwdReset = new LdapSingleBooleanAttribute("pwdReset", pwdReset);
		}

		this.pwdReset.setValue(pwdReset);
	}

	/**
	 *
	 * Attribute <i>pwdReset</i>
	 *
	 * @return boolean
	 *
	 */

	public boolean getPwdMustChange() {
		if(pwdReset == null) {
			// A missing pwdReset attribute reads as false.
			return false;
		}

		return this.pwdReset.getBooleanValue();
	}

	/**
	 *
	 * Returns all basic object store attributes
	 *
	 * @return basic object store attributes
	 *
	 */

	@Override
	public BasicAttributes getLdapAttributes() {
		BasicAttributes attributes = super.getLdapAttributes();

		// Merges rather than overwrites: if the superclass already supplied an objectclass
		// containing "top", only "person" is appended, so no value appears twice.
		if (attributes.get("objectclass") == null) {
			attributes.put(new LdapMultiStringAttribute("objectclass", objectClass));
		} else {
			for (int i = 0; i < objectClass.length; i++) {
				if (attributes.get("objectclass").contains(objectClass[i])) {
					continue;
				}

				attributes.get("objectclass").add(objectClass[i]);
			}
		}

		// cn and sn are put directly, whereas the optional attributes below go through
		// setAttribute.
		attributes.put(cn);
		attributes.put(sn);

		setAttribute(attributes, description);
		setAttribute(attributes, seeAlso);
		setAttribute(attributes, telephoneNumber);
		setAttribute(attributes, userPassword);

		//Password policy attributes below
		setAttribute(attributes, pwdAccountLockedTime);
		// pwdChangedTime is deliberately not among the attributes written here.
		setAttribute(attributes, pwdReset);

		return attributes;
	}

	/**
	 *
	 * Returns all runtime attributes
	 *
	 * @return runtime attributes
	 *
	 */

	@Override
	public String toString() {
		// Delegates entirely to the superclass representation.
		return super.toString();
	}
}
