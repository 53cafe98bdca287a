/*
 * Encodes each certificate and adds the bytes as one value of the attribute, whose name gets
 * ";binary" appended, so userCertificate becomes userCertificate;binary.
 */
package com.lanbelor.ldap.objectclass.attributes;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

/**
 * Multivalued certificate LDAP-attribute, stored as the encoded certificates under "attribute;binary"
 */
public class LdapMultiCertificateAttribute extends LdapMultiBinaryAttribute
{
	private static final long serialVersionUID = 3350745393306453612L;

	public LdapMultiCertificateAttribute(String attribute, Certificate[] values) throws CertificateEncodingException
	{
		// Starts with no values; a certificate that cannot be encoded throws out of the
		// constructor.
		super(attribute + ";binary", new byte[0][]);
		for(Certificate value : values)
		{
			addValue(value.getEncoded());
		}
	}
}
