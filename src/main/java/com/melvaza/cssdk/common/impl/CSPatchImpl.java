package com.melvaza.cssdk.common.impl;

import com.melvaza.cssdk.common.CSPatch;
import com.melvaza.cssdk.common.pvt.CSInstallationData;

/**
 * CSPatchImpl is an implementation of the CSPatch interface.
 *
 */
public class CSPatchImpl extends CSInstallationObjectImpl implements CSPatch
{
    /**
     * Constructor for CSPatchImpl
     *
     * @param installationData a CSInstallationData to provide installation information about this patch
     */
    public CSPatchImpl(CSInstallationData installationData)
    {
        // The getters below read from the inherited data field, not from any state of their own.
        super(installationData);
    }

    /**
     * The logical ID of the object.
     *
     * @return the logical ID
     */
    public String getID()
    {
        return data.getId();
    }

    /**
     * Returns the name of the service pack that this patch is based on
     *
     * @return the service pack name
     */
    public String getBaseServicePackName()
    {
        // Comes straight from the installation data; nothing is computed here.
        return data.getBaseServicePackName();
    }
}
