package com.ralrotro.util.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers for the elements of a DOM document.
 */
public class TSXMLUtilities {

    /**
     * Creates an element and appends it to the given parent.
     *
     * @return the new element
     */
    public static Element createElement(String name, Element parent) {
        Element element = parent.getOwnerDocument().createElement(name);
        parent.appendChild(element);
        return element;
    }

    /**
     * Returns the first child element of the given name, or null if there is none or the parent
     * is null.
     */
    public static Element findElement(Element parent, String name) {
        List children = (parent == null) ? new ArrayList() : getChildrenByName(name, parent);
        return children.isEmpty() ? null : (Element) children.get(0);
    }

    /**
     * Returns the child elements of the given name, in document order.
     */
    public static List getChildrenByName(String name, Element parent) {
        List children = new ArrayList();

        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(child.getNodeName())) {
                children.add(child);
            }
        }

        return children;
    }

    /**
     * Returns an attribute as a number, or the default if the element does not have it.
     *
     * @throws NumberFormatException if the attribute is not a number
     */
    public static double getDouble(Element element, String name, double defaultValue) {
        return element.hasAttribute(name) ? Double.parseDouble(element.getAttribute(name)) : defaultValue;
    }

    /**
     * Returns an attribute, or null if the element does not have it.
     */
    public static String getAttribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * Sets an attribute, unless the value is null.
     */
    public static void setAttribute(Element element, String name, Object value) {
        if (value != null) {
            element.setAttribute(name, value.toString());
        }
    }
}
