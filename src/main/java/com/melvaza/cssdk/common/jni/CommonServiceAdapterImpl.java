/*
 * Declares the common-service adapter as native methods, so every call is carried out by native
 * code bound to this class at run time and none has a Java body. The JVM links each method when it
 * is first called; if no matching native library has been loaded by then, that call fails with
 * UnsatisfiedLinkError. This class loads no library itself. Callers get the single shared object
 * from instance(), and the only Java field is singleton.
 */
package com.melvaza.cssdk.common.jni;

import com.melvaza.cssdk.adapter.common.CommonServiceAdapter;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.pvt.CSInstallationData;

/**
 * Native adapter for installation and product data, reached only through instance().
 */
public class CommonServiceAdapterImpl implements CommonServiceAdapter {
    public native CSNameValuePair[] getNameValuePair(String fileName,
        String sectionName, String keyName) throws CSException;

    /**
     * Returns installation data for one named product, while getAllModules lists every module of
     * it.
     */
    public native CSInstallationData getServicePackLevel(String productName)
        throws CSException;

    public native CSInstallationData[] getAppliedPatches() throws CSException;

    public native CSInstallationData[] getAllProducts() throws CSException;

    public native CSInstallationData getProduct(String productName)
        throws CSException;

    public native CSInstallationData[] getAllModules(String productName)
        throws CSException;

    public native String getFilePath(String fileName) throws CSException;

    public native long getFileSize(String fileName) throws CSException;

    public native long getLastModifiedDate(String fileName)
        throws CSException;

    public native String readFullContent(String pathToFile) throws CSException;

    public native String readFile(String relativeFileName, long nLineNumberFrom,
        long nLineNumberTo) throws CSException;

    public native String readFileBytes(String relativeFileName,
        long offset, long readSize) throws CSException;

    public native String tail(String relativeFileName, long lines)
        throws CSException;

    public native void setUtildConfig(CSNameValuePair[] pairs) throws CSException;

    public native String getLogRotationPolicy(CSContext context, String logFileName)
        throws CSException;

    public native void setLogRotationPolicy(CSContext context, String logFileName,
        String rotationBasis, long maxSize, String sizeUnit, int backups,
        String rotationCycle) throws CSException;

    /**
     * Synchronized lazy creation, so every caller gets the same instance.
     */
    public static synchronized CommonServiceAdapterImpl instance() {
        if (singleton == null)
            singleton = new CommonServiceAdapterImpl();
        return singleton;
    }

    /**
     * Empty because there is no Java state to set up; being private keeps instance() the only way
     * to get an object.
     */
    private CommonServiceAdapterImpl() {
    }

    /**
     * Read and written only inside the synchronized instance().
     */
    private static CommonServiceAdapterImpl singleton = null;
}
