// Stand-in for the installer library's inventory (com.melvaza.wcm.install.util): reads the install inventory XML of the server-files folder.
package com.melvaza.wcm.install.util;

import com.melvaza.serverutils100.utild.UtildClient;
import com.melvaza.serverutils100.utild.UtildConfigProp;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What is installed on this machine: the products and modules of the install inventory (utild key
 * "iwovinventoryxml"), each with its home folder.
 */
public class InstallerInventory
{
    /**
     * Returns the home folder of the installed product or module of that name; a relative home is
     * taken from the server-files folder.
     */
    public String getComponentHomeDirectory(String component) throws InstallException
    {
        Document inventory;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            inventory = factory.newDocumentBuilder().parse(
                    new ByteArrayInputStream(UtildClient.readFileToBytes("iwovinventoryxml", 0)));
        }
        catch (Exception e)
        {
            throw new InstallException("Cannot read the install inventory: " + e.getMessage(), e);
        }
        for (String tag : new String[] { "product", "module" })
        {
            NodeList elements = inventory.getElementsByTagName(tag);
            for (int i = 0; i < elements.getLength(); i++)
            {
                Element element = (Element) elements.item(i);
                String home = element.getAttribute("home");
                if (element.getAttribute("name").equals(component) && home.length() > 0)
                {
                    File dir = new File(home);
                    if (!dir.isAbsolute())
                        dir = new File(UtildConfigProp.getInstance().getServerDir(), home);
                    return dir.getAbsolutePath();
                }
            }
        }
        throw new InstallException(component + " is not installed", null);
    }
}
