package com.melvaza.cssdk.common.query;

import com.melvaza.sharedutils100.codec.XMLEntityCodec;

/**
 * Class for expressing a query constraint that filters based on the result
 * of matching some regex pattern against the value of a system or user-defined
 * attribute (actually, the query language says 'name' will be matched, but by definition
 * that is system-defined attrib, like 'owner' or 'creationDate'; also, we have
 * supported comparisons against other attributes - typically system-defined -
 * since CSComparisonConstraint is limited to compare with one of extremely limited
 * list of user-defined attributes)
 */

public class CSMatchesConstraint extends CSConstraint {
    /**
     * Creates an instance of the WGets query constraint that checks if value of
     * one of the Melvaza Workarea metadata attributes matches the value.
     *
     * @param name       Name of the Melvaza Workarea metadata attribute value.
     * @param value      The regex value to which the attribute value will be compared.
     * @param csattcase  The case insensitivity of the regular expression.
     */
    public CSMatchesConstraint(String name, String value, CSAttributeCase csattcase) {
        // Elements are written in the order name, value, case. The pattern in value is inserted
        // with its XML special characters escaped. A null csattcase leaves out the case element.
        constraint = "<matches>\n\t<name>" + name + "</name>\n";
        constraint += "\t<value>" + XMLEntityCodec.encode(String.valueOf(value)) + "</value>\n";
        if (csattcase != null) {
            constraint += "\t<case>" + csattcase.getAttributeCase() + "</case>\n";
        }
        constraint += "</matches>\n";
    }

    /**
     * Creates an instance of the WGets query constraint that checks if value of
     * one of the Melvaza Workarea metadata attributes matches the value.
     * <ul>
     * Can be used for checking the metadata value of
     * 1.This file or
     * <br> 2.Related files or
     * <br> 3.Both files
     * </ul>
     *
     * @param name       Name of the attribute whose value has to be checked.
     * @param value      The regex value against which the attribute value has to be checked
     * @param csattcase  The case insensitivity of the regular expression.
     * @param csApplyTo  Defines where to apply the filter constraint (this file, related files, or both). Supports metadata and lifecycle attributes.
     */
    public CSMatchesConstraint(String name, String value, CSAttributeCase csattcase, CSApplyTo csApplyTo) {
        // Same fragment as the three-argument constructor, with applyTo added after case. A null
        // csApplyTo gives output identical to that constructor.
        constraint = "<matches>\n\t<name>" + name + "</name>\n";
        constraint += "\t<value>" + XMLEntityCodec.encode(String.valueOf(value)) + "</value>\n";
        if (csattcase != null) {
            constraint += "\t<case>" + csattcase.getAttributeCase() + "</case>\n";
        }
        if (csApplyTo != null) {
            constraint += "\t<applyTo>" + csApplyTo.getApplyTo() + "</applyTo>\n";
        }
        // The closing tag goes last so that the optional elements stay inside matches.
        constraint += "</matches>\n";
    }
}
