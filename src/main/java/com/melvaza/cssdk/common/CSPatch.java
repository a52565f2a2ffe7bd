package com.melvaza.cssdk.common;

/**
 * An applied patch.
 */
public interface CSPatch extends CSInstallationObject {

    /** @return the patch ID */
    public String getID();

    /** @return the name of the service pack the patch is based on */
    public String getBaseServicePackName();
}
