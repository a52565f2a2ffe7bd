package com.melvaza.cssdk.common.xml;

import java.util.Map;

import org.dom4j.Element;

/**
 * An object that can describe itself as an XML element.
 */
public interface Elementable {

    /**
     * @return an element describing this object, with a default name
     */
    public Element toElement();

    /**
     * @param elementName name of the element to create
     * @return an element describing this object
     */
    public Element toElement(String elementName);

    /**
     * @param elementName name of the element to create
     * @param options optional settings for the output (may be null)
     * @return an element describing this object
     */
    public Element toElement(String elementName, Map options);
}
