package com.melvaza.cssdk.common;

import java.util.Date;

/**
 * A unit of installed server software (product, module, service pack or patch).
 */
public interface CSInstallationObject {

    /** @return the display name */
    public String getVisibleName();

    /** @return the installation directory */
    public String getInstallHome();

    /** @return who installed it */
    public String getInstalledBy();

    /** @return when it was installed */
    public Date getInstallDate();

    /** @return the uninstaller */
    public String getUninstaller();
}
