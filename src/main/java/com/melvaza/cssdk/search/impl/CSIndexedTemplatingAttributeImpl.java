/*
 * Exposes one indexed attribute record by handing each query straight to the wrapped data object,
 * so every getter reflects that object's current values rather than a copy taken at construction.
 */
package com.melvaza.cssdk.search.impl;

import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.search.CSIndexedTemplatingAttribute;
import com.melvaza.cssdk.search.pvt.CSIndexedAttributeData;

public class CSIndexedTemplatingAttributeImpl implements CSIndexedTemplatingAttribute {

	private RuntimeContext context;
	private CSIndexedAttributeData data;
	
	public CSIndexedTemplatingAttributeImpl(RuntimeContext context, CSIndexedAttributeData data) {
		this.data = data;
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see com.melvaza.cssdk.search.CSIndexedTemplatingAttribute#getName()
	 */
	public String getName()
	{
		return data.getName();
	}
	
	public Class getType()
	{
		// The type is returned as a Class converted by the data object, while toString prints the
		// raw getType value instead.
		return data.getTypeAsClass();
	}
	
	public String getTemplateType()
	{
		return data.getTemplateType();
	    
	}
	/**
	 * Return a string representation of the object
	 */
	public String toString()
	{
	    String ret = "CSIndexedTemplatingAttributeImpl {\n";
		ret += "Name : " + data.getName() +"\n";
		ret += "Type : " + data.getType() +"\n";
		ret += "TemplateType : " + data.getTemplateType() +"\n";
		ret += "}\n";

		return ret;
	}
	
}
