/*
 * Command-line tool that takes every person entry under the configured base DN and writes its
 * current userPassword and pwdAccountLockedTime values back onto the same entry. main builds the
 * handler and calls activate, which opens one LDAP context from the shared connection client,
 * searches, sends replace modifications entry by entry, and closes the context in a finally block.
 */
package com.lanbelor.ldap.tool;

import com.lanbelor.ldap.action.LdapActionHandler;
import com.lanbelor.ldap.connection.LdapConnectionClient;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

public class PasswordPolicyActivation extends LdapActionHandler{

	private static final long serialVersionUID = 5597104906124562035L;

	public static void main(String args[])throws Exception  {
		PasswordPolicyActivation passwordPolicy = new PasswordPolicyActivation();
		passwordPolicy.activate();
	}

	public void activate()throws Exception  {

		System.out.println("Start PasswordPolicyActivation");
		LdapContext dctx = LdapConnectionClient.getInstance().getLdapConnection().connect(null);

		try {

				String filter = "(objectclass=person)";
				System.out.println("Searching for "	+ filter);
				// Results are keyed by DN in a Hashtable, so entries are processed in no fixed
				// order.
				Hashtable<String, Attributes> users = getLdapEntries(dctx, getBaseDN(), filter);

				Enumeration<String> e = users.keys();

				while (e.hasMoreElements()) {
					String dn = e.nextElement();

					Attributes attributes = users.get(dn);

					// Fresh lists for each entry; the password modification is sent even when no
					// password was found, the lock modification only when a lock time exists.
					List<ModificationItem> passwordList = new ArrayList<ModificationItem>();
					List<ModificationItem> passwordLockedList = new ArrayList<ModificationItem>();

					//Check password entry
					Enumeration<? extends Attribute> en = attributes.getAll();

					while (en.hasMoreElements()) {
						Attribute attribute = en.nextElement();

						if (attribute.getID().equals("userPassword")) {
							// Replacing with the attribute just read writes back exactly the
							// values the entry already has.
							passwordList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attribute));
						}

						//Check Account Locked entry
						if (attribute.getID().equals("pwdAccountLockedTime")) {
							passwordLockedList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attribute));
							System.out.println("Account locked for: " + dn);
						}
					}

					//Refresh password

					modifyLdapEntry(dctx, dn, passwordList.toArray(new ModificationItem[]{}) );
					System.out.println("Password rewrite for " + dn );

					//Refresh account locked time (if locked)
					if(passwordLockedList != null && passwordLockedList.size() != 0) {
						// Sent as a separate modify call after the password rewrite.
						modifyLdapEntry(dctx, dn, passwordLockedList.toArray(new ModificationItem[]{}) );
						System.out.println("Account locked rewrite for: " + dn);
					}

					System.out.println("--------------------------------------------------------------------------");
				}

		} finally {

			// Closing in finally releases the context even when a search or modify throws.
			if (dctx != null) {
				dctx.close();
			}

		}

		System.out.println("Ready");
	}
}
