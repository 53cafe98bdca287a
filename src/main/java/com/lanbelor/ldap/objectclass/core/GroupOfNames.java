/*
 * Models an LDAP entry of object class groupOfNames as multivalued string attributes held in
 * fields that stay null until they are loaded or written. An entry constructor fills every field
 * from an Attributes set, and the array constructor sets cn and member directly. Setters and
 * adders create an attribute on first use, and getters return an empty array for a null field,
 * except getCN. getLdapAttributes merges the required object classes into the superclass's set,
 * then adds cn and member unconditionally and the optional fields through setAttribute.
 */
package com.lanbelor.ldap.objectclass.core;

import com.lanbelor.ldap.objectclass.Structural;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.Rdn;

/**
* This class implements an LDAP-groupOfNames
*/
public class GroupOfNames extends Structural {
  private static final long serialVersionUID = -8211671888134346523L;
	/**
	 * Null until loaded or written; getLdapAttributes requires cn and member to be set, the
	 * remaining fields are optional.
	 */
	private LdapMultiStringAttribute	cn					= null;
	private LdapMultiStringAttribute	member				= null;
	private LdapMultiStringAttribute	businessCategory	= null;
	private LdapMultiStringAttribute	description			= null;
	private LdapMultiStringAttribute	o					= null;
	private LdapMultiStringAttribute	ou					= null;
	private LdapMultiStringAttribute	owner				= null;
	private LdapMultiStringAttribute	seeAlso				= null;
	/**
	 * Values merged into the objectclass attribute by getLdapAttributes, adding only those not
	 * already present.
	 */
	private String[] objectClass									= new String[] {	"groupOfNames",
																					"top"};
	/**
	 * Attribute type that names the entry, matching the literal "cn=" prefix built in createDN.
	 */
	public final static String RDN									= "cn";

	public GroupOfNames()
	{
		super();
	}

	public GroupOfNames(String[] cn_, String[] member_)
	{
		super();
		// Both arrays must be non-null: setValues reads their length, so a null throws
		// NullPointerException even though the attribute constructor skipped it.
		setCN(cn_);
		setMember(member_);
	}

	/**
	 * Constructor
	 *
	 * @param dn_ The dn of the group
	 * @param entry_ The attributes of the entry to import
	 */
	public GroupOfNames(String dn_, Attributes entry_)
	{
		super(dn_, entry_);
		// Each field is looked up on its own, so the order of these reads has no effect.
		cn					= getMultiStringAttribute(entry_, "cn");
		member				= getMultiStringAttribute(entry_, "member");
		businessCategory	= getMultiStringAttribute(entry_, "businessCategory");
		seeAlso				= getMultiStringAttribute(entry_, "seeAlso");
		owner				= getMultiStringAttribute(entry_, "owner");
		ou					= getMultiStringAttribute(entry_, "ou");
		o					= getMultiStringAttribute(entry_, "o");
		description			= getMultiStringAttribute(entry_, "description");
	}

	/**
	 * createDN<br />
	 * generate a dn attribute
	 *
	 * @param parent_dn_ The parent dn
	 */
	public void createDN(String parent_dn_)
	{
		// This needs at least one cn value, otherwise getCN or [0] throws. RDN special characters
		// are escaped. Example: "Admins, EU" under "ou=groups,dc=junit,dc=net" gives "cn=Admins\,
		// EU,ou=groups,dc=junit,dc=net".
		String cn_ = getCN()[0];
		cn_ = Rdn.escapeValue(cn_);
		setDN("cn=" + cn_ + "," + parent_dn_);
	}

	/**
	 * getCN
	 *
	 * @return The common name of the group
	 */
	public String[] getCN()
	{
		// No null guard here, so this throws NullPointerException until a cn is set; the
		// no-argument constructor leaves it null.
		return this.cn.getValues();
	}

	/**
	 * setCN
	 *
	 * @param cn_ The common name of the group
	 */
	public void setCN(String[] cn_)
	{
		if(this.cn == null)
		{
			// The following setValues clears and refills the new attribute with the same array, so
			// the content matches cn_ either way.
			this.cn = new LdapMultiStringAttribute("cn", cn_);
		}
		this.cn.setValues(cn_);
	}

	public void addCN(String cn_)
	{
		if(this.cn == null)
		{
			// The addValue below meets a value already present and, since an unordered
			// BasicAttribute keeps one copy of equal values, changes nothing; new cn values end up
			// stored once.
			this.cn = new LdapMultiStringAttribute("cn", new String[] { cn_ });
		}
		this.cn.addValue(cn_);
	}

	public void removeCN(String cn_)
	{
		// Removes only a value equal to cn_; an emptied cn makes createDN throw
		// ArrayIndexOutOfBoundsException.
		if(this.cn != null)
			this.cn.removeValue(cn_);
	}

	/**
	 * getMember
	 *
	 * @return The list of the dn's of all members of the group
	 */
	public String[] getMember()
	{
		return (member == null) ? new String[0] : member.getValues();
	}

	/**
	 * setMember
	 *
	 * @param member_ The list of the dn's of all members of the group
	 */
	public void setMember(String[] member_)
	{
		// Replaces every member at once: existing values are cleared before the new array is
		// added.
		if(this.member == null) this.member = new LdapMultiStringAttribute("member", member_);
		this.member.setValues(member_);
	}

	public void addMember(String member_)
	{
		// Adding a value already in member changes nothing; equality is String.equals, so two
		// values differing only in letter case are both kept.
		if(this.member == null) this.member = new LdapMultiStringAttribute("member", new String[] { member_ });
		this.member.addValue(member_);
	}

	public void removeMember(String member_)
	{
		// Matching is exact, so a value is removed only when it equals the stored string character
		// for character.
		if(this.member != null)
			this.member.removeValue(member_);
	}

