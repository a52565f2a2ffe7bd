package com.melvaza.cssdk.filesys.pvt;

import com.melvaza.cssdk.common.CSByteArrayUtil;
import com.melvaza.cssdk.common.pvt.CSQueryField;
import com.melvaza.cssdk.common.pvt.CSQueryRecord;
import com.melvaza.cssdk.filesys.CSExtendedAttribute;
import com.melvaza.cssdk.workflow.CSFieldNotInQueryException;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A private class for internal usage of the CSSDK API.
 * This class implements behavior for CSQueryRecord for 
 * file system queries.
 */
public class CSFileQueryRecord extends CSQueryRecord
{
    //sci constants
    public static final int   sci_FSE_TYPE_NONE                 = 0;
    /**
     * The sci_FSE_TYPE_ values are the raw kinds stored in the KIND field, and convertKindFromSCI
     * maps them onto the k constants. Their numbering differs: raw 3 (symlink) becomes kSymlink 4,
     * and raw 4 (category) becomes kXMLCategory 7.
     */
    public static final int   sci_FSE_TYPE_SIMPLEFILE           = 1;    
    public static final int   sci_FSE_TYPE_DIRECTORY            = 2;
    public static final int   sci_FSE_TYPE_SYMLINK              = 3;    
    public static final int   sci_FSE_TYPE_XMLCATEGORY          = 4;
    public static final int   sci_FSE_TYPE_XMLDOCUMENT          = 5;    
    public static final int   sci_FSE_TYPE_XMLCOMPONENT         = 6;
    public static final int   sci_FSE_TYPE_DELETEDFILE          = 7;    
    public static final int   sci_FSE_TYPE_DELETEDDIRECTORY     = 8;
    public static final int   sci_FSE_TYPE_DELETEDSYMLINK       = 9;
    //SCI constants for file kinds    
    public static final int kNone               = 0;
    /**
     * convertKindFromSCI only produces values from kNone to kXMLCategory. kStore and the kinds
     * after it never come from that conversion.
     */
    public static final int kSimpleFile         = 1;
    public static final int kDir                = 2;
    public static final int kHole               = 3;
    public static final int kSymlink            = 4;
    public static final int kXMLDocument        = 5;
    public static final int kXMLComponent       = 6;
    public static final int kXMLCategory        = 7;    
    public static final int kStore              = 8;
    public static final int kBranch             = 9;    
    public static final int kWorkarea           =10;
    public static final int kEdition            =11;
    public static final int kStaging            =12;
    public static final int kRoot               =13;
    public static final int kEditionPlaceHolder =14;       
    public static final int kStagingPlaceHolder =15;
    public static final int kWorkareaPlaceHolder=16;
    // content kinds
    public static final int kGeneral            =20;
    public static final int kDCR                =21;
    public static final int kDCRGenerated       =22;
    /**
     * The hole kinds reuse 1, 2 and 4, which are also kSimpleFile, kDir and kSymlink. They are
     * content kinds and cannot be compared with a getKind result.
     */
    public static final int kSimpleHole         = 1;
    public static final int kDirHole            = 2;
    public static final int kSymHole            = 4;
    
