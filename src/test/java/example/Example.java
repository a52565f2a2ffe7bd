package example;

import java.util.Locale;
import java.util.Properties;

import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.factory.CSFactory;
import com.melvaza.cssdk.filesys.CSStore;

/**
 * The README example: gets the factory, logs in as a user of the content-server stand-in, prints
 * who it is and the stores it sees, and ends the session.
 */
public class Example {

    /**
     * @param args not used
     * @throws Exception if a call fails
     */
    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        props.setProperty("com.melvaza.cssdk.factory.CSFactory", "com.melvaza.cssdk.factory.CSJavaFactory");
        props.setProperty("cssdk.cfg.path", "cssdk.cfg");
        CSFactory factory = CSFactory.getFactory(props);

        CSClient client = factory.getClient("jdoe", "jdoe", null, Locale.US, null, null);
        CSUser me = client.getCurrentUser();
        System.out.println("Logged in as " + me.getName() + " (master: " + me.isMaster() + "), session valid until " + client.getExpirationDate());
        for (CSStore store : client.getRoot().getStores())
            System.out.println("Store " + store.getName() + " at " + store.getVPath());

        // ----- FILE JOB: one file job (for example reading a workarea file) is added here -----

        client.endSession();
        System.out.println("Session ended, valid: " + client.isValid());
    }
}
