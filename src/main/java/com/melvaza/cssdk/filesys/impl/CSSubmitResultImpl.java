/*
 * Holds the outcome of a submit: the per-path statuses are returned as stored in
 * CSSubmitResultData, and the submit record, when present, is wrapped in a new CSSubmitRecordImpl
 * on each call.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSPathStatus;
import com.melvaza.cssdk.filesys.CSSubmitRecord;
import com.melvaza.cssdk.filesys.CSSubmitResult;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitResultData;

public class CSSubmitResultImpl implements CSSubmitResult {

   private RuntimeContext context;

   private CSSubmitResultData data;

   public CSSubmitResultImpl(RuntimeContext context, CSSubmitResultData data) {
      this.context = context;
      this.data = data;
   }

   public CSPathStatus[] getResultOfSubmit() {
      return data.getResultOfSubmit();
   }

   public CSSubmitRecord getSubmitRecord() {
      CSSubmitRecordData recData = data.getSubmitRecordData();
      // A result without record data gives null instead of an empty record.
      if (recData != null) {
         return new CSSubmitRecordImpl(context, recData);
      } else {
         return null;
      }
   }

   public String toString() {
      StringBuffer buff = new StringBuffer();
      buff.append("\n---\n");
      buff.append(getClass().getName());
      buff.append("{\n");

      CSPathStatus[] sr = getResultOfSubmit();
      buff.append("resultOfSubmit=CSPathStatus[" + sr.length + "] {\n");
      // Each status is written as relative path, secondary status code and message in parentheses,
      // one after another.
      for (int i = 0; i < sr.length; i++) {
         buff.append(sr[i].getAreaRelativePath() + " : " + sr[i].getSecondaryStatusCode()
                 + "  (" + sr[i].getStatusMessage() + ")");
      }
      // The nested record prints through its own toString, or as null when absent.
      buff.append("submitRecord = " + getSubmitRecord() + "\n");
      buff.append("}\n---\n");
      return buff.toString();
   }
}
