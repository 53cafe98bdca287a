package com.lanbelor.ldap.action;

import com.lanbelor.ldap.connection.LdapConnectionClient;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.io.Serializable;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import javax.naming.ContextNotEmptyException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.security.auth.Subject;

/**
 * Reads, writes, copies, moves and deletes directory entries over an {@link LdapConnection}. The
 * actions run as the subject of the connection's configuration.
 */
public class LdapActionHandler implements Serializable
{
	private static final long serialVersionUID = 1462630542407592016L;

	/**
	 * The status attributes the server keeps for each entry.
	 */
	private static final List<String> STATUS_ATTRIBUTES = Arrays.asList("entryCSN", "modifiersName", "modifyTimestamp");

	/**
	 * Read with an entry: its user attributes, its status and the password-policy attributes
	 * that Person writes back.
	 */
	private static final String[] READ_ATTRIBUTES = { "*", "entryCSN", "modifiersName", "modifyTimestamp", "pwdAccountLockedTime", "pwdReset" };

	public static final String TIANI_SPIRIT = "Tiani-Spirit";

	private LdapConnection connection = null;

	public LdapActionHandler()
	{
		this(LdapConnectionClient.getInstance().getLdapConnection());
	}

	public LdapActionHandler(LdapConnection connection)
	{
		this.connection = connection;
	}

	public void changeLdapConnection(LdapConnection connection)
	{
		this.connection = connection;
	}

	public LdapConnection getLdapConnection()
	{
		return connection;
	}

	public LdapContext openConnection() throws NamingException, IOException
	{
		return connection.connect(null);
	}

	public String getBaseDN()
	{
		return connection.getLdapConfiguration().getBaseDN();
	}

	private <T> T run(PrivilegedExceptionAction<T> action) throws NamingException
	{
		try
		{
			return Subject.doAs(connection.getLdapConfiguration().getSubject(), action);
		}
		catch(PrivilegedActionException e)
		{
			throw (NamingException)e.getException();
		}
	}

	/**
	 * @return the naming contexts of the server's root entry
	 */
	public String[] getBaseDNs(LdapContext dctx) throws NamingException
	{
		Attributes attributes = run(new GetBaseDN(dctx));
		Attribute contexts = (attributes == null) ? null : attributes.get("namingContexts");
		String[] base_dns = new String[(contexts == null) ? 0 : contexts.size()];

		for(int i = 0; i < base_dns.length; i++)
		{
			base_dns[i] = contexts.get(i).toString();
		}

		return base_dns;
	}

	public boolean fetchObjectClass(LdapContext dctx, String object_class) throws NamingException
	{
		return run(new FetchObjectClassAction(dctx, object_class));
	}

	/**
	 * Searches the subtree below the base DN.
	 */
	public Hashtable<String, Attributes> getLdapEntries(LdapContext dctx, String filter) throws NamingException
	{
		return getLdapEntries(dctx, getBaseDN(), filter);
	}

	/**
	 * @return the entries of the subtree below base that match the filter, by DN; null when the search fails
	 */
	public Hashtable<String, Attributes> getLdapEntries(LdapContext dctx, String base, String filter) throws NamingException
	{
		return run(new GetEntriesAction(dctx, base, filter, SearchControls.SUBTREE_SCOPE, READ_ATTRIBUTES));
	}

	/**
	 * @return the attributes of the entry with its status attributes
	 * @throws NamingException when the entry does not exist
	 */
	public Attributes getLdapEntry(LdapContext dctx, String dn) throws NamingException
	{
		try
		{
			return run(() -> dctx.getAttributes(dn, READ_ATTRIBUTES));
		}
		catch(NameNotFoundException e)
		{
			throw new NamingException("No entry " + dn);
		}
	}

	public void addLdapEntry(LdapContext dctx, String dn, Attributes attributes) throws NamingException
	{
		run(() -> dctx.createSubcontext(dn, attributes)).close();
	}

	public void modifyLdapEntry(LdapContext dctx, String dn, ModificationItem[] modifications) throws NamingException
	{
		run(() -> { dctx.modifyAttributes(dn, modifications); return null; });
	}

