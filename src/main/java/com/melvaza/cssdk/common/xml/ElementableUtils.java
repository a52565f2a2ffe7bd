package com.melvaza.cssdk.common.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Helpers for the XML form of <code>Elementable</code> objects.
 */
public final class ElementableUtils {

    /** Output on one line, without indentation. */
    public static final OutputFormat COMPAT_FORMAT = OutputFormat.createCompactFormat();

    /** Dates are written in ISO 8601 form with milliseconds and zone offset. */
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private ElementableUtils() {
    }

    /**
     * Creates a detached element.
     * @param name the element name; null gives the simple class name of the owner
     * @param owner the object the element describes
     * @return the new element
     */
    public static Element newElement(String name, Object owner) {
        return DocumentHelper.createElement(name != null ? name : owner.getClass().getSimpleName());
    }

    /**
     * Creates an element whose text is the date in ISO 8601 form; a null date gives an empty
     * element.
     * @param name the element name
     * @param value the date
     * @return the new element
     */
    public static Element toElement(String name, Date value) {
        Element ele = DocumentHelper.createElement(name);
        if (value != null) {
            ele.setText(new SimpleDateFormat(DATE_PATTERN).format(value));
        }
        return ele;
    }

    /**
     * @param ele the element
     * @return the element as indented XML text
     */
    public static String toString(Element ele) {
        return toString(ele, OutputFormat.createPrettyPrint());
    }

    /**
     * @param ele the element
     * @param format the output format, for example COMPAT_FORMAT
     * @return the element as XML text
     */
    public static String toString(Element ele, OutputFormat format) {
        StringWriter out = new StringWriter();
        try {
            XMLWriter writer = new XMLWriter(out, format);
            writer.write(ele);
            writer.flush();
        } catch (IOException e) {
            // a StringWriter does not fail
            throw new IllegalStateException(e);
        }
        return out.toString().trim();
    }
}
