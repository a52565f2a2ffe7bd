package com.melvaza.cssdk.sci.search;

/**
 * Interface that represents the attributes and respective meta data. All
 * attributes have a name and type (string by default).
 */
@Deprecated
public interface LSCSAttributeInfo {
	
	/**
	 * Attribute types
	 */
	public enum AttributeType {
		/**
		 * Used to represent all String attributes
		 */
		STRING,
		/**
		 * Used to represent all Text attributes
		 */
		TEXT,
		/**
		 * Used to represent dates in the system
		 */
		DATE,
		/**
		 * Used internally to represent all numeric values
		 */
		NUMERIC,
		/**
		 * Used to represent all binary data
		 */
		BINARY,
		/**
		 * Used to represent all integer values
		 */
		INTEGER,
		/**
		 * Used to represent all long values
		 */
		LONG,
		/**
		 * Used to represent all float values
		 */
		FLOAT,
		/**
		 * Used to represent all boolean values
		 */
		BOOLEAN
	}
	
	/**
	 * Enum for attribute types
	 */
	public enum AttributeInfoType {
		/**
		 * File Attribute
		 */
		FA,
		/**
		 * Event Attribute
		 */
		EA,
		/**
		 * Template Attribute
		 */
		TA;
		
		/**
		 * Performs a case insensitive match of the input string with one of the
		 * possible values for this Enum.
		 * 
		 * @param aString
		 *            a possible value for this Enum
		 * @return AttributeInfoType one of the possible values of this Enum,
		 *         or null if none matches
		 */
		public static AttributeInfoType fromString(String aString){
			 if (aString != null) {
				 for (AttributeInfoType type : values()) {
					 // The match is on the constant name ignoring case, so "ta" and "Ta" both give
					 // TA.
					 if (aString.equalsIgnoreCase(type.toString())) {
					       return type;
					 }
				 }
			 }
			 // Both null and unmatched input end here, so callers get null rather than an
			 // exception.
			 return null;
		}
	}
	
	/**
	 * Gets type of this attribute
	 * @return
	 */
	AttributeType getType();

	/**
	 * Gets name of this attribute
	 * @return
	 */
	String getName();

	/**
	 * Whether an attribute is multivalued
	 * @return
	 */
	boolean isMultivalued();

	/**
	 * Gets the delimiter for values of a multivalued attribute
	 * @return
	 */
	String getMultivaluedDelimiter();

	/**
	 * Whether an attribute is faceted
	 * @return
	 */
	boolean isFaceted();
	
	/**
	 * Whether an attribute is internal
	 * @return
	 */
	boolean isInternal();

	/**
	 * Gets the template type of this attribute
	 * @return
	 */
	String getTemplateType();
}
