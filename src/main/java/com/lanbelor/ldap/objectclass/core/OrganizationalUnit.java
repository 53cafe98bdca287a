package com.lanbelor.ldap.objectclass.core;

import com.lanbelor.ldap.objectclass.Structural;

/**
 * LDAP organizational unit, the parent of a {@link Device}.
 */
public class OrganizationalUnit extends Structural {
	private static final long serialVersionUID = -4412876905213380052L;
}
