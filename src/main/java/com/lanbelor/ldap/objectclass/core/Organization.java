package com.lanbelor.ldap.objectclass.core;

import com.lanbelor.ldap.objectclass.Structural;

/**
 * LDAP organization, the parent of a {@link Device}.
 */
public class Organization extends Structural {
	private static final long serialVersionUID = 2745120925718330457L;
}
