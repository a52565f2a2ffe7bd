// Stand-in for the Saxon-PE configuration (com.saxonica.config), handing on to Saxon-HE; it accepts no licence key.
package com.saxonica.config;

import java.io.BufferedReader;

import net.sf.saxon.Configuration;
import net.sf.saxon.trans.LicenseException;

/**
 * A Saxon-HE configuration under the professional name. No licence can be supplied, so whatever
 * requires one stays refused.
 */
public class ProfessionalConfiguration extends Configuration
{
    /**
     * Creates a new configuration of this class.
     */
    public static Configuration newConfiguration()
    {
        return new ProfessionalConfiguration();
    }

    /**
     * Refuses every licence key, unread.
     *
     * @throws LicenseException always
     */
    public void supplyLicenseKey(BufferedReader reader)
    {
        throw new LicenseException("Licence key refused: this configuration accepts no licence",
                LicenseException.INVALID);
    }
}
