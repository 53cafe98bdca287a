package com.lanbelor.ldap.objectclass;

import javax.naming.directory.Attributes;

/**
 * An auxiliary object class whose attributes a {@link Structural} object merges into its own.
 */
public class Auxiliary extends LdapBaseObject {

	private static final long serialVersionUID = -1754265180617224390L;

	public Auxiliary() {}

	public Auxiliary(final String rdn, final Attributes entry) {
		super(rdn, entry);
	}
}
