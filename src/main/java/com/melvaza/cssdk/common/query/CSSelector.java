package com.melvaza.cssdk.common.query;

import java.util.Locale;

/**
 * The attributes a query returns with each selected item. Each attribute is written in the
 * form of CSOrderAttribute, without the sort element.
 */
public class CSSelector {

    /**
     * Returns the selector element, for example
     * "&lt;selector&gt;\n&lt;attribute&gt;\n\t&lt;name&gt;owner&lt;/name&gt;\n&lt;/attribute&gt;\n&lt;/selector&gt;\n".
     */
    @Override
    public String toString() {
        return "<selector>\n" + attrs + "</selector>\n";
    }

    /**
     * Creates a selector of the named attributes, with no further details.
     *
     * @param attrNames names of the attributes to return (may be null for none)
     */
    public CSSelector(String[] attrNames) {
        if (attrNames != null) {
            for (int i = 0; i < attrNames.length; i++) {
                addAttribute(attrNames[i], null, null, null, null);
            }
        }
    }

    /**
     * Adds an attribute to return. A null optional argument leaves out its element.
     *
     * @param attrName name of the attribute
     * @param infoType where the attribute is kept (optional)
     * @param dataType the data type of the attribute (optional)
     * @param locale the locale of the attribute (optional)
     * @param attrCase the case sensitivity of the attribute (optional)
     */
    public void addAttribute(String attrName, CSInfoType infoType, CSDataType dataType, Locale locale, CSAttributeCase attrCase) {
        attrs.append("<attribute>\n\t<name>").append(attrName).append("</name>\n");
        if (dataType != null) {
            attrs.append("\t<dataType>").append(dataType.getDataType()).append("</dataType>\n");
        }
        if (infoType != null) {
            attrs.append("\t<infoType>").append(infoType.getInfoType()).append("</infoType>\n");
        }
        if (locale != null) {
            attrs.append("\t<locale>").append(locale.toString()).append("</locale>\n");
        }
        if (attrCase != null) {
            attrs.append("\t<case>").append(attrCase.getAttributeCase()).append("</case>\n");
        }
        attrs.append("</attribute>\n");
    }

    /**
     * The attribute elements in the order they were added.
     */
    protected StringBuilder attrs = new StringBuilder();
}
