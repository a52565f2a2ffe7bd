package com.melvaza.cssdk.filesys;

/**
 * A named text extended attribute of a file.
 */
public class CSExtendedAttribute
{
	private String name;
	private String value;

	/**
	 * @param name the attribute name
	 * @param value the value, null if the attribute is not set
	 */
	public CSExtendedAttribute(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	/** @return the attribute name */
	public String getName()
	{
		return name;
	}

	/** @return the value, null if the attribute is not set */
	public String getValue()
	{
		return value;
	}
}
