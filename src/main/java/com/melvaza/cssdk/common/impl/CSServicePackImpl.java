package com.melvaza.cssdk.common.impl;

import com.melvaza.cssdk.common.CSServicePack;
import com.melvaza.cssdk.common.pvt.CSInstallationData;

/**
 * A read-only view whose getters delegate to the inherited installation data.
 */
public class CSServicePackImpl extends CSInstallationObjectImpl implements CSServicePack
{

    public CSServicePackImpl(CSInstallationData d)
    {
        super(d);
    }

    /**
     * Returns the name of this service pack, which uniquely identifies it.
     *
     * @return this service pack's name
     */
    public String getName()
    {
        return data.getName();
    }

    /**
     * Returns the name of the product this Service Pack is updating
     *
     * @return this service pack's product name
     */
    public String getProductName()
    {

        // Uses the service-pack-specific product name accessor, not a generic one.
        return data.getProductNameForSP();
    }
}
