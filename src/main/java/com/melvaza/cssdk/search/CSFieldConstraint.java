package com.melvaza.cssdk.search;

import java.util.Date;

/**
 * This class represents the attribute constraints  that are used in the query.
 * This class is an extension of the class CSConstraint.
 * It represents a constraint that the value of an indexed attribute
 * in the file should have with respect to a pre-defined value.
 * If the attribute matches the pre-defined value then the condition
 * is considered to be satisfied, otherwise it is not satisfied.
 * 
 */
public class CSFieldConstraint extends CSConstraint {
	/**
	 * This constructor creates a constraint that compares an indexed attribute
	 * on the file with a pre-defined value. If the attribute matches the pre-defined
	 * then the condition is satisfied otherwise it is not satisfied.
	 * @param name The name of the indexed attribute.
	 * @param operator The comparison operator to be used for comparing the value of the indexed attribute
	 * 		with the pre-defined value.
	 * @param value The value of the pre-defined element. A java.util.Date is converted to its
	 * 		time in milliseconds; any other value is used through its string form.
	 */
	public CSFieldConstraint(String name, CSOperator operator, Object value) {
		Object constraintValue = value;

		// A Date is sent as its milliseconds since the epoch, so new Date(1500) becomes the text
		// "1500". Every other value, Integer included, is sent through its toString() form.
		if (constraintValue instanceof Date)
		{
			long t = ((Date)constraintValue).getTime();
			constraintValue = new Long(t);
		}
		else if (constraintValue instanceof Integer) {
			//keep it as it is
		}

		// Only the value is wrapped in CDATA, so characters such as < and & in it do not break the
		// XML. The name and the operator text are inserted as they are. A null value throws
		// NullPointerException at toString().
		constraint = "<attributeComparison><name>" + 
		name + 
		"</name><operator>" +
		operator.getOperator() +
		"</operator><value>" + 
		"<![CDATA[" +		
		cdataText(constraintValue.toString()) +
		"]]>" +
		"</value></attributeComparison>";
	}
	/**
	 * Constructor creates the constraint to search on an attribute with fulltext option
	 * @param name    attribute name
	 * @param value   fulltext constraint for the attribute value
	 */
	
	public CSFieldConstraint(String name, CSFullTextConstraint value) {
		
        // The full-text constraint's own XML string is embedded as it is, between the name element
        // and the closing tag.
        constraint = "<fulltext-attribute><name>"+ name + "</name>"+value.constraint+ "</fulltext-attribute>";
	}
}