	/**
	 * Replaces the given attributes, leaving out the status attributes the server keeps. With
	 * check, the entry must still carry the entryCSN and modifyTimestamp given in attributes.
	 */
	public void modifyLdapEntry(LdapContext dctx, String dn, Attributes attributes, boolean check) throws NamingException, ConcurrentModificationException
	{
		if(check)
		{
			Attributes current = getLdapEntry(dctx, dn);

			for(String status : new String[] { "entryCSN", "modifyTimestamp" })
			{
				if(!Objects.equals(getValue(attributes, status), getValue(current, status)))
				{
					throw new ConcurrentModificationException("Entry " + dn + " was modified since it was read (" + status + ")");
				}
			}
		}

		List<ModificationItem> modifications = new ArrayList<ModificationItem>();
		NamingEnumeration<? extends Attribute> all = attributes.getAll();

		while(all.hasMore())
		{
			Attribute attribute = all.next();

			if(!STATUS_ATTRIBUTES.contains(attribute.getID()))
			{
				modifications.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attribute));
			}
		}

		modifyLdapEntry(dctx, dn, modifications.toArray(new ModificationItem[0]));
	}

	private Object getValue(Attributes attributes, String id) throws NamingException
	{
		Attribute attribute = attributes.get(id);
		return (attribute == null) ? null : attribute.get();
	}

	/**
	 * @return false when the entry still has children
	 */
	public boolean removeLdapEntry(LdapContext dctx, String dn) throws NamingException
	{
		try
		{
			return run(() -> { dctx.destroySubcontext(dn); return true; });
		}
		catch(ContextNotEmptyException e)
		{
			return false;
		}
	}

	/**
	 * Removes every entry below dn and keeps dn itself.
	 */
	public boolean removeSubtreeUnderLdapEntry(LdapContext dctx, String dn) throws NamingException
	{
		return run(new RemoveSubtreeFromEntryAction(dctx, dn));
	}

	/**
	 * Removes dn and everything below it; a missing entry is no error.
	 */
	public void removeLdapEntryAndSubtree(LdapContext dctx, String dn) throws NamingException
	{
		removeSubtreeUnderLdapEntry(dctx, dn);

		try
		{
			run(() -> { dctx.destroySubcontext(dn); return null; });
		}
		catch(NameNotFoundException e) {}
	}

	/**
	 * Copies the entry and its subtree, with the same RDNs and user attributes, below new_parent_dn.
	 */
	public void copyEntries(LdapContext dctx, String dn, String new_parent_dn) throws NamingException
	{
		String copy_dn = getRdn(dn) + "," + new_parent_dn;
		addLdapEntry(dctx, copy_dn, run(() -> dctx.getAttributes(dn)));

		Hashtable<String, Attributes> children = run(new GetEntriesAction(dctx, dn, "(objectclass=*)", SearchControls.ONELEVEL_SCOPE, new String[0]));

		for(String child : children.keySet())
		{
			copyEntries(dctx, child, copy_dn);
		}
	}

	/**
	 * Moves the entry and its subtree below new_parent_dn.
	 */
	public void moveEntries(LdapContext dctx, String dn, String new_parent_dn) throws NamingException
	{
		run(() -> { dctx.rename(dn, getRdn(dn) + "," + new_parent_dn); return null; });
	}

	private String getRdn(String dn) throws NamingException
	{
		LdapName name = new LdapName(dn);
		return name.getRdn(name.size() - 1).toString();
	}

	/**
	 * @return ou=Tiani-Spirit below the base DN, created when it is missing
	 */
	public String getTianiSpiritRootDN(LdapContext dctx) throws NamingException
	{
		String dn = "ou=" + TIANI_SPIRIT + "," + getBaseDN();

		try
		{
			getLdapEntry(dctx, dn);
		}
		catch(NamingException e)
		{
			Attributes attributes = new BasicAttributes(true);
			attributes.put("objectclass", "organizationalUnit");
			attributes.get("objectclass").add("top");
			attributes.put("ou", TIANI_SPIRIT);
			attributes.put("businessCategory", "Healthcare provider");
			addLdapEntry(dctx, dn, attributes);
		}

		return dn;
	}
}
