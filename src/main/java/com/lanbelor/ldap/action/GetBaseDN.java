/*
 * Reads the namingContexts attribute of the server's root entry as a privileged action, which
 * gives the base DNs that the directory serves.
 */
package com.lanbelor.ldap.action;

import java.security.PrivilegedExceptionAction;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class GetBaseDN extends BaseAction implements PrivilegedExceptionAction<Attributes>
{
    private LdapContext dctx = null;
    
    public GetBaseDN(LdapContext dctx)
    {
        this.dctx = dctx;
    }
    
    public Attributes run() throws NamingException
    {
        try
        {
            SearchControls ctls = new SearchControls();
            // The empty name with object scope targets the root entry itself, not anything below
            // it.
            ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
            // Only attributes are wanted, not bound Java objects.
            ctls.setReturningObjFlag(false);
            ctls.setReturningAttributes(new String[] { "namingContexts" });
            
            NamingEnumeration<SearchResult> results = dctx.search("", "objectclass=*", ctls);
            Attributes attributes = null;
            
            // If several results arrive, the last one's attributes are kept, and no results leaves
            // null.
            while(results.hasMore())
            {
                SearchResult result = results.nextElement();
                attributes = result.getAttributes();
            }
            
            return attributes;
        }
        catch(NamingException e)
        {
            isTimeoutException(e);
            e.printStackTrace();
            // Errors that are not connection failures are printed and reported as a null result.
            return null;
        }
    }
}
