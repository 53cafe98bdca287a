package com.lanbelor.ldap.exception;

/**
 * Thrown when an entry was changed on the server since it was read.
 */
public class ConcurrentModificationException extends Exception {
	private static final long serialVersionUID = -2130712476345123895L;

	public ConcurrentModificationException(String message) {
		super(message);
	}
}
