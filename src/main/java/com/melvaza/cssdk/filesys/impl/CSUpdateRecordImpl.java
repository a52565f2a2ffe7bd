/*
 * Wraps one CSUpdateRecordData and builds SDK objects from it on demand. Id, date and count pass
 * through. Areas and user are rebuilt from stored paths and user data on every call.
 * getRecordEntries queries the server with the target area path and the record id. Nothing is
 * cached.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.impl.CSUserImpl;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSRecordEntry;
import com.melvaza.cssdk.filesys.CSUpdateRecord;
import com.melvaza.cssdk.filesys.CSUpdateRecordEntry;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordEntryData;

import java.util.Date;

public class CSUpdateRecordImpl implements CSUpdateRecord {

   private RuntimeContext context;

   private CSUpdateRecordData data;

   public CSUpdateRecordImpl(RuntimeContext context, CSUpdateRecordData data) {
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
    * Entries are fetched by record id within the target area. The array is sized from the server's
    * reply, and the loop runs over every entry in that reply.
    */
   public CSRecordEntry[] getRecordEntries() throws CSException {
      // Entries keep the reply's order, and an empty reply gives an empty array.
      CSUpdateRecordEntryData[] entryData = context.filesys.getUpdateRecordEntriesForWorkarea(context.csContext, data.getTargetAreaVPath(), data.getId());
      CSUpdateRecordEntry entries[] = new CSUpdateRecordEntry[entryData.length];
      for (int i = 0; i < entryData.length; i++) {
         entries[i] = new CSUpdateRecordEntryImpl(context, entryData[i]);
      }
      return entries;
   }

   public CSArea getSourceArea() {
      String srcAreaVPath = data.getSourceAreaVPath();
      // An absent source area is returned as null instead of being passed to makeCSVPath.
      if (srcAreaVPath == null) {
         return null;
      }
      return FileSysUtils.convertAreaVPathToCSArea(context,
              FileSysUtils.makeCSVPath(context, srcAreaVPath));
   }

   public CSArea getTargetArea() {
      // The target path is used without a null check, unlike the source area.
      return FileSysUtils.convertAreaVPathToCSArea(context, FileSysUtils.makeCSVPath(context, data.getTargetAreaVPath()));
   }

   public CSUser getUser() {
      return CSUserImpl.makeCSUser(context, data.getUser());
   }

   public String toString() {
      StringBuffer buff = new StringBuffer();
      buff.append("\n---\n");
      buff.append(getClass().getName());
      buff.append("{\n");

      buff.append("id=" + getId() + "\n");
      buff.append("numberOfEntries=" + getNumberOfEntries() + "\n");
      // Prints null for the source area when the record has none.
      CSArea area = getSourceArea();
      CSVPath path = (area != null) ? area.getVPath() : null;
      buff.append("sourceArea=" + path + "\n");
      buff.append("user=" + getUser() + "\n");
      buff.append("date=" + getDate() + "\n");

      buff.append("}\n---\n");
      return buff.toString();
   }

}