	public void clearMember()
	{
		// Leaves an empty member attribute rather than a null field, and getLdapAttributes still
		// puts that empty attribute.
		if(member != null)
			member.removeAllValues();
	}

	/**
	 * getBusinessCategory
	 *
	 * @return Contents of Business-Category
	 */
	public String[] getBusinessCategory()
	{
		return (businessCategory == null) ? new String[0] : businessCategory.getValues();
	}

	/**
	 * setBusinessCategory
	 *
	 * @param businessCategory_ The Business-Category-Entry
	 */
	public void setBusinessCategory(String[] businessCategory_)
	{
		if(this.businessCategory == null) this.businessCategory = new LdapMultiStringAttribute("businessCategory", businessCategory_);
		this.businessCategory.setValues(businessCategory_);
	}

	public void addBusinessCategory(String businessCategory_)
	{
		if(this.businessCategory == null) this.businessCategory = new LdapMultiStringAttribute("businessCategory", new String[] { businessCategory_ });
		this.businessCategory.addValue(businessCategory_);
	}

	public void removeBusinessCategory(String businessCategory_)
	{
		if(this.businessCategory != null)
			this.businessCategory.removeValue(businessCategory_);
	}

	public void clearBusinessCategory()
	{
		if(businessCategory != null)
			businessCategory.removeAllValues();
	}

	/**
	 * getDescription
	 *
	 * @return Description of the group
	 */
	public String[] getDescription()
	{
		return (description == null) ? new String[0] : description.getValues();
	}

	/**
	 * setDescription
	 *
	 * @param description_ The description
	 */
	public void setDescription(String[] description_)
	{
		if(this.description == null) this.description = new LdapMultiStringAttribute("description", description_);
		this.description.setValues(description_);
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
		if(description != null)
			description.removeAllValues();
	}

	/**
	 * getO
	 *
	 * @return Organisation of the group
	 */
	public String[] getO()
	{
		return (o == null) ? new String[0] : o.getValues();
	}

	/**
	 * setO
	 *
	 * @param o_ The organisation
	 */
	public void setO(String[] o_)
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
	 * @return Organisational-Unit of the group
	 */
	public String[] getOu()
	{
		return (ou == null) ? new String[0] : ou.getValues();
	}

	/**
	 * setOu
	 *
	 * @param ou_ The organisational-unit
	 */
	public void setOu(String[] ou_)
	{
		if(this.ou == null) this.ou = new LdapMultiStringAttribute("ou", ou_);
		this.ou.setValues(ou_);
	}

	public void addOu(String ou_)
	{
		if(this.ou == null) this.ou = new LdapMultiStringAttribute("ou", new String[] { ou_ });
		this.ou.addValue(ou_);
	}

	public void removeOu(String ou_)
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
	 * @return Owner of the group
	 */
	public String[] getOwner()
	{
		return (owner == null) ? new String[0] : owner.getValues();
	}

	/**
	 * setOwner
	 *
	 * @param owner_ The owner
	 */
	public void setOwner(String[] owner_)
	{
		if(this.owner == null) this.owner = new LdapMultiStringAttribute("owner", owner_);
		this.owner.setValues(owner_);
	}

	public void addOwner(String owner_)
	{
		if(this.owner == null) this.owner = new LdapMultiStringAttribute("owner", new String[] { owner_ });
		this.owner.addValue(owner_);
	}

	public void removeOwner(String owner_)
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
	 * @return Reference of the group
	 */
	public String[] getSeeAlso()
	{
		return (seeAlso == null) ? new String[0] : seeAlso.getValues();
	}

	/**
	 * setSeeAlso
	 *
	 * @param seeAlso_ The reference
	 */
	public void setSeeAlso(String[] seeAlso_)
	{
		if(this.seeAlso == null) this.seeAlso = new LdapMultiStringAttribute("seeAlso", seeAlso_);
		this.seeAlso.setValues(seeAlso_);
	}

	public void addSeeAlso(String seeAlso_)
	{
		if(this.seeAlso == null) this.seeAlso = new LdapMultiStringAttribute("seeAlso", new String[] { seeAlso_ });
		this.seeAlso.addValue(seeAlso_);
	}

	public void removeSeeAlso(String seeAlso_)
	{
		if(this.seeAlso != null)
			this.seeAlso.removeValue(seeAlso_);
	}

	public void clearSeeAlso()
	{
		if(seeAlso != null)
			seeAlso.removeAllValues();
	}

	@Override
	public BasicAttributes getLdapAttributes()
	{
		BasicAttributes attrs = super.getLdapAttributes();
		// Without an objectclass attribute from the superclass the full list is added; otherwise
		// each missing class is appended. Example: an existing ["top"] gains "groupOfNames" while
		// "top" is skipped, giving ["top", "groupOfNames"].
		if(attrs.get("objectclass") == null) {
			attrs.put(new LdapMultiStringAttribute("objectclass", objectClass));
		} else {
			for(int i = 0 ; i < objectClass.length ; i++) {
				// contains compares by equals, so a stored "Top" does not match "top" and both
				// values end up in the attribute.
				if(!attrs.get("objectclass").contains(objectClass[i])) {
					attrs.get("objectclass").add(objectClass[i]);
				}
			}
		}
		// Put without a null check, unlike the optional attributes below, so both cn and member
		// must have been set beforehand.
		attrs.put(cn);
		attrs.put(member);
		// Optional attributes go through setAttribute, which decides how a null or empty field is
		// handled.
		setAttribute(attrs, businessCategory);
		setAttribute(attrs, description);
		setAttribute(attrs, o);
		setAttribute(attrs, ou);
		setAttribute(attrs, owner);
		setAttribute(attrs, seeAlso);
		return attrs;
	}
}
