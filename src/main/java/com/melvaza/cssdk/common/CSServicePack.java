package com.melvaza.cssdk.common;

/**
 * An installed service pack.
 */
public interface CSServicePack extends CSInstallationObject {

    /** @return the service pack name */
    public String getName();

    /** @return the name of the product the service pack updates */
    public String getProductName();
}
