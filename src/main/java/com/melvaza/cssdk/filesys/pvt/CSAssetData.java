package com.melvaza.cssdk.filesys.pvt;

/**
 * Identifies an asset by its UAI, version and type.
 */
public class CSAssetData
{
    /////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    /////////////////////////////////////////////////////////////////////////
    public static final int TYPE_EXTERNAL = 0;

    /**
     * TYPE_TEAMSITE is the default type of a new instance. Clearing the flag in either setExternal
     * or setMissing returns the type to this value.
     */
    public static final int TYPE_TEAMSITE = 1;

    /**
     * An instance holds exactly one type, so isExternal and isMissing are never both true.
     */
    public static final int TYPE_MISSING = 2;

    /////////////////////////////////////////////////////////////////////////
    // FIELDS
    /////////////////////////////////////////////////////////////////////////
    // UAI of the Asset
    protected String uai;

    // Version of the Asset
    protected int version;

    // type of the CSAssetData instance as defined by one of the TYPE_ constants
    // in this class.
    protected int type = TYPE_TEAMSITE;

    /////////////////////////////////////////////////////////////////////////
    // METHODS
    /////////////////////////////////////////////////////////////////////////
    /**
     * Constructor
     */
    public CSAssetData()
    {
    }

    /**
     * Constructor
     */
    public CSAssetData(String uai, int version, int type)
    {
        this.uai = uai;
        this.version = version;
        this.type = type;
    }

    /**
     * Returns the UAI for this CSAssetData.
     */
    public String getUai()
    {
        return uai;
    }

    /**
     * Returns the version of the asset for this CSAssetData.
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * Returns whether the type of this CSAssetData is external.
     */
    public boolean isExternal()
    {
        return type == TYPE_EXTERNAL;
    }

    /**
     * Sets the type of this CSAssetData to external or TeamSite.
     */
    @Deprecated
    public void setExternal(boolean isExternal)
    {
        // Passing false sets TYPE_TEAMSITE even if the type was TYPE_MISSING, so clearing the
        // external flag also clears the missing flag.
        type = isExternal ? TYPE_EXTERNAL : TYPE_TEAMSITE;
    }

    /**
     * Set the UAI for this CSAssetData.
     */
    public void setUai(String uai)
    {
        this.uai = uai;
    }

    /**
     * Set the version of the asset for this CSAssetData.
     */
    public void setVersion(int version)
    {
        this.version = version;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean isMissing()
    {
        return type == TYPE_MISSING;
    }

    public void setMissing(boolean missing)
    {
        // Passing false sets TYPE_TEAMSITE even if the type was TYPE_EXTERNAL, so clearing the
        // missing flag also clears the external flag.
        type = missing ? TYPE_MISSING : TYPE_TEAMSITE;
    }

    protected String getTypeString()
    {
        switch (getType())
        {
        case TYPE_EXTERNAL:
            return "TYPE_EXTERNAL"; //$NON-NLS-1$
        case TYPE_TEAMSITE:
            return "TYPE_TEAMSITE"; //$NON-NLS-1$
        case TYPE_MISSING:
            return "TYPE_MISSING"; //$NON-NLS-1$
        default:
            // setType and the constructor accept any int, and values outside 0..2 are reported
            // here as TYPE_UNKNOWN.
            return "TYPE_UNKNOWN"; //$NON-NLS-1$
        }
    }

    public String toString()
    {
        // For example, UAI "a/b", version 3 and TYPE_TEAMSITE give "a/b( version:3 type:
        // 1(TYPE_TEAMSITE)  external:false missing:false )".
        return getUai() + "( version:" + getVersion() + " type: " + getType() + "(" + getTypeString() + ") " + (isExternal() ? " external:true" : " external:false") + (isMissing() ? " missing:true" : " missing:false") + " )"; //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    }

    /**
     * Two asset datas are equal if their UAIs match ignoring case and their
     * types are the same.
     */
    public boolean equals(Object compareTo)
    {
        boolean isEqual = false;
        // check if the compareTo is not of the CSAssetData type before casting
        // it
        if (compareTo instanceof CSAssetData)
        {
            CSAssetData comparable = (CSAssetData) compareTo;
            String thisUAI = getUai();
            String comparableUAI = comparable.getUai();

            // if the paths of the assets are not external
            if (!isExternal())
            {
                // The UAI seperator for TeamSite is a '/'. Hence we should
                // convert '\' in the UAI to '/'
                thisUAI = getUai().replace('\\', '/');
                // Both UAIs are normalised according to this instance's type alone. Equality also
                // requires matching types, so the result is the same from either side.
                comparableUAI = comparable.getUai().replace('\\', '/');
            }

            // Version is not compared, so two versions of the same asset are equal. Example:
            // non-external "A\b" equals "a/B". Both UAIs must be non-null here.
            boolean uaiCheck = thisUAI.equalsIgnoreCase(comparableUAI);
            boolean typeCheck = getType() == comparable.getType();

            return uaiCheck & typeCheck;
        }
        return isEqual;
    }

    /**
     * Hash code consistent with equals: built from the type and the UAI,
     * ignoring case and treating '\' as '/' when the type is not external.
     */
    public int hashCode()
    {
        int hash = getType();
        String hashUAI = getUai();
        if (hashUAI != null)
        {
            if (!isExternal())
            {
                hashUAI = hashUAI.replace('\\', '/');
            }
            for (int i = 0; i < hashUAI.length(); i++)
            {
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(hashUAI.charAt(i)));
            }
        }
        return hash;
    }

}
