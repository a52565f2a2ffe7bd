package com.melvaza.cssdk.common;

/**
 * What is installed on the server: products, their modules, service packs and patches. Each
 * method returns null when the server reports nothing.
 */
public interface CSInstallationInfo {

    /**
     * @return the installed products, or null
     * @throws CSRemoteException if the server cannot be reached
     * @throws CSException on error
     */
    public CSProduct[] getAllProducts() throws CSRemoteException, CSException;

    /**
     * @param productName the product
     * @return the modules the installation lists, or null
     * @throws CSRemoteException if the server cannot be reached
     * @throws CSException on error
     */
    public CSModule[] getAllModules(String productName) throws CSRemoteException, CSException;

    /**
     * @param productName the product
     * @return the product, or null if it is not installed
     * @throws CSRemoteException if the server cannot be reached
     * @throws CSException on error
     */
    public CSProduct getProduct(String productName) throws CSRemoteException, CSException;

    /**
     * @param productName the product
     * @return the service pack installed for the product, or null
     * @throws CSRemoteException if the server cannot be reached
     * @throws CSException on error
     */
    public CSServicePack getServicePackLevel(String productName) throws CSRemoteException, CSException;

    /**
     * @return the applied patches, or null
     * @throws CSRemoteException if the server cannot be reached
     * @throws CSException on error
     */
    public CSPatch[] getAppliedPatches() throws CSRemoteException, CSException;
}
