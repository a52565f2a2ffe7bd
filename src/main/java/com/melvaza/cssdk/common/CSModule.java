package com.melvaza.cssdk.common;

import java.util.Date;

/**
 * An installed module.
 */
public interface CSModule extends CSInstallationObject {

    /** @return the module name */
    public String getName();

    /** @return the installed version */
    public String getVersion();

    /** @return when the module was last updated */
    public Date getLastUpdateDate();

    /** @return who last updated the module */
    public String getLastUpdatedBy();
}
