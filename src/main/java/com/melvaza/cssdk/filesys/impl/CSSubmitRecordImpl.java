/*
 * Wraps one CSSubmitRecordData from the server and turns its raw fields into SDK objects on
 * demand. Plain getters pass data through. The area, user and edition getters build new objects
 * from stored paths and user data on every call. getRecordEntries makes a server call keyed by the
 * target area and the record id. Nothing is cached, so repeated calls repeat the work.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.impl.CSUserImpl;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSEdition;
import com.melvaza.cssdk.filesys.CSRecordEntry;
import com.melvaza.cssdk.filesys.CSSubmitRecord;
import com.melvaza.cssdk.filesys.CSSubmitRecordEntry;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordEntryData;

import java.util.Date;

public class CSSubmitRecordImpl implements CSSubmitRecord {

   private RuntimeContext context;

   private CSSubmitRecordData data;

   public CSSubmitRecordImpl(RuntimeContext context, CSSubmitRecordData data) {
      this.data = data;
      this.context = context;
   }

   public String getId() {
      return data.getId();
   }

   public java.util.Date getDate() {
      return data.getDate();
   }

   public int getNumberOfEntries() {
      return data.getNumberOfEntries();
   }

   /**
    * Entries are looked up by record id within the target area. The array length and the loop
    * count both come from the server's reply.
    */
   public CSRecordEntry[] getRecordEntries() throws CSException {
      // Each reply element becomes one entry object in the same order, and an empty reply gives an
      // empty array.
      String tarAreaVPath = data.getTargetAreaVPath();
      CSSubmitRecordEntryData[] entryData = context.filesys.getSubmitRecordEntriesForWorkarea(context.csContext, tarAreaVPath, data.getId());
      CSSubmitRecordEntry entries[] = new CSSubmitRecordEntry[entryData.length];
      for (int i = 0; i < entryData.length; i++) {
         entries[i] = new CSSubmitRecordEntryImpl(context, entryData[i]);
      }
      return entries;
   }

   public CSArea getSourceArea() {
      String srcAreaVPath = data.getSourceAreaVPath();
      // A record may lack a source area; null is returned instead of passing null to makeCSVPath.
      if (srcAreaVPath == null) {
         return null;
      }
      return FileSysUtils.convertAreaVPathToCSArea(context, FileSysUtils.makeCSVPath(context, srcAreaVPath));
   }

   public CSArea getTargetArea() {
      // Unlike the source area, the target path is used without a null check.
      return FileSysUtils.convertAreaVPathToCSArea(context, FileSysUtils.makeCSVPath(context, data.getTargetAreaVPath()));
   }

   public CSUser getUser() {
      return CSUserImpl.makeCSUser(context, data.getUser());
   }


   public String getComment() {
      return data.getComment();
   }

   public String getInfoComment() {
      return data.getInfoComment();
   }

   public CSEdition getEdition() {
      String path = data.getEditionVPath();
      if (path != null) {
         // Passes the fixed node type 11 to makeCSNode and casts the result; a record with no
         // edition path gives null.
         return (CSEdition) FileSysUtils.makeCSNode(context, path, 11);
      } else {
         return null;
      }
   }

   public String toString() {
      StringBuffer buff = new StringBuffer();
      buff.append("\n---\n");
      buff.append(getClass().getName());
      buff.append("{\n");

      buff.append("id=" + getId() + "\n");
      buff.append("numberOfEntries=" + getNumberOfEntries() + "\n");
      // The source area may be absent, in which case its path prints as null; the user prints
      // through its own toString.
      CSArea area = getSourceArea();
      CSVPath path = (area != null) ? area.getVPath() : null;
      buff.append("sourceArea=" + path + "\n");
      buff.append("user=" + getUser() + "\n");
      buff.append("comment=" + getComment() + "\n");
      buff.append("infoComment=" + getInfoComment() + "\n");
      buff.append("date=" + getDate() + "\n");

      buff.append("}\n---\n");
      return buff.toString();
   }

}
