package com.melvaza.cssdk.filesys;

/**
 * A named binary extended attribute of a file.
 */
public class CSBinaryExtendedAttribute
{
	private String name;
	private byte[] value;

	/**
	 * @param name the attribute name
	 * @param value the value, null if the attribute is not set
	 */
	public CSBinaryExtendedAttribute(String name, byte[] value)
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
	public byte[] getValue()
	{
		return value;
	}
}
