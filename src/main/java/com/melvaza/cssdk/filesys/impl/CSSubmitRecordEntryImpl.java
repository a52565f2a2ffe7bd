/*
 * Read-only view of one submit record entry: the getters read straight from the wrapped
 * CSSubmitRecordEntryData, and getFile builds a new node from the entry's path and file type on
 * each call.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSSubmitRecordEntry;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordEntryData;

public class CSSubmitRecordEntryImpl implements CSSubmitRecordEntry {

   private CSSubmitRecordEntryData data;

   private RuntimeContext context;

   public CSSubmitRecordEntryImpl(RuntimeContext context, CSSubmitRecordEntryData data) {
      this.data = data;
      this.context = context;
   }

   public CSFile getFile() {
      // The node kind comes from the entry's file type and the result is cast to CSFile, so a type
      // that maps to a non-file node fails with ClassCastException.
      return (CSFile) FileSysUtils.makeCSNode(context, data.getFileVPath(), data.getFileType());
   }

   public int getType() {
      return data.getType();
   }

   public boolean isForced() {
      return data.isForced();
   }

   public String getComment() {
      return data.getComment();
   }

   public String toString() {
      StringBuffer buff = new StringBuffer();
      buff.append("\n---\n");
      buff.append(getClass().getName());
      buff.append("{\n");

      buff.append("comment=" + getComment() + "\n");
      // Builds a new file node only to print its path.
      buff.append("file=" + getFile().getVPath() + "\n");
      buff.append("forced=" + isForced() + "\n");
      buff.append("type=" + getType() + "\n");

      buff.append("}\n---\n");
      return buff.toString();
   }

}
