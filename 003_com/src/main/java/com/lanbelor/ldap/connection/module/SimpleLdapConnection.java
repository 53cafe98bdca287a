package com.lanbelor.ldap.connection.module;

import com.lanbelor.ldap.connection.config.LdapConfiguration;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * LDAP connection using simple (or anonymous) authentication, optionally over SSL.
 */
public class SimpleLdapConnection extends LdapConnection {
    
    private static final long serialVersionUID = 8161599778674318565L;

    public SimpleLdapConnection(LdapConfiguration ldap_configuration) {
        super(ldap_configuration);
    }
    
    @Override
    public LdapContext connect(Control[] controls) throws NamingException, IOException {
        Hashtable<String, String> env = getBasicEnviroment();
        // Binds as the configured principal when isAuthorized() holds, otherwise binds anonymously
        // with no credentials sent.
        if(isAuthorized()) {
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, getLdapConfiguration().getPrincipal());
            env.put(Context.SECURITY_CREDENTIALS, getLdapConfiguration().getCredentials());
        } else {
            env.put(Context.SECURITY_AUTHENTICATION, "none");
        }
        // With SSL the provider URL is rebuilt as ldaps from host and port, replacing any provider
        // URL already put in the basic environment.
        if(getLdapConfiguration().isSSL()) {
            env.put(Context.PROVIDER_URL, "ldaps://" + getLdapConfiguration().getHost() + ":" + getLdapConfiguration().getPort());
            env.put(Context.SECURITY_PROTOCOL, "ssl");
        }
        // is_connected is set only after the context is built, so a failing bind leaves it
        // unchanged.
        dctx = new InitialLdapContext(setBinaryFields(env), controls);
        is_connected = true;
        return dctx;
    }

}
