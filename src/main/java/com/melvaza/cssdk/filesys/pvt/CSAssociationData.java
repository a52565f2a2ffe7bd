/*
 * Holds a link between two CSAssetData records, with a type string, an int direction, a
 * version-specific flag and a validity flag. equals matches type ignoring case, direction, the
 * flag and both assets through CSAssetData.equals, while equalsIgnoreType drops the type check.
 * hashCode uses only direction, the flag and the case-folded type, so records equal under equals
 * hash alike. toString shows direction 1 as "parent of" and any other value as "child of".
 */
package com.melvaza.cssdk.filesys.pvt;

public class CSAssociationData
{
    protected CSAssetData primaryAsset;

    protected CSAssetData secondaryAsset;

    // TODO: verify the types
    protected String type;

    // TODO: verify the directions
    protected int direction;

    protected boolean versionSpecific;
    
    /**
     * Only the six-argument constructor sets this; the other constructors leave it false, and it
     * takes no part in equals, equalsIgnoreType or hashCode.
     */
    protected boolean valid;
    
    /**
     * Constructs a CSAssociationData
     */
    public CSAssociationData()
    {
    }

    /**
     * Constructs a CSAssociationData from the parameters.
     */
    public CSAssociationData(CSAssetData primaryAsset,
            CSAssetData secondaryAsset, String type, int direction,
            boolean versionSpecific)
    {
        this.primaryAsset = primaryAsset;
        this.secondaryAsset = secondaryAsset;
        this.type = type;
        this.direction = direction;
        this.versionSpecific = versionSpecific;
    }

    /**
     * Constructs a CSAssociationData from the parameters.
     */
    public CSAssociationData(CSAssetData primaryAsset,
            CSAssetData secondaryAsset, String type, int direction,
            boolean versionSpecific, boolean valid)
    {
        this.primaryAsset = primaryAsset;
        this.secondaryAsset = secondaryAsset;
        this.type = type;
        this.direction = direction;
        this.versionSpecific = versionSpecific;
        this.valid = valid;
    }

    /**
     * Returns the primary asset data
     */
    public CSAssetData getPrimaryAsset()
    {
        return primaryAsset;
    }

    /**
     * Returns the secondary asset data
     */
    public CSAssetData getSecondaryAsset()
    {
        return secondaryAsset;
    }

    /**
     * Returns the type identifying the association
     */
    public String getType()
    {
        return type;
    }

    /**
     * Returns the version specific flag
     */
    public boolean isVersionSpecific()
    {
        return versionSpecific;
    }

    /**
     * Returns the direction
     */
    public int getDirection()
    {
        return direction;
    }

    public boolean isValid()
    {
        return valid;
    }
    
    public String toString()
    {
        return "Primary Asset : " + getPrimaryAsset() + "\n" //$NON-NLS-2$
                + " is " //$NON-NLS-1$
                + (getDirection() == 1 ? " parent of " : " child of ") //$NON-NLS-2$ //$NON-NLS-3$
                + "\nSecondary Asset : " + getSecondaryAsset() + "\n" //$NON-NLS-2$
                + "Type : " + getType() //$NON-NLS-1$
                + " IsValid? : " + isValid(); //$NON-NLS-1$
    }

    public boolean equals(Object compareTo)
    {
        boolean isEqual = false;
        if (compareTo instanceof CSAssociationData)
        {
            CSAssociationData comaprable = (CSAssociationData) compareTo;

            // A null type on either side makes the records unequal before any asset is compared,
            // so the equalsIgnoreCase call below never receives null.
            if ((type == null) | (comaprable.type == null))
            {
                isEqual = false;
                return isEqual;
            }
            // Asset equality comes from CSAssetData.equals, which compares UAIs ignoring case
            // (with '\' read as '/' for non-external assets) and types. This side's assets must be
            // non-null because their equals is called directly.
            boolean primaryAssetCheck = primaryAsset
                    .equals(comaprable.primaryAsset);
            boolean secondaryAssetCheck = secondaryAsset
                    .equals(comaprable.secondaryAsset);
            boolean directionCheck = direction == comaprable.direction;
            boolean typeCheck = type.equalsIgnoreCase(comaprable.type);
            boolean versionSpecificCheck = versionSpecific == comaprable.versionSpecific;
            return directionCheck & typeCheck & versionSpecificCheck
                    & primaryAssetCheck & secondaryAssetCheck;
        }
        return isEqual;
    }

    /**
     * Hashes the direction, the version specific flag and the case-folded type, which equals
     * compares.
     */
    public int hashCode()
    {
        // Assets are left out, so the hash only narrows by type, direction and flag. Example:
        // direction 1, versionSpecific true, type "Ab" gives 31+1=32, then 32*31+97=1089, then
        // 1089*31+98=33857; "aB" folds to the same characters and hashes the same.
        int hash = direction * 31 + (versionSpecific ? 1 : 0);
        if (type != null)
        {
            for (int i = 0; i < type.length(); i++)
            {
                hash = hash * 31
                        + Character.toLowerCase(Character.toUpperCase(type.charAt(i)));
            }
        }
        return hash;
    }

    /**
     * Type is not read here, so null types are allowed. Two records equal by this method can still
     * have different hashCode values, since hashCode includes the type.
     */
    public boolean equalsIgnoreType(Object compareTo)
    {
        boolean isEqual = false;
        if (compareTo instanceof CSAssociationData)
        {
            CSAssociationData comaprable = (CSAssociationData) compareTo;
            boolean directionCheck = direction == comaprable.direction;
            boolean versionSpecificCheck = versionSpecific == comaprable.versionSpecific;
            boolean primaryAssetCheck = primaryAsset
                    .equals(comaprable.primaryAsset);
            boolean secondaryAssetCheck = secondaryAsset
                    .equals(comaprable.secondaryAsset);            
            return directionCheck & versionSpecificCheck
                    & primaryAssetCheck & secondaryAssetCheck;
        }
        return isEqual;        
    }
}
