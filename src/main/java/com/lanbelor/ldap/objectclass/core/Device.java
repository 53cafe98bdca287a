/*
 * Models an LDAP entry of object classes device and top as a set of multivalued string attributes,
 * each held in a field that stays null until it is read from an entry or first written. The entry
 * constructor loads every field from an Attributes set, while setters and adders build fields on
 * demand; getLdapAttributes later gathers them back into one BasicAttributes. The cn field must
 * hold a value before createDN, getCN or getLdapAttributes are called, because those use it
 * without a null check. The parent organisation and unit are plain references kept only for their
 * getters.
 */
package com.lanbelor.ldap.objectclass.core;

import com.lanbelor.ldap.objectclass.Structural;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.Rdn;

/**
 * LDAP-Device-class
 */
public class Device extends Structural
{
	private static final long serialVersionUID = 5308423766833720648L;
	/**
	 * Each attribute field is null until loaded or written; the getters below turn null into an
	 * empty array, except getCN, which has no such guard.
	 */
	private LdapMultiStringAttribute	cn 					= null;
	private LdapMultiStringAttribute	description			= null;
	private LdapMultiStringAttribute	l					= null;
	private LdapMultiStringAttribute	o					= null;
	private LdapMultiStringAttribute	ou					= null;
	private LdapMultiStringAttribute	owner				= null;
	private LdapMultiStringAttribute	seeAlso				= null;
	private LdapMultiStringAttribute	serialNumber		= null;
	/**
	 * Written by getLdapAttributes with put, which swaps out an attribute of the same ID instead
	 * of merging values into it as GroupOfNames does.
	 */
	private String[] objectClass							= new String[] { "device", "top"};
	/**
	 * Attribute type that names the entry, matching the literal "cn=" prefix built in createDN.
	 */
	public final static String RDN							= "cn";
	private Organization parent_organisation				= null;
	private OrganizationalUnit parent_organisational_unit	= null;

	public Device()
	{
		super();
	}

	public Device(String dn_, Attributes entry_)
	{
		super(dn_, entry_);
		// Fields are read only after the superclass has processed the entry; whatever
		// getMultiStringAttribute returns for an absent attribute decides whether a field stays
		// null.
		cn					= getMultiStringAttribute(entry_, "cn");
		description			= getMultiStringAttribute(entry_, "description");
		l					= getMultiStringAttribute(entry_, "l");
		o					= getMultiStringAttribute(entry_, "o");
		ou					= getMultiStringAttribute(entry_, "ou");
		owner				= getMultiStringAttribute(entry_, "owner");
		seeAlso				= getMultiStringAttribute(entry_, "seeAlso");
		serialNumber		= getMultiStringAttribute(entry_, "serialNumber");
	}

	/**
	 * Constructor
	 *
	 * @param cn_ The common name of the device
	 */
	public Device( String cn_ )
	{
		super();
		addCN( cn_ );
	}

	public Device( String dn_, String cn_ )
	{
		// The superclass no-argument constructor runs implicitly before the DN is set.
		setDN( dn_ );
		addCN( cn_ );
	}

	/**
	 * createDN<br />
	 * generate a dn attribute
	 *
	 * @param parent_dn_ The parent dn
	 */
	public void createDN(String parent_dn_)
	{
		// Only the first cn value names the entry; an empty cn throws
		// ArrayIndexOutOfBoundsException here, and a null cn field a NullPointerException from
		// getCN.
		String cn_ = getCN()[0];
		// Escapes RDN special characters. Example: "Printer, floor 2" under "ou=dev,dc=junit,dc=net"
		// gives "cn=Printer\, floor 2,ou=dev,dc=junit,dc=net".
		cn_ = Rdn.escapeValue(cn_);
		setDN("cn=" + cn_ + "," + parent_dn_);
	}

	/**
	 * getCN
	 *
	 * @return Returns an array of all values of the cn attribute
	 */
	public String[] getCN()
	{
		// With no null guard, a Device from the no-argument constructor throws
		// NullPointerException here until a cn is set. getValues() takes the non-replacing path,
		// so values come back exactly as stored.
		return this.cn.getValues();
	}

	/**
	 * setCN
	 *
	 * @param cn_ The value
	 */
	public void setCN(String[] cn_)
	{
		if(this.cn == null)
		{
			// The attribute constructor skips a null array but the following setValues does not,
			// so a null cn_ throws NullPointerException; for a non-null array the values are
			// cleared and added again, leaving the same content.
			this.cn = new LdapMultiStringAttribute("cn", cn_);
		}
		this.cn.setValues(cn_);
	}

