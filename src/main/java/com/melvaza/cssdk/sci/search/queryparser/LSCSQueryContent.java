package com.melvaza.cssdk.sci.search.queryparser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * QueryContent
 */

public class LSCSQueryContent 
{
    // For logging.
    private static Log logger = LogFactory.getLog(LSCSQueryContent.class);
	
	private String text;

	private String langType;

	private String fieldText;
	
	/** Operators to be removed to avoid invalid syntax in the IDOL query. */
    private static final String[] operatorsToRemove =
    {
        "AND",
        "OR",
        "ACCRUE",
        "NOT",
    };
    
    /** Empty operators to be removed to avoid invalid syntax in the IDOL query. */
    private static final String[] emptyOperatorsToRemove =
    {
        "AND\\(\\)",
        "OR\\(\\)",
        "ACCRUE\\(\\)",
        "NOT\\(\\)",
    };

	/**
	 * Constructor
	 */
	public LSCSQueryContent() {
		// All fields start null; toString then prints "null" for each.
		this.text = null;
		this.langType = null;
		this.fieldText = null;
	}	

    /** Initialise the query.
	 * @param text the query
	 */
	public LSCSQueryContent(String text) {
        // text must be non-null: the cleanup in setText calls replaceAll on it.
        this.setText(text);
		this.langType = null;
		// Assigned directly, since passing null through setFieldText would fail in the cleanup.
		this.fieldText = null;
	}
	
	/**
     * Initialise the query.
     * 
     * @param langType
     *            the language / media type
     * @param text
     *            the query
     * @param fieldText
     *            the field text
     */
    public LSCSQueryContent(String langType, String text, String fieldText) {
        // The language type is stored as given, without operator cleanup.
        this.langType = langType;
        this.setText(text);
        // fieldText must be non-null here, as with text.
        this.setFieldText(fieldText);
    }

    /** @return the language / media type */
	public String getLangType() {
		return langType;
	}

	/** Set the language / media type
	 * @param langType the language / media type
	 */
	public void setLangType(String langType) {
		this.langType = langType;
	}

	/** @return the query */
	public String getText() {
		return text;
	}

    /** Set the query.
     * @param text    the query
     */
	public void setText(String text) 
    {
        this.text = removeLeadingTrailingOperator(text);
    }

	/** @return the field text */
	public String getFieldText() {
		return fieldText;
	}

	/** Set the field text
	 * @param fieldText the field text
	 */
	public void setFieldText(String fieldText) 
    {
        this.fieldText = removeLeadingTrailingOperator(fieldText);
    }
	
	/**
	 * The String representation 
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() 
	{
        // Output is a newline, then one tab-indented "name:\tvalue" line per field, in the order
        // languagetype, text, FieldText.
        StringBuffer s = new StringBuffer();
        s.append("\n" + "\t");
        s.append(LSCSInterfaceConstants.PARAM_LANGTYPE + ":\t" + this.langType + "\n" + "\t");
        s.append(LSCSInterfaceConstants.PARAM_TEXT + ":\t" + this.text + "\n" + "\t");
        s.append(LSCSInterfaceConstants.PARAM_FIELDTEXT + ":\t" + this.fieldText);
		return s.toString();
	}
	
    /**
     * Removes empty operators, leading operators and leading parenthesized expressions from the
     * specified query to prevent syntax errors in the query.
     * 
     * @param queryText
     *            The query.
     * 
     * @return The query with no empty or leading operators.
     */
    private static String removeLeadingTrailingOperator(String queryText)
    {
        // Remove empty operators.
        String replacement = new String();
        logger.debug("Removing empty operators: \nBefore: " + queryText);
        // Patterns are regular expressions, hence the escaped parentheses. Each is applied once in
        // array order and matches only with nothing inside, so "a AND() b" becomes "a  b" but
        // "AND( )" stays.
        for (int ii = 0; ii < emptyOperatorsToRemove.length; ii++)
        {
            queryText = queryText.replaceAll(emptyOperatorsToRemove[ii], replacement).trim();
        }
        logger.debug("Removing empty operators: \nAfter: " + queryText);
        
        String ret = queryText.trim();
        boolean wasModified = true;
        
        // Keep removing leading operators and leading expressions in parenthesis until nothing changes.
        while (wasModified)
        {
            // Every change shortens the string, so the loop ends once a pass changes nothing.
            wasModified = false;
            
            // First check for any leading expressions in parenthesis (which can match with
            // the ACCRUE operator).
            boolean parenthesisExpr = true;
            // Only spaces and parentheses are counted; ii stops at the first other character, or
            // at the end of the string.
            int openParenCount = 0;
            int closeParenCount = 0;
            int ii;
            for (ii = 0; ii < ret.length(); ii++)
            {
                char currentChar = ret.charAt(ii);
                
                switch (currentChar)
                {
                    // Just continue as normal.
                    case ' ':
                        break;
                    case '(':
                        openParenCount++;
                        break;
                    case ')':
                        closeParenCount++;
                        break;
                    default:
                        parenthesisExpr = false;
                        break;
                }
                
                if (!parenthesisExpr)
                {
                    break;
                }
            }
            
            // Remove the leading parentheses when they are balanced.
            if (openParenCount == closeParenCount && openParenCount != 0)
            {
                // Example: "() AND foo" loses "()" here, then its leading AND below, giving "foo".
                // A query of only "()" becomes empty; unbalanced runs such as "((a" stay
                // unchanged.
                String fixed = ret.substring(ii).trim();
                logger.debug("Fixed invalid IDOL query:\n\tBefore: " + ret + "\n\tAfter: " + fixed);
                ret = fixed;
                wasModified = true;
            }
            
            // Then check for and remove any leading operators.
            for (int jj = 0; jj < operatorsToRemove.length; jj++)
            {
                // Only a whole operator word counts, not the start of a longer term.
                if (ret.startsWith(operatorsToRemove[jj])
                    && (ret.length() == operatorsToRemove[jj].length()
                        || !Character.isLetterOrDigit(ret.charAt(operatorsToRemove[jj].length()))))
                {
                    // Matching is case-sensitive and only at the start: "ANDROID x" and "and x"
                    // are kept, "AND(x)" becomes "(x)", and trailing operators stay.
                    String fixed = ret.substring(operatorsToRemove[jj].length()).trim();
                    logger.debug("Fixed invalid IDOL query:\n\tBefore: " + ret + "\n\tAfter: " + fixed);
                    ret = fixed;
                    wasModified = true;
                    // Stop after one operator; the next pass rechecks parentheses before any
                    // further operator.
                    break;
                }
            }
        }
        
        return ret;
    }
}
