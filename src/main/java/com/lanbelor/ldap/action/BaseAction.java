/*
 * Helpers that the LDAP actions inherit: rethrowing connection-level failures from their catch
 * blocks, telling whether a context was bound with credentials, and collecting search results into
 * a map keyed by distinguished name.
 */
package com.lanbelor.ldap.action;

import java.util.Hashtable;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class BaseAction
{
	/**
	 * Rethrows on an unavailable service, an interrupted operation or a read timeout, which is
	 * spotted by its message text. Any other exception returns normally, so the caller falls back
	 * to its own handling.
	 */
	protected void isTimeoutException(NamingException e) throws NamingException
	{
        if(e != null)
        {
        	if(e instanceof javax.naming.ServiceUnavailableException)
        	{
	            throw e;
        	}

        	if(e instanceof javax.naming.InterruptedNamingException)
        	{
	            throw e;
        	}

	        if(e.getMessage().contains("LDAP response read timed out, timeout used:"))
	        {
	            throw e;
	        }
        }
    }
    
    protected boolean isAuthenticated(LdapContext dctx) throws NamingException
    {
        String authentication = (String)dctx.getEnvironment().get(Context.SECURITY_AUTHENTICATION);
        
        // The mode comes from the context's environment, and a missing, empty or "none" value
        // means an anonymous bind.
        if(authentication == null || authentication.length() == 0 || authentication.equals("none"))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    protected Hashtable<String,Attributes> buildResultMap(
            NamingEnumeration<SearchResult> results,
            String search_base) throws NamingException
    {
        Hashtable<String,Attributes> result_map = new Hashtable<String,Attributes>();
        
        while(results.hasMore())
        {
            SearchResult si = results.next();
            Attributes attrs = si.getAttributes();
            
            // Entries without attributes are only logged and are left out of the map.
            if (attrs == null)
            {
                System.out.println("No attributes");
            }
            else
            {
                // Entries are keyed by full DN, so a repeated DN replaces the earlier entry.
                result_map.put(si.getNameInNamespace(), attrs);
            }
        }
        
        TreeMap<String,Attributes> sort = new TreeMap<String,Attributes>(result_map);
        return new Hashtable<String,Attributes>(sort);
    }
}
