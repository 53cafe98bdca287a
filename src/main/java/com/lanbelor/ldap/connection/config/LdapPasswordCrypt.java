/*
 * encrypt and decrypt share cipher(), which builds a new AES/CBC/PKCS5Padding Cipher from the
 * fixed key and a given IV on every call. decrypt takes the IV back from the first 16 bytes of the
 * decoded data. Cipher failures become IllegalStateException, so callers handle no checked
 * exception.
 */
package com.lanbelor.ldap.connection.config;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored root password. An encrypted value is "{spirit2}" followed by the Base64 of
 * a random IV and the AES/CBC cipher text.
 */
public class LdapPasswordCrypt
implements Serializable
{
	private static final long serialVersionUID = -6650466581237364108L;

	public static final String PREFIX = "{spirit2}";

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final byte[] KEY = {
		0x02, 0x14, 0x3F, 0x2f, 0x56, 0x1D, 0x1F, 0x1c, 0x09, 0x53, 0x32, 0x1e, 0x64, 0x65, 0x43, 0x35
	};

	public String encrypt(
			String plain
			)
	{
		try {
			// AES blocks are 16 bytes, so CBC needs a 16-byte IV; a new random one on each call
			// makes the same password encrypt differently every time.
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes( iv );

			byte[] encrypted = cipher( Cipher.ENCRYPT_MODE, iv ).doFinal( plain.getBytes( StandardCharsets.UTF_8 ) );
			// copyOf widens the IV to the total length and arraycopy puts the cipher text after
			// it: a 5-byte password pads to 16 bytes, giving 32 stored bytes and 44 Base64
			// characters.
			byte[] stored = Arrays.copyOf( iv, iv.length + encrypted.length );
			System.arraycopy( encrypted, 0, stored, iv.length, encrypted.length );

			return PREFIX + Base64.getEncoder().encodeToString( stored );
		}
		catch ( GeneralSecurityException e ) {
			throw new IllegalStateException( e );
		}
	}

	/**
	 * Returns null for null, the plain text for an encrypted value and any other value unchanged.
	 */
	public String decrypt(
			String stored
			)
	{
		if ( stored == null || !stored.startsWith( PREFIX ) ) {
			return stored;
		}

		try {
			byte[] data = Base64.getDecoder().decode( stored.substring( PREFIX.length() ) );
			// Bytes 0 to 15 are the IV and the rest is the cipher text that doFinal decrypts.
			byte[] plain = cipher( Cipher.DECRYPT_MODE, Arrays.copyOf( data, 16 ) ).doFinal( data, 16, data.length - 16 );

			return new String( plain, StandardCharsets.UTF_8 );
		}
		catch ( GeneralSecurityException e ) {
			throw new IllegalStateException( e );
		}
	}

	private Cipher cipher(
			int mode,
			byte[] iv
			)
					throws GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance( TRANSFORMATION );
		cipher.init( mode, new SecretKeySpec( KEY, "AES" ), new IvParameterSpec( iv ) );

		return cipher;
	}
}
