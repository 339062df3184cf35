package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorXMLWriter;
import com.ralrotro.drawing.xml.TSDNodeXMLWriter;
import com.ralrotro.drawing.xml.TSNodeLabelXMLWriter;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;

import org.w3c.dom.Element;

/**
 * Writes node data to an XML file, a stream, etc. This class extends
 * <code>TSDNodeXMLWriter</code> and provides specific features related
 * to the interactive drawing section of the Toolkit.
 */
public class TSENodeXMLWriter extends TSDNodeXMLWriter {

    /**
     * Creates a new node label writer.
     *
     * @return  Node label writer.
     */
    protected TSNodeLabelXMLWriter newNodeLabelXMLWriter() {
        return new TSENodeLabelXMLWriter();
    }
    
    /**
     * Creates a new connector writer.
     *
     * @return  Connector writer.
     */
    protected TSConnectorXMLWriter newConnectorXMLWriter() {
        return new TSEConnectorXMLWriter();
    }
    
    /**
     * Generates a DOM element.
     *
     * @param    element    Element to which to add the DOM element.
     */
    public void populateDOMElement(Element element) {
        // The base data is written first. Attributes, properties and graph-object attributes are
        // written for every TSENode, whether or not it is expanded.
        super.populateDOMElement(element);
        // write std stuff
        if (getNode() instanceof TSENode) {
            TSENode node = (TSENode)getNode();
            TSEXMLHelper.writeObjectAttributes(node, element);
            TSEXMLHelper.writeObjectProperties(node, element);
            TSEXMLHelper.writeGraphObjectAttributes(node, element);
            // A collapsed node writes its solid-object attributes and its current UI. An expanded
            // node instead writes the pre-expand resizability and, if present, its original node
            // UI.
            if(!node.isExpanded()){
            	TSEXMLHelper.writeSolidObjectAttributes(node, element);
            	TSEXMLHelper.writeNodeUI(node, element, this, (shapeNodeUIClass == null ? (shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI")) : shapeNodeUIClass));
            }
            else{
            	// This requires an expanded node's child graph forest edge to have a
            	// TSEExpandedNodeExtension. Anything else throws ClassCastException.
            	TSEExpandedNodeExtension expandedNodeExtension = (TSEExpandedNodeExtension)node.getChildGraphForestEdge().getExpandedNodeExtension();
            	TSEXMLHelper.writeResizability(expandedNodeExtension.getPreExpandResizability(), element);
            	// An expanded node without an original node UI gets no UI written.
            	if(node.getOriginalNodeUI()!=null)
            		TSEXMLHelper.writeOriginalUI(node.getOriginalNodeUI(), element, this, (shapeNodeUIClass == null ? (shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.TSEShapeNodeUI")) : shapeNodeUIClass),true);
            }
        }
    }

    /**
     * This is static, so it is shared by every node writer and loaded once, on first use.
     */
    static Class shapeNodeUIClass;

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so writing stops with
     * an error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
