// Stand-in for the Saxon-PE transformer factory (com.saxonica.config), handing on to Saxon-HE once licensed.
package com.saxonica.config;

import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.trans.LicenseException;

/**
 * A Saxon-HE transformer factory working with a given configuration. It needs a professional licence,
 * checked by the configuration; the stand-in configuration has none, so it is always refused.
 */
public class ProfessionalTransformerFactory extends TransformerFactoryImpl
{
    /**
     * Creates a factory using the configuration.
     *
     * @throws LicenseException when the configuration holds no professional licence
     */
    public ProfessionalTransformerFactory(ProfessionalConfiguration config)
    {
        super(config);
        config.requireProfessionalLicense("the professional transformer factory");
    }
}
