package example;

import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.factory.CSFactory;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSPathCommentPair;
import com.melvaza.cssdk.filesys.CSSimpleFile;
import com.melvaza.cssdk.filesys.CSStore;
import com.melvaza.cssdk.filesys.CSSubmitResult;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.CSWorkarea;

import org.apache.commons.io.IOUtils;

/**
 * The README example: gets the factory, logs in as a user of the content-server stand-in, prints
 * who it is and the stores it sees, writes a file, reads it back and submits it, and ends the session.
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

        // A file job: write a file in the user's workarea, read it back, submit it to staging.
        CSWorkarea workarea = client.getWorkarea(new CSVPath("/default/main/WORKAREA/jdoe"), true);
        CSAreaRelativePath path = new CSAreaRelativePath("hello.txt");
        CSSimpleFile file = workarea.createSimpleFile(path);
        OutputStream out = file.getOutputStream(false);
        out.write("Hello from the example".getBytes("UTF-8"));
        out.close();
        System.out.println("Wrote " + file.getVPath() + ": " + IOUtils.toString(file.getInputStream(false), "UTF-8"));
        CSSubmitResult result = workarea.submitDirect("example submit", null,
                new CSPathCommentPair[] { new CSPathCommentPair(path, "first version") }, 0);
        System.out.println("Submitted " + result.getSubmitRecord().getRecordEntries().length + " file(s) to "
                + workarea.getBranch().getStaging().getVPath());

        client.endSession();
        System.out.println("Session ended, valid: " + client.isValid());
    }
}
