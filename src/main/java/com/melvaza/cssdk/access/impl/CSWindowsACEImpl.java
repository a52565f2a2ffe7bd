/*
 * Wraps one Windows access control entry record, exposing its permission, folder mode and
 * inheritance flag, and turning its principal name into a group or user object. toString and the
 * toElement overloads all build the same XML shape, nesting the principal's own element when there
 * is one.
 */
package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.CSPrincipal;
import com.melvaza.cssdk.access.CSWindowsACE;
import com.melvaza.cssdk.access.pvt.CSWindowsACEData;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.xml.ElementableUtils;

import java.util.Map;

import org.dom4j.Element;

public class CSWindowsACEImpl implements CSWindowsACE
{
    public CSWindowsACEImpl(RuntimeContext ctx, CSWindowsACEData ACEData)
    {
        context = ctx;
        data   = ACEData;
    }
    
    public CSPrincipal getPrincipal()
    {
        // The group flag decides the principal type; for a user entry, a null principal name
        // yields null from makeCSUser.
        final boolean isVPathGroup = data.isGroup();
        
        if(true == isVPathGroup)
            return CSGroupImpl.makeCSGroup(context, data.getPrincipalName());
        else
            return CSUserImpl.makeCSUser(context, data.getPrincipalName());
    }

    public int getPermission()
    {
        return (data.getPermission());
    }
    
    public int getFolderMode()
    {
        return (data.getFolderMode());
    }
    
    public boolean isInherited()
    {
        return (data.isInherited());
    }

    public CSWindowsACEData getData()
    {
        return data;
    }
    
    public String toString()
    {
        return ElementableUtils.toString(toElement("Ace"));
    }
    
    public Element toElement()
    {
        return toElement(getClass().getSimpleName());
    }
    
    public Element toElement(final String elementName)
    {
        Element ele = ElementableUtils.newElement(elementName, this);

        ele.addAttribute("permission", String.valueOf(getPermission()));
        ele.addAttribute("folderMode", String.valueOf(getFolderMode()));
        ele.addAttribute("isInherited", String.valueOf(isInherited()));
        
        // A new principal object is built on each call, and the Principal child is left out when
        // it is null.
        CSPrincipal principal = getPrincipal();
        if(principal != null)
            ele.add(principal.toElement("Principal"));
        
        return ele;
    }
    
    /**
     * The options map is ignored; the result is the same as with the name alone.
     */
    public Element toElement(final String elementName, final Map options)
    {
        return toElement(elementName);
    }
    
    protected     RuntimeContext      context;
    private       CSWindowsACEData data;
}
