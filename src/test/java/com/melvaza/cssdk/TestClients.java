package com.melvaza.cssdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import com.melvaza.cssdk.access.CSPrincipal;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.factory.CSFactory;

/**
 * The start every test goes through, as a program does: CSFactory.getFactory with the Java
 * factory and the project's cssdk.cfg, then a client for a user of the content-server stand-in.
 */
public final class TestClients {

    private TestClients() {
    }

    /** The Java factory, configured by the project's cssdk.cfg. */
    public static CSFactory factory() throws Exception {
        Properties props = new Properties();
        props.setProperty("com.melvaza.cssdk.factory.CSFactory", "com.melvaza.cssdk.factory.CSJavaFactory");
        props.setProperty("cssdk.cfg.path", "cssdk.cfg");
        return CSFactory.getFactory(props);
    }

    /** A client logged in with a user name and password of the stand-in's settings. */
    public static CSClient login(String user, String password) throws Exception {
        return factory().getClient(user, password, null, Locale.US, null, null);
    }

    /** The names of the users or groups an iterator hands out, in order. */
    public static List<String> names(Iterator<?> it) {
        List<String> out = new ArrayList<String>();
        while (it.hasNext())
            out.add(((CSPrincipal) it.next()).getName());
        return out;
    }
}
