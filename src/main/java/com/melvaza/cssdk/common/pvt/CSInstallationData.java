/*
 * Holds one set of installation details as a plain value object: the twelve-argument constructor
 * fills every field, and the getters return them unchanged, with no checks or defaults applied.
 */
package com.melvaza.cssdk.common.pvt;

import java.util.Date;

public class CSInstallationData
{
	protected String  name ;	
	protected String  visibleName ;
	protected String  installHome ;
	protected Date    installDate ;
	protected String  installBy ;
    protected String  uninstaller ;
	protected String  version ;
	protected Date	  lastUpdateDate ;
	protected String  lastUpdatedBy;
	protected String  productNameForSP;
	protected String  id;
	protected String  baseServicePackName;

	/**
	 * The no-argument constructor leaves every field null. The fields are protected, so only
	 * subclasses or classes in this package can fill them afterwards.
	 */
	public CSInstallationData(){}
	
    /**
     * visibleName comes first and name second, the reverse of the field order, so swapping these
     * two String arguments still compiles and leaves the values crossed.
     */
    public CSInstallationData( String visibleName, 
			               String name,
			               String installHome,
		                   Date   installDate,
		                   String installBy, 
		                   String uninstaller,
						   String version,							   
						   Date   lastUpdateDate,
						   String lastUpdatedBy,
						   String productNameForSP,
						   String id,
						   String baseServicePackName )
	{
		this.visibleName = visibleName ;
		this.name = name ;
		this.installHome = installHome ;
		this.installDate = installDate ;
		this.installBy = installBy ;
		this.uninstaller = uninstaller ;
		this.version = version;
		this.lastUpdateDate =lastUpdateDate;
		this.lastUpdatedBy = lastUpdatedBy;
		this.productNameForSP=productNameForSP;
		this.id=id;
		this.baseServicePackName=baseServicePackName;
	}

	public String getVisibleName()
	{
		return visibleName;
	}
   
	public String getInstallHome()
	{
		return installHome;
	}

	/**
	 * The same Date object that was stored is returned, so a caller that mutates it changes this
	 * object's state as well, and the same holds for getLastUpdateDate.
	 */
	public Date  getInstallDate()
	{
		return installDate;
	}

	public String getInstallBy()
	{
		return installBy;
	}

	public String getUninstaller()
	{
		return uninstaller;
	}

	public String getName()
	{
		return name;
	}
	
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public String getVersion() {
		return version;
	}

	public String getId() {
		return id;
	}
	public String getBaseServicePackName() {
		return baseServicePackName;
	}
	
	public String getProductNameForSP() {
		return productNameForSP;
	}	

}
