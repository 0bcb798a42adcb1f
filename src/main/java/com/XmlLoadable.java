/*
 * Implemented by types that fill their state from a dom4j XML element.
 */
package com;

import org.dom4j.Element;

public interface XmlLoadable {

    public void loadFromXml(Element xmlElement) throws Exception;

}
