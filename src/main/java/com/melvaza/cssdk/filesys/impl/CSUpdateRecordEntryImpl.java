/*
 * Read-only view of one update record entry: the type and forced flag come straight from
 * CSUpdateRecordEntryData, and getFile builds a new node each call.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSUpdateRecordEntry;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordEntryData;

public class CSUpdateRecordEntryImpl implements CSUpdateRecordEntry {

   private CSUpdateRecordEntryData data;

   private RuntimeContext context;

   public CSUpdateRecordEntryImpl(RuntimeContext context, CSUpdateRecordEntryData data) {
      this.data = data;
      this.context = context;
   }

   public CSFile getFile() {
      // The node kind comes from the entry's file type, and the cast to CSFile fails if that type
      // maps to a non-file node.
      return (CSFile) FileSysUtils.makeCSNode(context,
              data.getFileVPath(), data.getFileType());
   }

   public int getType() {
      return data.getType();
   }

   public boolean isForced() {
      return data.isForced();
   }

   public String toString() {
      StringBuffer buff = new StringBuffer();
      buff.append("\n---\n");
      buff.append(getClass().getName());
      buff.append("{\n");

      // Builds a new file node only to print its path.
      buff.append("file=" + getFile().getVPath() + "\n");
      buff.append("forced=" + isForced() + "\n");
      buff.append("type=" + getType() + "\n");

      buff.append("}\n---\n");
      return buff.toString();
   }
}
