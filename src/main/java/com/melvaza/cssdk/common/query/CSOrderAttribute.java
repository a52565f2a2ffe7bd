package com.melvaza.cssdk.common.query;

import java.util.Locale;

/**
 * Class representing one of the ordered attributes that may be specified in the
 * CSOrderBy class.
 */
public class CSOrderAttribute {

    /**
     * Returns the attribute fragment itself, without any enclosing order element.
     */
    @Override
    public String toString() {
        return attr;
    }

    /**
     * Creates a query order by a Melvaza Workarea attribute NAME.
     * Additionally the order is built according to the result of the query of
     * WGETS.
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
     * @param attrname   Name of attribute for the sort
     * @param requestedInfoType   Requested type of matching attribute
     * @param attrdatatype   The data type of the attribute.
     * @param locale_value   Attribute Locale value
     * @param csattcase   Attribute Case value
     * @param over        <code>true</code>, sort in ascending;
     *                    <code>false</code>, sort in descending.
     */
    public CSOrderAttribute(String attrname, CSInfoType requestedInfoType, CSDataType attrdatatype, Locale locale_value, CSAttributeCase csattcase, boolean over) {
        // Elements are written in the same order as in a comparison constraint, ending with sort
        // instead of operator and value. A null optional argument leaves out its element.
        attr = "<attribute>\n\t<name>" + attrname + "</name>\n";
        if (attrdatatype != null) {
            attr += "\t<dataType>" + attrdatatype.getDataType()
                    + "</dataType>\n";
        }
        if (requestedInfoType != null) {
            attr += "\t<infoType>" + requestedInfoType.getInfoType()
                    + "</infoType>\n";
        }
        if (locale_value != null) {
            attr += "\t<locale>" + locale_value.toString()
                    + "</locale>\n";
        }
        if (csattcase != null) {
            attr += "\t<case>" + csattcase.getAttributeCase()
                    + "</case>\n";
        }
        String sort = "";
        // over set to true writes sort as "ascending" and false writes "descending". For example,
        // name "size" with false ends in a sort element containing "descending".
        if (over) {
            sort = "ascending";
        } else {
            sort = "descending";
        }
        attr += "\t<sort>" + sort + "</sort>\n</attribute>\n";
    }

    /**
     * Set only by the constructor.
     */
    protected String attr = null;
}
