/*
 * Wraps a Windows access control list record, turning each entry record into a CSWindowsACEImpl.
 * It renders the list as XML with its inheritance flag and one Ace child per entry.
 */
package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.CSWindowsACE;
import com.melvaza.cssdk.access.CSWindowsACL;
import com.melvaza.cssdk.access.pvt.CSWindowsACEData;
import com.melvaza.cssdk.access.pvt.CSWindowsACLData;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.xml.ElementableUtils;

import java.util.Map;

import org.dom4j.Element;

/**
 * CSWindowsACLImpl - class representing a windows access control list.
 */
public class CSWindowsACLImpl implements CSWindowsACL
{

    public CSWindowsACLImpl(RuntimeContext ctx, CSWindowsACLData data)
    {
        context = ctx;
        this.data   = data;
    }
    
    public CSWindowsACE[] getACEs() 
    {
        CSWindowsACEData[] ACEs = data.getACEs();
        // A null or empty entry array is reported as null, never as an empty array, and fresh
        // wrappers are built on every call.
        if (ACEs != null && ACEs.length != 0)
        {
            CSWindowsACE peArray[] =new CSWindowsACEImpl[ACEs.length];
            for (int i = 0; i < ACEs.length; i++)
                peArray[i] = new CSWindowsACEImpl(context, ACEs[i]);
            return peArray;
        }
        else return null;
    }
    
    public boolean isInheritanceEnabled()
    {
        return (data.isInheritanceEnabled());
    }
    
    public String toString()
    {
        return ElementableUtils.toString(toElement("Acl"));
    }
    
    public Element toElement()
    {
        return toElement(getClass().getSimpleName());
    }
    
    public Element toElement(final String elementName)
    {
        Element ele = ElementableUtils.newElement(elementName, this);

        ele.addAttribute("isInheritanceEnabled", String.valueOf(isInheritanceEnabled()));
        
        CSWindowsACE[] aces = getACEs();
        // This null check covers both a null and an empty list, since getACEs returns null for
        // either.
        if(null != aces)
        {
            for(int i = 0; i < aces.length; i++)
                ele.add(aces[i].toElement("Ace"));
        }
        
        return ele;
    }
    
    /**
     * The options map is ignored; the element is the same as with the name alone.
     */
    public Element toElement(final String elementName, @SuppressWarnings("unused") final Map options)
    {
        return toElement(elementName);
    }
    
    protected RuntimeContext      context;
    private CSWindowsACLData      data;
}
