/*
 * Answers install queries by calling the common service on the shared context and wrapping each
 * returned CSInstallationData record in a product, module, service-pack or patch object. The array
 * methods return null, not an empty array, when the service returns null or nothing, and the
 * single-item methods return null for a null record. No results are cached, so each call goes to
 * the service again.
 */
package com.melvaza.cssdk.common.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSInstallationInfo;
import com.melvaza.cssdk.common.CSModule;
import com.melvaza.cssdk.common.CSPatch;
import com.melvaza.cssdk.common.CSProduct;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSServicePack;
import com.melvaza.cssdk.common.pvt.CSInstallationData;

/**
 * CSInstallationInfo implementation class
 *
 */
public class CSInstallationInfoImpl implements CSInstallationInfo {
  protected RuntimeContext context;

  public CSInstallationInfoImpl(RuntimeContext context) {
    this.context = context;
  }

  public CSProduct[] getAllProducts() throws CSRemoteException, CSException
  {
    // Each record maps one-to-one, in order, to a CSProductImpl in the result.
    CSInstallationData[] installationData = context.commonservice.getAllProducts();
    if (installationData == null || installationData.length == 0) return null;
    CSProduct[] products = new CSProduct[installationData.length];
    for (int i=0; i < installationData.length; i++ )
    {
      products[i] = new CSProductImpl(installationData[i]) ;
    }
    return products;
  }


  public CSModule[] getAllModules(String productName) throws CSRemoteException, CSException
  {
    // The product name is passed to the service as it is; its records become CSModuleImpl objects
    // in the same order.
    CSInstallationData[] installationData = context.commonservice.getAllModules(productName);
    if (installationData == null || installationData.length == 0) return null;
    CSModule[] modules = new CSModule[installationData.length];
    for (int i=0; i < installationData.length; i++ )
    {
      modules[i] = new CSModuleImpl(installationData[i]);
    }
    return modules;
  }


  public CSProduct getProduct(String productName) throws CSRemoteException, CSException
  {
    CSInstallationData installationData = context.commonservice.getProduct(productName);
    if (installationData == null) return null;
    return new CSProductImpl(installationData);
  }


  /**
   * A null record from the service gives null, not an empty service pack.
   */
  public CSServicePack getServicePackLevel(String productName)
  		throws CSRemoteException, CSException {
	  CSInstallationData installationData =	context.commonservice.getServicePackLevel(productName);
	  if (installationData == null) return null;
	  return new CSServicePackImpl(installationData);
  }

  public CSPatch[] getAppliedPatches() throws CSRemoteException, CSException
  {
    // Like getAllProducts, but wraps each record as a CSPatchImpl.
    CSInstallationData[] installationData	=	context.commonservice.getAppliedPatches();
    if (installationData == null || installationData.length == 0) return null;
    CSPatch[] patches = new CSPatch[installationData.length];
    for (int i=0; i < installationData.length; i++ )
    {
      patches[i] =	new CSPatchImpl(installationData[i]);
    }
	return patches;
  }
}