	public void addCN(String cn_)
	{
		if(this.cn == null)
		{
			// The new attribute already holds cn_, so the addValue below finds it present; an
			// unordered BasicAttribute keeps one copy of equal values, so new
			// Device("printer1").getCN() gives ["printer1"].
			this.cn = new LdapMultiStringAttribute("cn", new String[] { cn_ });
		}
		this.cn.addValue(cn_);
	}

	public void removeCN(String cn_)
	{
		// Removes only a value equal to cn_; removing the last one leaves an empty attribute,
		// after which createDN fails.
		if(this.cn != null)
		this.cn.removeValue(cn_);
	}

	/**
	 * setParentOrganisation
	 *
	 * @param parent_organisation_ The organisation as parent
	 */
	public void setParentOrganisation(Organization parent_organisation_)
	{
		this.parent_organisation = parent_organisation_;
	}

	/**
	 * getParentOrganisation
	 *
	 * @return The organisation as parent
	 */
	public Organization getParentOrganisation()
	{
		return( parent_organisation );
	}

	/**
	 * setParentOrganisationalUnit
	 *
	 * @param parent_organisational_unit_ The organisational-unit as parent
	 */
	public void setParentOrganisationalUnit(OrganizationalUnit parent_organisational_unit_)
	{
		this.parent_organisational_unit = parent_organisational_unit_;
	}

	/**
	 * getParentOrganisationalUnit
	 *
	 * @return The organisational-unit as parent
	 */
	public OrganizationalUnit getParentOrganisationalUnit()
	{
		return( parent_organisational_unit );
	}

	/**
	 * getDescription
	 *
	 * @return Returns an array of all values of the description attribute
	 */
	public String[] getDescription()
	{
		return (description == null) ? new String[0] : description.getValues();
	}

	/**
	 * getDescriptionAttributes<br />
	 * Same like the other special get-methods but without splitting the values
	 *
	 * @return The raw LDAP-attribute
	 */
	public LdapMultiStringAttribute getDescriptionAttributes()
	{
		// Returns the field itself, so changes made through the result alter this device, and it
		// is null when no description was loaded or set.
		return description;
	}

	public void setDescription(String[] description_)
	{
		if(this.description == null) this.description = new LdapMultiStringAttribute("description", description_);
		this.description.setValues(description_);
	}

	public void setDescriptionAttributes(LdapMultiStringAttribute description)
	{
		// Replaces the field with the given object, null included; with null, getDescription
		// returns an empty array again.
		this.description = description;
	}

	public void addDescription(String description_)
	{
		if(this.description == null) this.description = new LdapMultiStringAttribute("description", new String[] { description_ });
		this.description.addValue(description_);
	}

	public void removeDescription(String description_)
	{
		if(this.description != null)
			this.description.removeValue(description_);
	}

	public void clearDescription()
	{
		// Empties the attribute but keeps the object, so the field does not return to null; the
		// same holds for every clear method below.
		if(description != null)
			description.removeAllValues();
	}

	/**
	 * getL
	 *
	 * @return Returns the locality
	 */
	public String[] getL()
	{
		return (l == null) ? new String[0] : l.getValues();
	}

	public void setL( String[] l_ )
	{
		// Same pattern as every setter here: create the attribute on first use, then setValues
		// clears and refills it, so a null array throws NullPointerException.
		if(this.l == null) this.l = new LdapMultiStringAttribute("l", l_);
		this.l.setValues(l_);
	}

	public void addL(String l_)
	{
		if(this.l == null) this.l = new LdapMultiStringAttribute("l", new String[] { l_ });
		this.l.addValue(l_);
	}

	public void removeL(String l_)
	{
		if(this.l != null)
			this.l.removeValue(l_);
	}

	public void clearL()
	{
		if(l != null)
			l.removeAllValues();
	}

	/**
	 * getO
	 *
	 * @return Returns the organisation
	 */
	public String[] getO()
	{
		return (o == null) ? new String[0] : o.getValues();
	}

	public void setO( String[] o_ )
	{
		if(this.o == null) this.o = new LdapMultiStringAttribute("o", o_);
		this.o.setValues(o_);
	}

	public void addO(String o_)
	{
		if(this.o == null) this.o = new LdapMultiStringAttribute("o", new String[] { o_ });
		this.o.addValue(o_);
	}

	public void removeO(String o_)
	{
		if(this.o != null)
			this.o.removeValue(o_);
	}

