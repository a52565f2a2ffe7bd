package com.melvaza.cssdk.filesys;

/**
 * One file of an update record.
 */
public interface CSUpdateRecordEntry extends CSRecordEntry
{
}
