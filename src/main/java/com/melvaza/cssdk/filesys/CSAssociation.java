/*
 * Describes one typed link between two associatable objects. It exposes the two ends both as
 * primary and secondary and as parent and child, along with the link's type, direction and
 * version-specific flag.
 */
package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.common.CSException;

public interface CSAssociation {

    public CSAssociatable getPrimary() throws CSException;
    public CSAssociatable getSecondary() throws CSException;

    public String getType();
    public boolean isVersionSpecific();
    public int getDirection();

    public CSAssociatable getParent() throws CSException;
    public CSAssociatable getParent(boolean latestRevisionOnly) throws CSException;
    public CSAssociatable getChild() throws CSException;
    public CSAssociatable getChild(boolean latestRevisionOnly) throws CSException;

    public boolean isValid();

    public void delete() throws CSException;
}
