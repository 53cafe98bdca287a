package com.lanbelor.ldap.objectclass;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * An entry whose attribute list can also take the attributes of further Structural and Auxiliary
 * objects.
 */
public class Structural extends LdapBaseObject {

	/**
	 * Die generierte Versions-ID.
	 */
	private static final long serialVersionUID = 6208368340003758081L;

	/**
	 * The order of addition is the merge order in getLdapAttributes.
	 */
	private List<Structural> structuralObjects = new ArrayList<Structural>();

	private List<Auxiliary> auxiliaryObjects = new ArrayList<Auxiliary>();

	/**
	 * Initialisiert ein neues Structural-Objekt.
	 */
	public Structural() {}

	/**
	 * Initialisiert ein neues Structural-Objekt.
	 * 
	 * @param rdn 		Der Relative Distinguished Name dieses Objekts.
	 * 					Der RDN stellt den Pfad innerhalb des LDAP-Verzeichnisses dar und muss
	 * 					dort eindeutig sein.
	 * @param entry 	Die Liste der zu ladenden Attribute des Objekts.
	 */
	public Structural(final String rdn, final Attributes entry) {
		super(rdn, entry);
	}

	/**
	 * Fügt dem Structural-Objekt ein neues Structural-<code>Structural</code>-Objekt
	 * hinzu, dessen Attribute mit ausgegeben werden.
	 * 
	 * @param object	Das hinzuzufügende Structural-Objekt.
	 */
	public void addStructuralObject(final Structural object) {
		this.structuralObjects.add(object);
	}

	/**
	 * Entfernt ein Structural-Objekt aus der Liste der dem Objekt hinzugefügten
	 * Structural-<code>Structural</code>-Objekte wieder.
	 * <p>
	 * Existiert das Objekt innerhalb der Liste mehrmals, so wird nur das erste
	 * Vorkommen des Objekts innerhalb der Liste entfernt.
	 * 
	 * @param object	Das zu entfernende Structural-Objekt.
	 */
	public void removeStructuralObject(final Structural object) {
		this.structuralObjects.remove(object);
	}

	/**
	 * Leert die Liste der Structural-<code>Structural</code>-Objekte und entfernt somit alle
	 * hinzugefügten Structural-Objekte.
	 */
	public void clearStructuralObject() {
		this.structuralObjects.clear();
	}

	/**
	 * Fügt dem Structural-Objekt ein neues <code>Auxiliary</code>-Objekt
	 * hinzu, dessen Attribute mit ausgegeben werden.
	 * 
	 * @param object	Das hinzuzufügende Auxiliary-Objekt.
	 */
	public void addAuxiliaryObject(final Auxiliary object) {
		this.auxiliaryObjects.add(object);
	}

	/**
	 * Entfernt ein Auxiliary-Objekt aus der Liste der dem Objekt hinzugefügten
	 * <code>Auxiliary</code>-Objekte wieder.
	 * <p>
	 * Existiert das Objekt innerhalb der Liste mehrmals, so wird nur das erste
	 * Vorkommen des Objekts innerhalb der Liste entfernt.
	 * 
	 * @param object	Das zu entfernende Auxiliary-Objekt.
	 */
	public void removeAuxiliaryObject(final Auxiliary object) {
		this.auxiliaryObjects.remove(object);
	}

	/**
	 * Leert die Liste der <code>Auxiliary</code>-Objekte und entfernt somit alle
	 * hinzugefügten Auxiliary-Objekte.
	 */
	public void clearAuxiliaryObject() {
		this.auxiliaryObjects.clear();
	}

	/**
	 * Überträgt dieses Objekt in eine Attribut-Liste für LDAP-Attribute. Diese
	 * Attribute werden dabei streng typisiert angelegt und können auf Server
	 * gespeichert werden.
	 * <p>
	 * Diese Methode lädt zusätzlich die Attribute von allen hinzugefügten
	 * Structural- und Auxiliary-Objekten.
	 * 
	 * @return	Die Liste mit den enthaltenen Attributen dieses Objekts.
	 */
	@Override
	public BasicAttributes getLdapAttributes() {
		// Starts from a copy of the base list. For a loaded entry that list is the entry itself, so
		// the merged values stay out of it and each call merges the current children once.
		BasicAttributes attributes = (BasicAttributes)super.getLdapAttributes().clone();

		// Attribute aller hinzugefügten Structural-Objekte übernehmen
		if (this.structuralObjects.size() != 0) {
			for (Structural structuralObject : this.structuralObjects) {
				// A nested object merges its own children first, so nesting is flattened
				// recursively. The nesting must not form a cycle, or this recursion never ends.
				BasicAttributes structuralAttributes = structuralObject.getLdapAttributes();

				NamingEnumeration<Attribute> ne = structuralAttributes.getAll();

				while(ne.hasMoreElements()) {
					Attribute attribute = ne.nextElement();

					if (attribute != null) {
						NamingEnumeration<?> value_ne = null;
						try { value_ne = attribute.getAll(); } catch(Exception e){}

						if (value_ne != null) {
							while(value_ne.hasMoreElements()) {
								// Values are appended to an existing attribute with the same ID
								// instead of replacing it. A value already present in an unordered
								// attribute is not added again.
								if (attributes.get(attribute.getID()) == null) {
									// Creates a new attribute holding this first value.
									attributes.put(attribute.getID(), value_ne.nextElement());
								} else {
									attributes.get(attribute.getID()).add(value_ne.nextElement());	
								}
							}
						}
					}
				}
			}
		}

		// Attribute aller hinzugefügten Auxiliary-Objekte übernehmen
		if (this.auxiliaryObjects.size() != 0) {
			// Same merge as above. Auxiliary values are added after all structural ones.
			for (Auxiliary auxiliaryObject : this.auxiliaryObjects) {
				BasicAttributes auxiliaryAttributes = auxiliaryObject.getLdapAttributes();

				NamingEnumeration<Attribute> ne = auxiliaryAttributes.getAll();

				while(ne.hasMoreElements()) {
					Attribute attribute = ne.nextElement();

					if (attribute != null) {
						NamingEnumeration<?> value_ne = null;
						try { value_ne = attribute.getAll(); } catch(Exception e){}

						if (value_ne != null) {
							while(value_ne.hasMoreElements()) {
								if (attributes.get(attribute.getID()) == null) {
									attributes.put(attribute.getID(), value_ne.nextElement());
								} else {
									attributes.get(attribute.getID()).add(value_ne.nextElement());	
								}
							}
						}
					}
				}
			}
		}

		return attributes;
	}
}
