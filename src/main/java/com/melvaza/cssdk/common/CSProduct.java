package com.melvaza.cssdk.common;

import java.util.Date;

/**
 * An installed product.
 */
public interface CSProduct extends CSInstallationObject {

    /** @return the product name */
    public String getName();

    /** @return the installed version */
    public String getVersion();

    /** @return when the product was last updated */
    public Date getLastUpdateDate();

    /** @return who last updated the product */
    public String getLastUpdatedBy();
}
