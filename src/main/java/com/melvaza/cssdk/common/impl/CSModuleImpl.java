package com.melvaza.cssdk.common.impl;

import com.melvaza.cssdk.common.CSModule;
import com.melvaza.cssdk.common.pvt.CSInstallationData;

import java.util.Date;

/**
 * A read-only view whose getters delegate to the inherited installation data.
 */
public class CSModuleImpl extends CSInstallationObjectImpl implements CSModule
{
    /**
     * @param d the installation data of the module
     */
    public CSModuleImpl(CSInstallationData d)
    {
        super(d);
    }

    /** @return the module name */
    public String getName()
    {
        return data.getName();
    }

    /** @return the installed version */
    public String getVersion()
    {
        return data.getVersion();
    }

    /** @return when the module was last updated */
    public Date getLastUpdateDate()
    {
        return data.getLastUpdateDate();
    }

    /** @return who last updated the module */
    public String getLastUpdatedBy()
    {
        return data.getLastUpdatedBy();
    }
}
