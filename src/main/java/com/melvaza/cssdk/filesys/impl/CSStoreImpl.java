/*
 * Represents one store in the file system tree as a thin client over context.filesys: each query
 * sends context.csContext and the store's vpath string to the server and wraps the reply in SDK
 * objects. The one piece of cached state is a CSStoreData, filled either by the data constructor
 * or by refreshData, which also rewrites nodeVPath from the reply and stamps lastValidatedTime.
 * Methods that need the store to exist first call the base class's forceValid, some only when
 * knownGood is false. Branch listing, freeze, thaw and record lookups go straight to the server.
 * Owner and group are not supported, and toString caches its text until the next validation.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSUnsupportedOpException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.cssdk.filesys.CSStore;
import com.melvaza.cssdk.filesys.CSSubmitRecord;
import com.melvaza.cssdk.filesys.CSUpdateRecord;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.pvt.CSBranchData;
import com.melvaza.cssdk.filesys.pvt.CSStoreData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordData;

import java.util.Calendar;
import java.util.Date;

public class CSStoreImpl extends CSNodeImpl implements CSStore {
   /**
    * Null after the vpath-only constructor until refreshData runs; getStoragePath reads it only
    * after calling forceValid.
    */
   private CSStoreData data;

   public CSStoreImpl(RuntimeContext context, String vpath) {
      super(context, vpath);
   }

   /**
    * Used when a server reply is already at hand: the vpath comes from the data, and the store
    * counts as validated at this moment, so a cached toString is reused only if it was built
    * later.
    */
   public CSStoreImpl(RuntimeContext context, CSStoreData data) {
      this(context, data.getVpath());
      this.data = data;
      lastValidatedTime = System.currentTimeMillis();
   }

   protected void refreshData() throws CSException {
      String pathStr = nodeVPath.toString();
      // Fetches fresh data for the current path, then replaces nodeVPath with the path the server
      // returned, so later calls and hashCode use the server's form of the path.
      data = context.filesys.getStoreData(context.csContext, pathStr);
      nodeVPath = FileSysUtils.makeCSVPath(context, data.getVpath());
      lastValidatedTime = System.currentTimeMillis();
   }

   /**
    * Asks the server on every call and caches nothing; the result is whatever makeBranchObjects
    * builds from the reply.
    */
   public CSBranch[] getBranches() throws CSException {
      CSBranchData[] branchData = context.filesys.getBranches(context.csContext, nodeVPath.toString());
      return FileSysUtils.makeBranchObjects(context, branchData);
   }

   public CSBranch getConfigBranch() throws CSAuthorizationException, CSObjectNotFoundException,
           CSExpiredSessionException, CSRemoteException, CSException {
      // Validates at most once while knownGood holds, then builds the config branch from
      // getConfigVPath and marks it known good.
      if (!knownGood) {
         forceValid();
      }
      CSBranchImpl configBranch = new CSBranchImpl(context, getConfigVPath().toString());
      configBranch.setKnownGood(true);
      return configBranch;
   }

   protected static final String IW_CONFIG_BRANCH_PATH_PREFIX = "/iwconfig";

   // The config branch path is the store path followed by the config prefix and the branch name, if any
   protected CSVPath getConfigVPath() {
      CSVPath configVPath = null;
      StringBuilder buffer = new StringBuilder();
      buffer.append(getVPath().getStore().toString());
      buffer.append(IW_CONFIG_BRANCH_PATH_PREFIX);
      String branchName = getVPath().getBranchName();
      // With no branch name, the path ends at the config prefix.
      if (branchName != null) {
         buffer.append(branchName);
      }
      configVPath = new CSVPath(buffer.toString());
      return configVPath;
   }

   public String getName() throws CSException {
      if (!knownGood) {
         forceValid();
      }
      return getVPath().getName();
   }

   public String getStoragePath() throws CSException {
      // Unlike getName, this validates unconditionally, so data is filled before its storage field
      // is read.
      forceValid();
      return data.getStorage();
   }

   public void freeze(int seconds) throws CSException {
      // No validation first: the seconds value goes to the server unchanged, and any failure comes
      // back as the server's CSException.
      context.filesys.freeze(context.csContext, nodeVPath.toString(), seconds);
   }

   public void thaw() throws CSException {
      context.filesys.thaw(context.csContext, nodeVPath.toString());
   }

   public void deactivate() throws CSException {
      // Validates first, so a missing store fails here before the deactivate request is sent.
      forceValid();
      context.filesys.deactivate(context.csContext, nodeVPath.toString());
   }

   public void setOwner(CSUser owner) throws CSException {
      // Stores have no owner or group here: this method and the other three owner and group
      // accessors always throw CSUnsupportedOpException with an empty message and the store's
      // path.
      throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
              "", nodeVPath.toString());
   }

   public void setGroup(CSGroup group) throws CSException {
      throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
              "", nodeVPath.toString());
   }

   public int getKind() throws CSObjectNotFoundException, CSException {
      if (!knownGood) {
         forceValid();
      }
      return CSStore.KIND;
   }

   public CSNode[] getChildren() throws CSException {
      // A store's children are exactly its branches, so each call is a server round trip.
      return getBranches();
   }

   public CSNode getParent() throws CSException {
      if (!knownGood) {
         forceValid();
      }
      // The parent is always a new root object; validation only checks that this store exists.
      return new CSRootImpl(context);
   }

   public CSVPath getVPath() {
      // Returns the field with no validation, so it may hold the caller's path until refreshData
      // rewrites it.
      return nodeVPath;
   }

   public CSUser getOwner() throws CSException {
      throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
              "", nodeVPath.toString());
   }

   public CSGroup getGroup() throws CSException {
      throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
              "", nodeVPath.toString());
   }

   public boolean isReadable() {
      return true;
   }

   public boolean equals(Object other) {
      // Equal only to an object of exactly the same runtime class. The comparison is delegated to
      // areNodesEqual with both contexts, and any Throwable it raises, including a server error,
      // yields false instead of propagating.
      if (other == null || other.getClass() != this.getClass()) {
         return false;
      } else {
         try {
            return FileSysUtils.areNodesEqual(this, (CSNode) other, this.context,
                    ((CSStoreImpl) other).context);
         } catch (Throwable t) {
            return false;
         }
      }
   }

   public int hashCode() {
      // Hashes the vpath string, which refreshData may replace, so the hash follows the path as
      // last set.
      return getVPath().toString().hashCode();
   }

   public Date getFreezeExpiration() throws CSException {
      forceValid();
      java.util.Calendar cal = context.filesys.getStoreFreezeExpirationTime(context.csContext,
              nodeVPath.toString());
      // A missing calendar or a time before the epoch means there is no freeze expiration, and
      // null is returned.
      if (cal == null || cal.getTimeInMillis() < 0) {
         return null;
      } else {
         return cal.getTime();
      }
   }

   public int getState() throws CSException {
      forceValid();
      return context.filesys.getStoreState(context.csContext, nodeVPath.toString());
   }

   public CSSubmitRecord getSubmitRecord(String id) throws CSException {
      // No validation or caching: each call asks the server for the record with this id under this
      // store and wraps the reply in a new object.
      CSSubmitRecordData datum = context.filesys.getSubmitRecord(context.csContext,
              getVPath().toString(), id);
      return new CSSubmitRecordImpl(context, datum);
   }

   public CSUpdateRecord getUpdateRecord(String id) throws CSException {
      CSUpdateRecordData datum = context.filesys.getUpdateRecord(context.csContext,
              getVPath().toString(), id);
      return new CSUpdateRecordImpl(context, datum);
   }

   public boolean isValid() {
      try {
         // Only a CSException from forceValid counts as invalid; unchecked exceptions still
         // propagate.
         forceValid();
      } catch (CSException csf) {
         return false;
      }
      return true;
   }

   /**
    * Cached toString text and the time it was built; it is reused only while it is newer than
    * lastValidatedTime.
    */
   protected String stringRep = null;
   protected long lastStringCreatedTime = 0;

   public String toString() {
      try {
         forceValid();
      } catch (Exception e) {
         return getClass().getName() + ":String conversion ERROR:";
      }
      // The test is strictly newer: validated at 1000 and built at 1000 means rebuild, while built
      // at 1001 means reuse.
      if (lastStringCreatedTime > this.lastValidatedTime && stringRep != null) {
         return stringRep;
      }
      try {
         StringBuffer buff = new StringBuffer();

         buff.append("\n---\n");
         buff.append(getClass().getName());
         buff.append("{\n");
         // getName and getStoragePath each validate again; any failure falls to the error text
         // below and leaves the old cache unchanged.
         buff.append("name=" + getName() + "\n");
         buff.append("storagePath=" + getStoragePath() + "\n");

         buff.append("vpath=" + this.getVPath().toString() + "\n");
         buff.append("}\n---\n");
         stringRep = buff.toString();
         lastStringCreatedTime = System.currentTimeMillis();
         return stringRep;
      } catch (Exception e) {
         return getClass().getName() + ":String conversion ERROR:";
      }
   }

}
