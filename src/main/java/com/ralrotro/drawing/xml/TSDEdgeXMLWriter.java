/*
 * Adds the drawing parts of an edge to the element the base edge writer fills, in the form
 * TSDEdgeXMLReader reads back. It writes one bend element per path node with its local center, a
 * clipping element for each end whose clipping was not calculated, and one label element per label
 * through its own writer.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.EdgeClipping;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graph.xml.TSEdgeXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Writes an edge of a drawing: its bends in path order, the clippings at its ends that were set
 * rather than calculated, and its labels.
 */
public class TSDEdgeXMLWriter extends TSEdgeXMLWriter {

    /**
     * Creates the writer of the labels.
     */
    protected TSEdgeLabelXMLWriter newEdgeLabelXMLWriter() {
        return new TSEdgeLabelXMLWriter();
    }

    public void populateDOMElement(Element element) {
        super.populateDOMElement(element);
        TSDEdge edge = (TSDEdge) getEdge();

        // Bends are written in the order pathNodes returns them, which is the order the reader
        // adds them back in.
        for (Object each : edge.pathNodes()) {
            TSPNode bend = (TSPNode) each;
            Element bendElement = TSXMLUtilities.createElement("bend", element);
            bendElement.setAttribute("x", String.valueOf(bend.getLocalCenterX()));
            bendElement.setAttribute("y", String.valueOf(bend.getLocalCenterY()));
        }
        writeClipping("sourceClipping", edge.getSourceClipping(), element);
        writeClipping("targetClipping", edge.getTargetClipping(), element);

        for (Object label : edge.labels()) {
            // A new writer is made for each label, and writeChild nests its element under the
            // edge's element.
            TSEdgeLabelXMLWriter writer = newEdgeLabelXMLWriter();
            writer.setLabel((TSEdgeLabel) label);
            writeChild(writer, element);
        }
    }

    void writeClipping(String name, EdgeClipping clipping, Element element) {
        // A calculated clipping is skipped, so after reading, that end keeps its default clipping;
        // only clippings that were set survive the round trip.
        if (!clipping.isCalculated()) {
            Element clippingElement = TSXMLUtilities.createElement(name, element);
            // The proportional values are written, and readClipping passes them back into a new
            // EdgeClipping.
            clippingElement.setAttribute("x", String.valueOf(clipping.getProportionalX()));
            clippingElement.setAttribute("y", String.valueOf(clipping.getProportionalY()));
        }
    }
}
