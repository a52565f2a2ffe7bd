/*
 * Describes one indexed attribute by a name, a numeric data-type code and a template type string,
 * all set through the constructor and then only read. getTypeAsClass turns the numeric code into
 * the matching Java class so callers can handle typed values.
 */
package com.melvaza.cssdk.search.pvt;

import java.util.Date;

public class CSIndexedAttributeData {

    /**
     * Codes held in type; getTypeAsClass maps each of these six to a class.
     */
    public static final int DATA_TYPE_INT = 1;
    public static final int DATA_TYPE_LONG = 2;
    public static final int DATA_TYPE_FLOAT = 3;
    public static final int DATA_TYPE_STRING = 4;
    public static final int DATA_TYPE_DATE = 5;
    public static final int DATA_TYPE_BOOLEAN = 6;

    protected String name;
    protected int type;
    protected String templateType;

    public CSIndexedAttributeData() {
    }

    /**
     * Nothing checks that type is one of the DATA_TYPE codes, so any int is stored as given.
     */
    public CSIndexedAttributeData(String name, int type, String templateType) {
        this.name = name;
        this.type = type;
        this.templateType = templateType;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns a raw Class. For example, a type of 5 yields Date, while 0 or 7 matches no case and
     * yields null.
     */
    public Class getTypeAsClass() {
        Class c = null;

        switch (getType()) {
            case CSIndexedAttributeData.DATA_TYPE_INT: {
                c = Integer.class;
                break;
            }
            case CSIndexedAttributeData.DATA_TYPE_LONG: {
                c = Long.class;
                break;
            }
            case CSIndexedAttributeData.DATA_TYPE_FLOAT: {
                c = Float.class;
                break;
            }
            case CSIndexedAttributeData.DATA_TYPE_STRING: {
                c = String.class;
                break;
            }
            case CSIndexedAttributeData.DATA_TYPE_DATE: {
                c = Date.class;
                break;
            }
            case CSIndexedAttributeData.DATA_TYPE_BOOLEAN: {
                c = Boolean.class;
                break;
            }
        }

        return c;
    }

    public String getTemplateType() {
        return templateType;
    }

}
