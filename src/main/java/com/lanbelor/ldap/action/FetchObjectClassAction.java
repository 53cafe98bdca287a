/*
 * Checks, as a privileged action, whether the directory schema defines the given object class,
 * returning true or false.
 */
package com.lanbelor.ldap.action;

import java.security.PrivilegedExceptionAction;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;

public class FetchObjectClassAction extends BaseAction implements PrivilegedExceptionAction<Boolean>
{
    private LdapContext dctx = null;
    private String object_class = null;
    
    public FetchObjectClassAction(LdapContext dctx, String object_class)
    {
        this.dctx = dctx;
        this.object_class = object_class;
    }
    
    public Boolean run() throws NamingException
    {
        try
        {
            DirContext schemas = dctx.getSchema("");
            // Only whether listing the definition throws matters, and the listing itself is
            // discarded.
            schemas.list("ClassDefinition/" + object_class);
            return true;
        }
        catch(NamingException e)
        {
            // Timeouts and unavailable-service errors propagate, and any other failure counts as
            // the class being absent.
            isTimeoutException(e);
            System.out.println("ObjectClass " + object_class + " not found on LDAP");
        }
        
        return false;
    }
}
