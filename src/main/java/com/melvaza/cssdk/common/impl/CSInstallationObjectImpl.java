/*
 * Exposes one install record's name, home directory, installer, date and uninstaller by reading
 * them straight from the wrapped CSInstallationData, with nothing copied or checked.
 */
package com.melvaza.cssdk.common.impl;

import com.melvaza.cssdk.common.CSInstallationObject;
import com.melvaza.cssdk.common.pvt.CSInstallationData;

import java.util.Date;

/**
 *
 * A generic supertype for all classes that store a unit of installed server information .
 *
 */
public class CSInstallationObjectImpl implements CSInstallationObject {
	
	protected CSInstallationData data;

	public CSInstallationObjectImpl(CSInstallationData data)
	{
		this.data = data;
	}

	public String getVisibleName() {
		return data.getVisibleName();
	}

	public String getInstallHome() {
		return data.getInstallHome();
	}

	public String getInstalledBy() {
		// Reads the record's getInstallBy value under the getInstalledBy name.
		return data.getInstallBy();
	}

	public Date getInstallDate() {
		return data.getInstallDate();
	}

	public String getUninstaller() {
		return data.getUninstaller();
	}
	

}
