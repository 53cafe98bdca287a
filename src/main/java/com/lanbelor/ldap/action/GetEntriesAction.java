/*
 * Runs an LDAP search as a privileged action and returns the matching entries as a map from DN to
 * attributes. The constructors fix the base, filter and search controls, and run performs the
 * search and hands the results to the shared map builder.
 */
package com.lanbelor.ldap.action;

import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class GetEntriesAction extends BaseAction implements PrivilegedExceptionAction<Hashtable<String,Attributes>>
{
    private LdapContext dctx = null;
    private String base = null;
    private String filter = null;
    private SearchControls controls = null;
    
    public GetEntriesAction(LdapContext dctx, String base, String filter)
    {
        // The search covers the whole subtree and returns all attributes.
        this(dctx, base, filter, SearchControls.SUBTREE_SCOPE, null);
    }
    
    public GetEntriesAction(LdapContext dctx, String base, String filter, int search_scope, String[] return_attributes)
    {
        this.dctx = dctx;
        this.base = base;
        this.filter = filter;
        
        controls = new SearchControls();
        controls.setSearchScope(search_scope);
        // Entries come back with their attributes only, not as Java objects.
        controls.setReturningObjFlag(false);
        
        // A null list leaves the default in place rather than asking for no attributes.
        if(return_attributes != null)
        {
            controls.setReturningAttributes(return_attributes);
        }
    }
    
    public GetEntriesAction(LdapContext dctx, String base, String filter, SearchControls controls)
    {
        this.dctx = dctx;
        this.base = base;
        this.filter = filter;
        // Controls built by the caller are used exactly as passed.
        this.controls = controls;
    }
    
    public Hashtable<String,Attributes> run() throws NamingException
    {
        try
        {
            NamingEnumeration<SearchResult> results = dctx.search(base, filter, controls);
            return buildResultMap(results, base);
        }
        catch(NamingException e)
        {
            // Timeouts propagate, while other search errors are printed and become a null result,
            // which differs from the empty map returned when nothing matches.
            isTimeoutException(e);
            e.printStackTrace();
            return null;
        }
    }
}
