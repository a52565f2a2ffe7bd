/*
 * Holds the outcome of an update: the per-file comparison results are returned as stored, and the
 * update record, when present, is wrapped in a new CSUpdateRecordImpl on each call; toString
 * prints both.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSFileCmpResult;
import com.melvaza.cssdk.filesys.CSUpdateRecord;
import com.melvaza.cssdk.filesys.CSUpdateResult;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateResultData;

public class CSUpdateResultImpl implements CSUpdateResult {

   private RuntimeContext context;

   private CSUpdateResultData data;

   public CSUpdateResultImpl(RuntimeContext context, CSUpdateResultData data) {
      this.context = context;
      this.data = data;
   }

   public CSFileCmpResult[] getResultOfUpdate() {
      return data.getResultOfUpdate();
   }

   public CSUpdateRecord getUpdateRecord() {
      CSUpdateRecordData urData = data.getUpdateRecordData();
      // Result data without a record gives null.
      if (urData == null) {
         return null;
      }
      return new CSUpdateRecordImpl(context, urData);
   }

   public String toString() {
      StringBuffer buff = new StringBuffer();
      buff.append("\n---\n");
      buff.append(getClass().getName());
      buff.append("{\n");

      CSFileCmpResult[] sr = getResultOfUpdate();
      buff.append("resultOfSubmit=CSPathStatus[" + sr.length + "] {\n");
      // Each comparison result is written as relative path, secondary status code and message in
      // parentheses, one after another.
      for (int i = 0; i < sr.length; i++) {
         buff.append(sr[i].getAreaRelativePath() + " : " + sr[i].getSecondaryStatusCode()
                 + "  (" + sr[i].getStatusMessage() + ")");
      }
      // The record prints through CSUpdateRecordImpl.toString, or as null when absent.
      buff.append("submitRecord = " + getUpdateRecord() + "\n");
      buff.append("}\n---\n");
      return buff.toString();
   }
}
