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

   private static CommonServiceSciImpl sci_Impl = null;

   private static CommonServiceAdapterImpl singleton = null;

   /**
    * Recommended singleton access to this object.
    */
   public static synchronized CommonServiceAdapterImpl instance()
   {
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

   public CSNameValuePair[] getNameValuePair(String category, String productName, String version)
         throws CSException
   {
      return sci_Impl.getNameValuePair( category, productName, version);
   }

   public CSInstallationData getProduct(String productName) throws CSException
   {
      return sci_Impl.getProduct( productName);
   }

   public CSInstallationData getServicePackLevel(String productName) throws CSException
   {
      return sci_Impl.getServicePackLevel( productName);
   }

   public String getFilePath(String productLabel) throws CSException
   {
      return sci_Impl.getFilePath( productLabel);
   }

   public long getFileSize(String absoluteFileName) throws CSException
   {
      return sci_Impl.getFileSize( absoluteFileName);
   }

   public long getLastModifiedDate(String absoluteFileName) throws CSException
   {
      return sci_Impl.getLastModifiedDate( absoluteFileName);
   }

   public String readFullContent(String pathToFile) throws CSException
   {
      return sci_Impl.readFullContent( pathToFile);
   }

   public String readFile(String relativeFileName, long nLineNumberFrom, long nLineNumberTo)
         throws CSException
   {
      return sci_Impl.readFile( relativeFileName, nLineNumberFrom, nLineNumberTo);
   }

   public String readFileBytes(String relativeFileName, long nLineNumberFrom, long nLineNumberTo)
         throws CSException
   {
      return sci_Impl.readFileBytes( relativeFileName, nLineNumberFrom, nLineNumberTo);
   }

   public String tail(String relativeFileName, long nLineNumberTo) throws CSException
   {
      return sci_Impl.tail( relativeFileName, nLineNumberTo);
   }

   public void setUtildConfig(CSNameValuePair[] pairs) throws CSException
   {
      sci_Impl.setUtildConfig( pairs);
   }

   public String getLogRotationPolicy(CSContext context, String serverId) throws CSException
   {
      return sci_Impl.getLogRotationPolicy( context, serverId);
   }

   public void setLogRotationPolicy(CSContext context, String serverId, String logName,
         long interval, String scheduleUnit, int backups, String archivePath) throws CSException
   {
      sci_Impl.setLogRotationPolicy( context, serverId, logName, interval, scheduleUnit, backups,
            archivePath);
   }

}
