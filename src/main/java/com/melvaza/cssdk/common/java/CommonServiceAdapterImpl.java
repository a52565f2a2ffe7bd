/*
 * Implements the common-service adapter in plain Java by handing each call to a
 * CommonServiceSciImpl, so results, exceptions and side effects are those of that class. Callers
 * get the one instance through instance(), whose first call runs the private constructor and so
 * creates the shared sci_Impl. After that, each interface method is a single call on that field.
 * The methods keep no state of their own and, apart from instance(), are not synchronized, so
 * concurrent callers reach sci_Impl at the same time.
 */
package com.melvaza.cssdk.common.java;

import com.melvaza.cssdk.adapter.common.CommonServiceAdapter;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.pvt.CSInstallationData;
import com.melvaza.cssdk.sci.common.CommonServiceSciImpl;

/**
 * Thin pass-through: every method forwards its arguments unchanged to the one CommonServiceSciImpl
 * held in sci_Impl.
 */
public class CommonServiceAdapterImpl implements CommonServiceAdapter
{
   private CommonServiceAdapterImpl()
   {
      // The constructor is private and only instance() calls it, so sci_Impl is always set before
      // any method here can run.
      sci_Impl = new CommonServiceSciImpl();
   }

   /**
    * Static, yet filled in by the constructor; because instance() builds at most one adapter, it
    * is assigned exactly once.
    */
   private static CommonServiceSciImpl sci_Impl = null;

   /**
    * Stays null until the first instance() call; every later call returns this same object.
    */
   private static CommonServiceAdapterImpl singleton = null;

   /**
    * Recommended singleton access to this object.
    */
   public static synchronized CommonServiceAdapterImpl instance()
   {
      // The check runs inside the synchronized method, so two threads arriving together cannot
      // both see null, build two adapters and replace sci_Impl twice.
      if ( singleton == null )
         singleton = new CommonServiceAdapterImpl();
      return singleton;
   }

   public CSInstallationData[] getAllModules(String productName) throws CSException
   {
      return sci_Impl.getAllModules( productName);
   }

   public CSInstallationData[] getAllProducts() throws CSException
   {
      return sci_Impl.getAllProducts( );
   }

   public CSInstallationData[] getAppliedPatches() throws CSException
   {
      return sci_Impl.getAppliedPatches( );
   }

   public CSNameValuePair[] getNameValuePair(String fileName, String sectionName, String keyName)
         throws CSException
   {
      return sci_Impl.getNameValuePair( fileName, sectionName, keyName);
   }

   public CSInstallationData getProduct(String productName) throws CSException
   {
      return sci_Impl.getProduct( productName);
   }

   public CSInstallationData getServicePackLevel(String productName) throws CSException
   {
      return sci_Impl.getServicePackLevel( productName);
   }

   public String getFilePath(String fileName) throws CSException
   {
      return sci_Impl.getFilePath( fileName);
   }

   public long getFileSize(String fileName) throws CSException
   {
      return sci_Impl.getFileSize( fileName);
   }

   public long getLastModifiedDate(String fileName) throws CSException
   {
      return sci_Impl.getLastModifiedDate( fileName);
   }

   public String readFullContent(String pathToFile) throws CSException
   {
      return sci_Impl.readFullContent( pathToFile);
   }

   /**
    * The line range is not checked here; both bounds reach CommonServiceSciImpl as given.
    */
   public String readFile(String relativeFileName, long nLineNumberFrom, long nLineNumberTo)
         throws CSException
   {
      return sci_Impl.readFile( relativeFileName, nLineNumberFrom, nLineNumberTo);
   }

   /**
    * offset and readSize are not validated here, and the bytes read come back as a String.
    */
   public String readFileBytes(String relativeFileName, long offset, long readSize)
         throws CSException
   {
      return sci_Impl.readFileBytes( relativeFileName, offset, readSize);
   }

   public String tail(String relativeFileName, long lines) throws CSException
   {
      return sci_Impl.tail( relativeFileName, lines);
   }

   /**
    * The pairs array is handed over as the same reference, not a copy.
    */
   public void setUtildConfig(CSNameValuePair[] pairs) throws CSException
   {
      sci_Impl.setUtildConfig( pairs);
   }

   public String getLogRotationPolicy(CSContext context, String logFileName) throws CSException
   {
      return sci_Impl.getLogRotationPolicy( context, logFileName);
   }

   public void setLogRotationPolicy(CSContext context, String logFileName, String rotationBasis,
         long maxSize, String sizeUnit, int backups, String rotationCycle) throws CSException
   {
      sci_Impl.setLogRotationPolicy( context, logFileName, rotationBasis, maxSize, sizeUnit, backups,
            rotationCycle);
   }

}
