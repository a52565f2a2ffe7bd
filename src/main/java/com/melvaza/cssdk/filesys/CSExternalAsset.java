/*
 * Adds an int version accessor to the CSAssociatable contract.
 */
package com.melvaza.cssdk.filesys;

public interface CSExternalAsset extends CSAssociatable {

    public int getVersion();
    
}
