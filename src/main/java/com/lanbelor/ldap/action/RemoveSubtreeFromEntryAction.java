/*
 * Deletes every entry beneath a given DN while keeping that entry itself, run as a privileged
 * action over an existing LDAP context. run() checks authentication first, then
 * removeSubtreeUnderLDAPEntry and deleteSubtree walk the tree depth-first through one-level
 * searches. Each child is destroyed only after its own children are gone. A NamingException
 * anywhere in the walk stops it and run() returns false, while entries already destroyed stay
 * destroyed.
 */
package com.lanbelor.ldap.action;

import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class RemoveSubtreeFromEntryAction 
extends BaseAction
implements PrivilegedExceptionAction<Boolean>
{
	private LdapContext dctx = null;
	private String exact_dn = null;
	
	public RemoveSubtreeFromEntryAction(
			LdapContext dctx,
			String exact_dn 
			)
	{
		this.dctx = dctx;
		this.exact_dn = exact_dn;
	}

	@Override
	public Boolean run()
			throws NamingException
	{
		try
		{		
			if( !isAuthenticated( dctx ) )
			{							
				return false;
			}

			// Exceptions from both the searches and destroySubcontext land in the catch below, so
			// a partial deletion also yields false.
			removeSubtreeUnderLDAPEntry( dctx, exact_dn );

			return true;
		}
		catch (NamingException e)
		{
			isTimeoutException(e);
			e.printStackTrace();
		}

		return false;

	}
	
	private void removeSubtreeUnderLDAPEntry(
			LdapContext dctx,
			String dn	
			)
					throws NamingException
			{
				Hashtable<String, Attributes> result = getEntry( dctx, dn);

				if( result == null )
				{
					return;
				}

				// A search with no results means the entry has no children, so there is nothing to
				// remove.
				if( result.size() == 0 )
				{
					return;
				}

				deleteSubtree( dctx, dn );

			}

			private void deleteSubtree(
					LdapContext dctx,
					String dn	
					)
							throws NamingException 
			{
				if( dn == null )
				{
					return;
				}

				Hashtable<String, Attributes> result = getEntry( dctx, dn);

				if( result == null )
				{
					return;
				}

				if( result.size() == 0 )
				{
					return;
				}

				Enumeration<String> e = result.keys();

				while( e.hasMoreElements() )
				{
					String child = e.nextElement();

					// Recursing before destroySubcontext empties the child first, since JNDI
					// refuses to destroy a context that still has children.
					deleteSubtree( dctx, child);

					dctx.destroySubcontext(child);

				}

			}
			
			private Hashtable<String,Attributes> getEntry(
					LdapContext dctx,
					String dn	
					)
							throws NamingException 
			{
				Hashtable<String,Attributes> result = null;

				try
				{
					result = getLdapEntries( dctx, dn, "(objectclass=*)" );
				}
				catch (NamingException e)
				{
					// A failed search is rethrown, so run() reports it instead of treating it as
					// having no children.
					isTimeoutException(e);
					throw e;
				}
				return result;
			}

			private Hashtable<String,Attributes> getLdapEntries(
					LdapContext dctx,
					String search_base,
					String filter
					)
							throws NamingException
			{			
				SearchControls ctls = new SearchControls();
				// One-level scope returns only the immediate children of the search base, never
				// the base entry itself, which is why the starting DN survives.
				ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
				
				NamingEnumeration<SearchResult> results = dctx.search(search_base, filter, ctls );
				
				return buildResultMap( results, search_base);
			}

		}