	public void clearO()
	{
		if(o != null)
			o.removeAllValues();
	}

	/**
	 * getOu
	 *
	 * @return Returns the organisational-unit
	 */
	public String[] getOu()
	{
		return (ou == null) ? new String[0] : ou.getValues();
	}

	public void setOu( String[] ou_ )
	{
		if(this.ou == null) this.ou = new LdapMultiStringAttribute("ou", ou_);
		this.ou.setValues(ou_);
	}

	public void addOu( String ou_ )
	{
		if(this.ou == null) this.ou = new LdapMultiStringAttribute("ou", new String[] { ou_ });
		this.ou.addValue(ou_);
	}

	public void removeOu( String ou_ )
	{
		if(this.ou != null)
			this.ou.removeValue(ou_);
	}

	public void clearOu()
	{
		if(ou != null)
			ou.removeAllValues();
	}

	/**
	 * getOwner
	 *
	 * @return Returns the owner
	 */
	public String[] getOwner()
	{
		return (owner == null) ? new String[0] : owner.getValues();
	}

	public void setOwner( String[] owner_ )
	{
		if(this.owner == null) this.owner = new LdapMultiStringAttribute("owner", owner_);
		this.owner.setValues(owner_);
	}

	public void addOwner( String owner_ )
	{
		if(this.owner == null) this.owner = new LdapMultiStringAttribute("owner", new String[] { owner_ });
		this.owner.addValue(owner_);
	}

	public void removeOwner( String owner_ )
	{
		if(this.owner != null)
			this.owner.removeValue(owner_);
	}

	public void clearOwner()
	{
		if(owner != null)
			owner.removeAllValues();
	}

	/**
	 * getSeeAlso
	 *
	 * @return Returns the reference
	 */
	public String[] getSeeAlso()
	{
		return (seeAlso == null) ? new String[0] : seeAlso.getValues();
	}

	public void setSeeAlso( String[] seeAlso_ )
	{
		if(this.seeAlso == null) this.seeAlso = new LdapMultiStringAttribute("seeAlso", seeAlso_);
		this.seeAlso.setValues(seeAlso_);
	}

	public void addSeeAlso( String seeAlso_ )
	{
		if(this.seeAlso == null) this.seeAlso = new LdapMultiStringAttribute("seeAlso", new String[] { seeAlso_ });
		this.seeAlso.addValue(seeAlso_);
	}

	public void removeSeeAlso( String seeAlso_ )
	{
		if(this.seeAlso != null)
			this.seeAlso.removeValue(seeAlso_);
	}

	public void clearSeeAlso()
	{
		if(seeAlso != null)
			seeAlso.removeAllValues();
	}

	/**
	 * getserialNumber
	 *
	 * @return Returns an array of all values of the serialNumber attribute
	 */
	public String[] getserialNumber()
	{
		return (serialNumber == null) ? new String[0] : serialNumber.getValues();
	}

	public void setSerialNumber(String[] serialNumber_)
	{
		if(this.serialNumber == null) this.serialNumber = new LdapMultiStringAttribute("serialNumber", serialNumber_);
		this.serialNumber.setValues(serialNumber_);
	}

	public void addSerialNumber(String serialNumber_)
	{
		if(this.serialNumber == null) this.serialNumber = new LdapMultiStringAttribute("serialNumber", new String[] { serialNumber_ });
		this.serialNumber.addValue(serialNumber_);
	}

	public void removeSerialNumber( String serialNumber_ )
	{
		if(this.serialNumber != null)
			this.serialNumber.removeValue(serialNumber_);
	}

	public void clearSerialNumber()
	{
		if(serialNumber != null)
			serialNumber.removeAllValues();
	}

	@Override
	public BasicAttributes getLdapAttributes()
	{
		// Starts from the superclass set and adds this class's fields; cn is put unconditionally,
		// so it must be non-null, while optional fields go through setAttribute.
		BasicAttributes attrs = super.getLdapAttributes();
		attrs.put(cn);
		// A fresh attribute is built on each call, so the objectClass array itself is never handed
		// out.
		attrs.put(new LdapMultiStringAttribute("objectclass", objectClass));
		setAttribute(attrs, description);
		setAttribute(attrs, l);
		setAttribute(attrs, o);
		setAttribute(attrs, ou);
		setAttribute(attrs, owner);
		setAttribute(attrs, seeAlso);
		setAttribute(attrs, serialNumber);
		return attrs;
	}
}
