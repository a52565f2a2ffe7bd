package com.melvaza.cssdk.common.query;

import com.melvaza.sharedutils100.codec.XMLEntityCodec;

import java.util.Locale;

/**
 * Class for expressing a query constraint that filters based on the result of
 * comparing a system or user defined attribute with a fixed constant value. The
 * matching is based on integer values where applicable,<br>
 * else it is based on string [equality] matching.
 */
public class CSComparisonConstraint extends CSConstraint {
    /**
     * Creates the WGETS query constraint that is used to compare the
     * values of the given attribute with the given value.
     * <ul>
     * The comparison operation can be performed only if:
     * <ul>
     * 1.Infotype is set to *
     * <br> 2.Datatype is set to *
     * <br> 3.Ensure that the combination of the attribute definition arguments provided is not for metadata attributes.
     * <br> Locale and CaseSensitivity are applicable to metadata attributes
     * <br> 4.All details provided must match with the attribute data definition in Melvaza Workarea.
     * </ul>
     *
     * @param attrName    Name of the attribute to be tested.
     * @param infoType    Whether this represents metadata or an internally
     *                    hosted attribute (e.g. owner or group). If you pass the * value,
     *                    the @param dataType should also be *.
     * @param dataType    The data type of the attribute. Understanding the
     *                    objective is depended on the value passed in @param infoType
     * @param locale      The Locale of the attribute table. An attribute may not be
     *                    localized; for example if a listData.userval table is used to
     *                    hold the value. A value of null will indicate non-localized
     *                    table. This parameter is only applicable to metadata table
     * @param attrCase    The case insensitivity of the attribute definition. This
     *                    field is only applicable to metadata tables
     * @param op          The operation, or comparison being performed (e.g. equals)
     * @param attrValue   The string attr_value to compare
     */
    public CSComparisonConstraint(String attrName, CSInfoType infoType, CSDataType dataType, Locale locale, CSAttributeCase attrCase, CSOperator op,
                                  String attrValue) {
        // Builds the element in a fixed order: name, dataType, infoType, locale, case, operator,
        // value. A null dataType, infoType, locale or attrCase leaves out its element. A null op
        // throws NullPointerException, and a null attrName or attrValue is written as the text
        // "null". For example, attrName "owner" with only op and attrValue set yields a name, an
        // operator and a value element.
        constraint = "<attributeComparison>\n\t<name>"
                + attrName + "</name>\n";
        if (dataType != null) {
            constraint += "\t<dataType>" + dataType.getDataType()
                    + "</dataType>\n";
        }
        if (infoType != null) {
            constraint += "\t<infoType>" + infoType.getInfoType()
                    + "</infoType>\n";
        }
        // Locale.toString gives the language and country joined by an underscore, so Locale.US is
        // written as "en_US".
        if (locale != null) {
            constraint += "\t<locale>" + locale.toString()
                    + "</locale>\n";
        }
        if (attrCase != null) {
            constraint += "\t<case>" + attrCase.getAttributeCase()
                    + "</case>\n";
        }
        // op is dereferenced unconditionally, unlike the optional arguments above.
        constraint += "\t<operator>" + op.getOperator()
                + "</operator>\n";
        constraint += "\t<value>" + XMLEntityCodec.encode(String.valueOf(attrValue))
                + "</value>\n</attributeComparison>\n";
    }

    /**
     * Creates the WGETS query constraint that is used to compare the
     * values of the given attribute with the given value.
     *
     * <ul>
     * The comparison operation can be performed only if:
     * <ul>
     * 1.Infotype is set to *
     * <br> 2.Datatype is set to *
     * <br> 3.Ensure that the combination of the attribute definition arguments provided is not for metadata attributes.
     * <br> Locale and CaseSensitivity are applicable to metadata attributes
     * <br> 4.All details provided must match with the attribute data definition in Melvaza Workarea.
     * </ul>
     *
     * @param attrName    The name of the attribute.
     * @param infoType    Whether this represents metadata or an internally
     *                    hosted attribute (e.g. owner or group). If you pass the * value,
     *                    the @param dataType should also be *.
     * @param dataType    The data type of the attribute. It also decides the logic
     *                    behind the comparison operation.
     * @param locale      The Locale of the attribute table. An attribute may not be
     *                    localized; for example if a listData.userval table is used to
     *                    hold the value. A value of null will indicate non-localized
     *                    table. This parameter is only applicable to metadata table
     * @param attrCase    The case insensitivity of the attribute definition. This
     *                    field is only applicable to metadata tables
     * @param op          The operation, or comparison being performed (e.g. equals)
     * @param attrValue   The string to compare
     * @param csApplyTo   Defines where to apply the filter constraint (this file, related files, or both). Supports metadata and lifecycle attributes
     */
    public CSComparisonConstraint(String attrName, CSInfoType infoType, CSDataType dataType, Locale locale, CSAttributeCase attrCase, CSOperator op,
                                  String attrValue, CSApplyTo csApplyTo) {
        // Produces the same fragment as the seven-argument constructor and adds applyTo after
        // value. A null csApplyTo gives output identical to that constructor.
        constraint = "<attributeComparison>\n\t<name>"
                + attrName + "</name>\n";
        if (dataType != null) {
            constraint += "\t<dataType>" + dataType.getDataType()
                    + "</dataType>\n";
        }
        if (infoType != null) {
            constraint += "\t<infoType>" + infoType.getInfoType()
                    + "</infoType>\n";
        }
        if (locale != null) {
            constraint += "\t<locale>" + locale.toString()
                    + "</locale>\n";
        }
        if (attrCase != null) {
            constraint += "\t<case>" + attrCase.getAttributeCase()
                    + "</case>\n";
        }
        constraint += "\t<operator>" + op.getOperator()
                + "</operator>\n";
        // The value element is closed here without closing attributeComparison, so that applyTo
        // can still be appended inside it.
        constraint += "\t<value>" + XMLEntityCodec.encode(String.valueOf(attrValue)) + "</value>\n";
        if (csApplyTo != null) {
            constraint += "\t<applyTo>" + csApplyTo.getApplyTo() + "</applyTo>\n";
        }
        // The closing tag must come last, after the optional applyTo element.
        constraint += "</attributeComparison>\n";
    }
}