    // string constants for the fields    
    public static final String VPATH                         = "vpath";   
    public static final String AREA_PATH                     = "areaPath";
    public static final String AREA_RELATIVE_PATH            = "areaRelativePath";
    public static final String NAME                          = "name"; 
    public static final String CREATION_DATE                 = "creationDate";
    public static final String CONTENT_MODIFICATION_DATE     = "contentModificationDate";
    public static final String ATTRIBUTE_MODIFICATION_DATE   = "attributeModificationDate";
    public static final String LAST_MODIFIER                 = "lastModifier";    
    public static final String KIND                          = "kind";
    public static final String CONTENT_KIND                  = "contentKind";    
    /**
     * DCR and PRIMARY_DCR are extended-attribute keys, so they are looked up in extendedMap and
     * not in standardMap.
     */
    public static final String DCR                           = "TeamSite/Templating/DCR/Type";
    public static final String PRIMARY_DCR                   = "TeamSite/Templating/PrimaryDCR";
    public static final String SIZE                          = "size";
    public static final String CREATOR                       = "creator";
    public static final String OWNER                         = "owner";
    public static final String GROUP                         = "group";
    public static final String IS_LOCKED                     = "locked";
    public static final String IS_MODIFIED                   = "modified";
    public static final String IS_PRIVATE_TO_WORKAREA        = "privateToWorkarea";
    public static final String IS_READABLE                   = "readable";
    public static final String IS_WRITABLE                   = "canEdit";
    public static final String LOCK_AREA_VPATH               = "lockAreaName";
    public static final String LOCK_OWNER                    = "lockOwner";
    public static final String LOCK_CREATOR                  = "lockCreator";
    public static final String LOCK_CREATION_DATE            = "lockCreationDate";
    public static final String LOCK_COMMENT                  = "lockComment";
    
    
    // no-arg constructor
    public CSFileQueryRecord()
    {
        super();
    }
    
    // protected constructor
    protected CSFileQueryRecord( CSQueryField[] fields )
    {
        super();
        // The array reference is stored without copying, and setMaps parses it only on first use.
        this.fields = fields;
    }
    
    // copy constructor    
    public CSFileQueryRecord(CSQueryRecord record)
    {
        // Only the field array is taken from the source record. The maps are built again from it
        // on first access.
        this.fields = record.getFields();               
    }
    
    // values of the standard fields, keyed by field key
    protected Map standardMap = null;
    
    // values of the extended attributes, keyed by field key
    protected Map extendedMap = null;
    
    // values of the permissions, keyed by field key
    protected Map permissionMap = null;
    
    /**
     * Parses the query fields and populates the maps
     * with key value pairs.
     * The getters call this method only once; after that the
     * maps are the storage unit for this instance.
     */
    public void setMaps()
    {
        
        //iterate though the queryfields
        standardMap = new HashMap();
        // Each call replaces all three maps with fresh ones and parses every field again.
        extendedMap = new HashMap();
        permissionMap = new HashMap();
        Object value = null;
        // Fields whose info type is not standard, extended or permission are skipped. When a key
        // repeats, the later field overwrites the earlier one.
        for (int i = 0; i < fields.length; i++) 
        {            
            if (fields[i].getInfoType() == IT_STANDARD)
            {
                // put standard fields in the map.                
                value = null;
                int fieldKind = fields[i].getFieldKind();
                switch (fieldKind)
                {
                    case FK_Int32:
                    {
                        // Int32 values are boxed as Long, and getKind and getSize cast back to
                        // Long. Changing the box type here would break those casts.
                        value = new Long(CSByteArrayUtil.toInteger(fields[i]));
                        break;
                    }                
                    case FK_Bool:
                    {
                        value = new Boolean(CSByteArrayUtil.toBoolean(fields[i]));
                        break;                
                    }
                    case FK_String:
                    {
                        value = CSByteArrayUtil.toString(fields[i]);
                        break;
                    }         
                    case FK_Date:
                    {
                        value = CSByteArrayUtil.toDate(fields[i]);
                        break;
                    }
                    default:
                    {
                        // Unhandled field kinds, such as 4 or 5, still reach the put below with a
                        // null value.
                        break;
                    }
                }                
                // The key is stored even when its value is null, so containsKey passes and a
                // String or Date getter can return null for a field that is present.
                standardMap.put(fields[i].getFieldKey(), value);                               
            }// getting extended values
            else if (fields[i].getInfoType() == IT_EXTENDED)
            {                
                value = null;
                int fieldKind = fields[i].getFieldKind();                
                // Extended values are always Strings, because getExtendedAttribute casts them to
                // String. Non-string kinds go through toStringEA.
                if (fieldKind == FK_String)
                {
                    value = CSByteArrayUtil.toString(fields[i]);
                }
                else
                {
                    value = CSByteArrayUtil.toStringEA(fields[i]);
                }
                extendedMap.put(fields[i].getFieldKey(), value);
            }
            else if (fields[i].getInfoType() == IT_PERMISSION)
            {  
              // Permission fields are always decoded as booleans, whatever their field kind.
              value = new Boolean(CSByteArrayUtil.toBoolean(fields[i]));
              permissionMap.put(fields[i].getFieldKey(), value);
            }
        }
        
        // This flag is set only after every field is parsed. If parsing throws, it stays false and
        // the next getter parses again.
        isMapSet = true;
    }
    
    
    /**
     * Returns the kind of this CSQueryrecord after converting integer
     * from sci to the sdk, which seems different
     */
    public int getKind() throws CSFieldNotInQueryException
    {
        // parse and put the query fields to a map for the first time 
        // we encounter this method
        if(!isMapSet)
        {
            setMaps();              
        }              
        
        // A field absent from the query raises CSFieldNotInQueryException, and no default value is
        // returned.
        if (standardMap != null && standardMap.containsKey(KIND) )
        {         
            // get the value of kind from the map            
            int sciKind = (int)((Long) standardMap.get(KIND)).longValue();             
            // Example: raw kind 3 (sci symlink) is returned as kSymlink 4.
            return convertKindFromSCI(sciKind);
        }
        else
        {
            throw new CSFieldNotInQueryException(null, KIND);
        }
    }
    
