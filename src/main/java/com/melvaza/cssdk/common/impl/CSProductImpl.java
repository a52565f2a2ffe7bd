package com.melvaza.cssdk.common.impl;

import com.melvaza.cssdk.common.CSProduct;
import com.melvaza.cssdk.common.pvt.CSInstallationData;

import java.util.Date;

/**
 * A read-only view whose getters delegate to the inherited installation data.
 */
public class CSProductImpl extends CSInstallationObjectImpl implements CSProduct
{
    /**
     * @param d the installation data of the product
     */
    public CSProductImpl(CSInstallationData d)
    {
        super(d);
    }

    /** @return the product name */
    public String getName()
    {
        return data.getName();
    }

    /** @return the installed version */
    public String getVersion()
    {
        return data.getVersion();
    }

    /** @return when the product was last updated */
    public Date getLastUpdateDate()
    {
        return data.getLastUpdateDate();
    }

    /** @return who last updated the product */
    public String getLastUpdatedBy()
    {
        return data.getLastUpdatedBy();
    }
}