    /**
     * Returns the size
     */
    public long getSize() throws CSFieldNotInQueryException
    {
        // parse and put the query fields to a map for the first time 
        // we encounter this method
        if(!isMapSet)
        {
            setMaps();              
        }             
        
        if (standardMap != null && standardMap.containsKey(SIZE))
        {            
            // get the value of size from the map   
            return ((Long) standardMap.get(SIZE)).longValue();
        }
        else
        {
            throw new CSFieldNotInQueryException(null, SIZE);
        }
    }
    
    
    
    /**
     * Returns the content kind
     */
    public int getContentKind() throws CSFieldNotInQueryException
    {
        // parse and put the query fields to a map for the first time 
        // we encounter this method
        if(!isMapSet)
        {
            setMaps();              
        }              
                
        // to get contentKind, we need kind and dcr
        // if it fails, throw cfnie
        if (extendedMap != null && extendedMap.containsKey(DCR) && extendedMap.containsKey(PRIMARY_DCR) && standardMap != null && standardMap.containsKey(KIND) )
        {         
            // get the value of dcr and primaryDcr from the map                        
            String dcr = (String) extendedMap.get(DCR);
            String gDcr = (String) extendedMap.get(PRIMARY_DCR);
            // unconverted sci kind
            int kind = (int) ((Long)standardMap.get(KIND)).longValue();
            // An empty string counts the same as null. A DCR type takes precedence over a primary
            // DCR, and both take precedence over deleted kinds. Example: a deleted file (raw 7)
            // with a non-empty DCR type yields kDCR, not kSimpleHole.
            int contentKind = kNone;
            // the order below is important
            if (dcr != null && dcr.length() != 0)
                contentKind = kDCR;
            else if (gDcr != null && gDcr.length() !=0)
                contentKind = kDCRGenerated;
            else if (kind == sci_FSE_TYPE_DELETEDSYMLINK)
                contentKind = kSymHole;
            else if (kind == sci_FSE_TYPE_DELETEDDIRECTORY)
                contentKind = kDirHole;
            else if (kind == sci_FSE_TYPE_DELETEDFILE)
                contentKind = kSimpleHole;
            else
                contentKind = kGeneral;
            
            return contentKind;            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, CONTENT_KIND);
        }
    }
    
    
    /**
     * Returns the vpath    
     */
    public String getVPath() throws CSFieldNotInQueryException
    {
        // parse and put the query fields to a map for the first time 
        // we encounter this method
        if(!isMapSet)
        {
            setMaps();              
        }              
        
        if (standardMap != null && standardMap.containsKey(VPATH))
        {            
            // get the value of vpath from the map               
            return (String) standardMap.get(VPATH);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, VPATH);
        }
    }

    /**
     * Returns the areaPath    
     */
    public String getAreaPath() throws CSFieldNotInQueryException
    {
        // parse and put the query fields to a map for the first time 
        // we encounter this method
        if(!isMapSet)
        {
            setMaps();              
        }             
        
        if (standardMap != null && standardMap.containsKey(AREA_PATH))
        {            
            // get the value of areaPath from the map               
            return (String) standardMap.get(AREA_PATH);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, AREA_PATH);
        }
    }
    
    /**
     * Returns the areaRelativePath    
     */
    public String getAreaRelativePath() throws CSFieldNotInQueryException
    {
        // parse and put the query fields to a map for the first time 
        // we encounter this method
        if(!isMapSet)
        {
            setMaps();              
        }             
        
        if (standardMap != null && standardMap.containsKey(AREA_RELATIVE_PATH))
        {            
            // get the value of areaRelativePath from the map               
            return (String) standardMap.get(AREA_RELATIVE_PATH);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, AREA_RELATIVE_PATH);
        }
    }
    
    /**
     * Returns the attribute modification date
     */
    public Date getAttributeModificationDate() throws CSFieldNotInQueryException
    {
        // parse and put the query fields to a map for the first time 
        // we encounter this method
        if(!isMapSet)
        {
            setMaps();              
        } 
        
        if (standardMap != null && standardMap.containsKey(ATTRIBUTE_MODIFICATION_DATE))
        {            
            // get the value of attributeModificationDate from the map             
            return (Date) standardMap.get(ATTRIBUTE_MODIFICATION_DATE);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, ATTRIBUTE_MODIFICATION_DATE);
        }
    }
    
    /**
     * Returns the content modification date
     */
    public Date getContentModificationDate() throws CSFieldNotInQueryException
    {
        // parse and put the query fields to a map for the first time 
        // we encounter this method
        if(!isMapSet)
        {
            setMaps();              
        }  
        
        if (standardMap != null && standardMap.containsKey(CONTENT_MODIFICATION_DATE))
        {            
            // get the value of contentModificationDate from the map             
            return (Date) standardMap.get(CONTENT_MODIFICATION_DATE);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, CONTENT_MODIFICATION_DATE);
        }
    }
    
    /**
     * Returns the creation date
     */
    public Date getCreationDate() throws CSFieldNotInQueryException
    {
        // parse and put the query fields to a map for the first time 
        // we encounter this method
        if(!isMapSet)
        {
            setMaps();              
        }  
        
        if (standardMap != null && standardMap.containsKey(CREATION_DATE))
        {              
            // get the value of creationDate from the map             
            return (Date) standardMap.get(CREATION_DATE);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, CREATION_DATE);
        }
    }
    
    /**
     * Returns the last modifier
     */
    public String getLastModifier() throws CSFieldNotInQueryException
    {
        // parse and put the query fields to a map for the first time 
        // we encounter this method
        if(!isMapSet)
        {
            setMaps();              
        }  
        
        if (standardMap != null && standardMap.containsKey(LAST_MODIFIER))
        {            
            // get the value of lastModifier from the map             
            return (String) standardMap.get(LAST_MODIFIER);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, LAST_MODIFIER);
        }
    }
    
    /**
     * Returns if the file is locked
     */
    public boolean isLocked() throws CSFieldNotInQueryException
    {
        // parse and put the query fields to a map for the first time 
        // we encounter this method
        if(!isMapSet)
        {
            setMaps();              
        }  
        
        if (standardMap != null && standardMap.containsKey(IS_LOCKED))
        {            
            // get the value of locked from the map             
            return ((Boolean) standardMap.get(IS_LOCKED)).booleanValue();                        
        }
        else
        {
            throw new CSFieldNotInQueryException(null, IS_LOCKED);
        }
    }
    
    /**
     * Returns if the file is modified
     */
    public boolean isModified() throws CSFieldNotInQueryException
    {
        if(!isMapSet)
        {
            setMaps();
        }
        if (standardMap != null && standardMap.containsKey(IS_MODIFIED))
        {            
            // get the value of modified from the map             
            return ((Boolean) standardMap.get(IS_MODIFIED)).booleanValue();            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, IS_MODIFIED);
        }
    }
    
    /**
     * Returns if the file is readable
     */
    public boolean isReadable() throws CSFieldNotInQueryException
    {
        if(!isMapSet)
        {
            setMaps();
        }
        if (standardMap != null && standardMap.containsKey(IS_READABLE))
        {            
            // get the value of readable from the map             
            return ((Boolean) standardMap.get(IS_READABLE)).booleanValue();            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, IS_READABLE);
        }
    }
    
    /**
     * Returns if the file is private to the work area
     */
    public boolean isPrivateToWorkarea() throws CSFieldNotInQueryException
    {
        if(!isMapSet)
        {
            setMaps();
        }
        if (standardMap != null && standardMap.containsKey(IS_PRIVATE_TO_WORKAREA))
        {            
            // get the value of privateToWorkarea from the map             
            return ((Boolean) standardMap.get(IS_PRIVATE_TO_WORKAREA)).booleanValue();            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, IS_PRIVATE_TO_WORKAREA);
        }
    }
    
    
    /**
     * Returns if the file is writable
     */
    public boolean isWritable() throws CSFieldNotInQueryException
    {
        if(!isMapSet)
        {
            setMaps();
        }
        if (standardMap != null && standardMap.containsKey(IS_WRITABLE))
        {            
            // get the value of canEdit from the map             
            return ((Boolean) standardMap.get(IS_WRITABLE)).booleanValue();            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, IS_WRITABLE);
        }
    }
    
    /**
     * Returns the lock area vpath if file is private to the workarea
     */
    public String getLockAreaVPath() throws CSFieldNotInQueryException
    {
        if(!isMapSet)
        {
            setMaps();
        }
        if (standardMap != null && standardMap.containsKey(LOCK_AREA_VPATH))
        {              
            // get the value of lockAreaName from the map             
            return (String) standardMap.get(LOCK_AREA_VPATH);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, LOCK_AREA_VPATH);
        }
    }
    
    /**
     *Returns the lock owner
     */
    public String getLockOwner() throws CSFieldNotInQueryException
    {
        if(!isMapSet)
        {
            setMaps();
        }
        if (standardMap != null && standardMap.containsKey(LOCK_OWNER))
        {            
            // get the value of lockOwner from the map             
            return (String) standardMap.get(LOCK_OWNER);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, LOCK_OWNER);
        }
    }
    
    /**
     *Returns the lock creator
     */
    public String getLockCreator() throws CSFieldNotInQueryException
    {
        if(!isMapSet)
        {
            setMaps();
        }
        if (standardMap != null && standardMap.containsKey(LOCK_CREATOR))
        {            
            // get the value of lockCreator from the map             
            return (String) standardMap.get(LOCK_CREATOR);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, LOCK_CREATOR);
        }
    }
    
    /**
     * Returns the lock creation date
     */
    public Date getLockCreationDate() throws CSFieldNotInQueryException
    {
        if(!isMapSet)
        {
            setMaps();
        }
        if (standardMap != null && standardMap.containsKey(LOCK_CREATION_DATE))
        {            
            // get the value of lockCreationDate from the map             
            return (Date) standardMap.get(LOCK_CREATION_DATE);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, LOCK_CREATION_DATE);
        }
    }
    
    /**
     * Returns the lock comment
     */
    public String getLockComment() throws CSFieldNotInQueryException
    {
        if(!isMapSet)
        {
            setMaps();
        }
        if (standardMap != null && standardMap.containsKey(LOCK_COMMENT))
        {            
            // get the value of lockComment from the map             
            return (String) standardMap.get(LOCK_COMMENT);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, LOCK_COMMENT);
        }
    }
    
    /**
     * Returns the creator
     */
    public String getCreator() throws CSFieldNotInQueryException
    {
        if(!isMapSet)
        {
            setMaps();
        }
        if (standardMap != null && standardMap.containsKey(CREATOR))
        {            
            // get the value of creator from the map             
            return (String) standardMap.get(CREATOR);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, CREATOR);
        }
    }
    
    /**
     * Returns the owner
     */
    public String getOwner() throws CSFieldNotInQueryException
    {
        if(!isMapSet)
        {
            setMaps();
        }
        if (standardMap != null && standardMap.containsKey(OWNER))
        {            
            // get the value of owner from the map             
            return (String) standardMap.get(OWNER);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, OWNER);
        }
    }
    
    /**
     * Returns the group
     */
    public String getGroup() throws CSFieldNotInQueryException
    {
        if(!isMapSet)
        {
            setMaps();
        }
        if (standardMap != null && standardMap.containsKey(GROUP))
        {            
            // get the value of group from the map             
            return (String) standardMap.get(GROUP);            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, GROUP);
        }
    }
    
    
    /**
     * Returns the extended attribute for the name passed
     * @param name
     */
    public CSExtendedAttribute getExtendedAttribute( String name ) throws CSFieldNotInQueryException
    {
        // parse and put the query fields to a map for the first time 
        // we encounter this method
        if(!isMapSet)
        {
            setMaps();              
        }  
        
        if (extendedMap != null && extendedMap.containsKey(name))
        {            
            // Each call builds a new CSExtendedAttribute. The name must match the key exactly,
            // because HashMap lookup is case-sensitive.
            return new CSExtendedAttribute(name, (String) extendedMap.get(name));            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, name);
        }
    }
    
    /**
     * Returns if the user has access
     * @param name
     */
    public boolean isPermitted( String name ) throws CSFieldNotInQueryException
    {
        // parse and put the query fields to a map for the first time 
        // we encounter this method
        if(!isMapSet)
        {
            setMaps();              
        }  
        
        if (permissionMap != null && permissionMap.containsKey(name))
        {            
            // The permission name must match the field key exactly.
            return ((Boolean) permissionMap.get(name)).booleanValue();            
        }
        else
        {
            throw new CSFieldNotInQueryException(null, name);
        }
    }
    
    /**
     * Method to map the int value kind to the correspoding one in CSQueryRecord
     * @param sciKind
     * Convert the integer kind from the structure FSEntryInfo in sci
     * to the constants defined in sdk in this class
     */
    public static int convertKindFromSCI(int sciKind)
    {
        // Any sciKind with no matching case, including negative values, returns kNone.
        int kind = CSFileQueryRecord.kNone;
        switch (sciKind)
        {
            case CSFileQueryRecord.sci_FSE_TYPE_NONE:
            {
                kind = CSFileQueryRecord.kNone;
                break;
            }
            case CSFileQueryRecord.sci_FSE_TYPE_SIMPLEFILE:
            {
                kind = CSFileQueryRecord.kSimpleFile;            
                break;
            }
            case CSFileQueryRecord.sci_FSE_TYPE_DIRECTORY:
            {
                kind = CSFileQueryRecord.kDir;
                break;
            }            
            case CSFileQueryRecord.sci_FSE_TYPE_SYMLINK:
            {
                kind = CSFileQueryRecord.kSymlink;
                break;
            }
            case CSFileQueryRecord.sci_FSE_TYPE_XMLCATEGORY:
            {
                kind = CSFileQueryRecord.kXMLCategory;
                break;
            }    
            case CSFileQueryRecord.sci_FSE_TYPE_XMLDOCUMENT:
            {
                kind = CSFileQueryRecord.kXMLDocument;
                break;
            }            
            case CSFileQueryRecord.sci_FSE_TYPE_XMLCOMPONENT:
            {
                kind = CSFileQueryRecord.kXMLComponent;
                break;
            }
            case CSFileQueryRecord.sci_FSE_TYPE_DELETEDFILE:
            case CSFileQueryRecord.sci_FSE_TYPE_DELETEDDIRECTORY:            
            case CSFileQueryRecord.sci_FSE_TYPE_DELETEDSYMLINK:            
            {
                // The three deleted kinds collapse into kHole here. getContentKind tells them
                // apart through kSimpleHole, kDirHole and kSymHole.
                kind = CSFileQueryRecord.kHole;
                break;
            }
            
        }// switch  
    	
        return kind;
    }
    
    
    public String toString()
    {        
        StringBuffer buff = new StringBuffer();        
        buff.append("\n---\n");
        buff.append(getClass().getName());
        buff.append("{\n");        
        // Entries are listed as standard, then extended, then permission fields. Within each group
        // the order follows HashMap iteration and is not fixed.
        if(!isMapSet)
        {
            setMaps();
        }
        Set standardSet = standardMap.entrySet();        
        Iterator iter = standardSet.iterator();
        while(iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();         
            buff.append(entry.getKey() + " - " + entry.getValue() + "\n");            
        }
        Set extendedSet = extendedMap.entrySet();        
        iter = extendedSet.iterator();
        while(iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();             
            buff.append(entry.getKey() + " - " + entry.getValue() + "\n");            
        }
        
        Set permissionSet = permissionMap.entrySet();        
        iter = permissionSet.iterator();
        while(iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();             
            buff.append(entry.getKey() + " - " + entry.getValue() + "\n");            
        }
        
        buff.append("}");
        buff.append("\n---\n");
        return buff.toString();
    }
    
    protected boolean mapsFilled = false;
    
    // InfoType constants
    protected static final int IT_STANDARD = 1;
    protected static final int IT_EXTENDED = 2;
    protected static final int IT_PERMISSION = 3;
    
    // FieldKind constants
    protected static final int FK_Int32 = 1;
    /**
     * Field kind values are not consecutive: Int32 is 1, Bool 2, String 3 and Date 6. Kinds 4 and
     * 5 fall to the default branch of setMaps.
     */
    protected static final int FK_String = 3;
    protected static final int FK_Bool = 2;
    protected static final int FK_Date = 6;
    
    // tells if the maps are set or not
    private boolean isMapSet = false;
    
    // Standard Fields
    public static final String S_AREA_VPATH = "areaVPathField";
    public static final String S_AREA_RELATIVE_PATH = "areaRelativePathField";
    public static final String S_NAME = "nameField"; 
    public static final String S_CREATION_DATE = "creationDateField";
    public static final String S_CONTENT_MODIFICATION_DATE = "contentModificationDateField";
    public static final String S_ATTRIBUTE_MODIFICATION_DATE = "attributeModificationDateField";
    public static final String S_LAST_MODIFIER = "lastModifierField";    
    public static final String S_KIND = "kindField";
    public static final String S_CONTENT_KIND = "contentKindField";
    public static final String S_SIZE = "sizeField";
    public static final String S_OWNER = "ownerField";
    public static final String S_GROUP = "groupField";
    public static final String S_IS_LOCKED = "lockedField";
    public static final String S_IS_MODIFIED = "modifiedField";
    public static final String S_IS_PRIVATE_TO_WORKAREA = "privateToWorkareaField";
    public static final String S_IS_READABLE = "readableField";
    public static final String S_IS_WRITABLE = "canEditField";
    public static final String S_LOCK_AREA_VPATH = "lockAreaNameField";
    public static final String S_LOCK_OWNER = "lockOwnerField";
    public static final String S_LOCK_CREATOR = "lockCreatorField";
    public static final String S_LOCK_CREATION_DATE = "lockCreationDateField";
    public static final String S_LOCK_COMMENT = "lockCommentField"; 
    
    private String[] keyList;
}
