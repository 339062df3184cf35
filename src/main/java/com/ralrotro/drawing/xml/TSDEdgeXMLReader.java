/*
 * Reads the drawing parts of an edge in the form TSDEdgeXMLWriter writes them, after the base edge
 * reader has read the edge itself. Bend elements become path nodes, sourceClipping and
 * targetClipping elements become clippings of the two ends, and each label element goes to a label
 * reader that owns that edge.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.EdgeClipping;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Reads an edge of a drawing: its bends, the clippings set at its ends, and its labels.
 */
public class TSDEdgeXMLReader extends TSEdgeXMLReader {

    /**
     * Creates the reader of the labels.
     */
    protected TSEdgeLabelXMLReader newEdgeLabelReader() {
        return new TSEdgeLabelXMLReader();
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        super.processDOMElement(element);
        TSDEdge edge = (TSDEdge) getEdge();

        // Each bend is added on the edge's last path edge as it stands when that bend is read, and
        // a missing x or y is read as 0.
        for (Object each : TSXMLUtilities.getChildrenByName("bend", element)) {
            Element bend = (Element) each;
            edge.addLocalPathNode((TSPEdge) edge.pathEdges().get(edge.pathEdges().size() - 1),
                    new TSConstPoint(TSXMLUtilities.getDouble(bend, "x", 0), TSXMLUtilities.getDouble(bend, "y", 0)));
        }
        Element source = findElement(element, "sourceClipping");

        // With no clipping element, that end keeps the clipping the edge already has, because the
        // writer leaves out calculated clippings.
        if (source != null) {
            edge.setSourceClipping(readClipping(source));
        }
        Element target = findElement(element, "targetClipping");

        if (target != null) {
            edge.setTargetClipping(readClipping(target));
        }
        for (Object label : TSXMLUtilities.getChildrenByName("label", element)) {
            // A new reader is made for each label, so nothing from one label carries into the
            // next.
            TSEdgeLabelXMLReader reader = newEdgeLabelReader();
            reader.setOwner(edge);
            readChild(reader, (Element) label);
        }
    }

    /**
     * The x and y attributes hold the proportional values the writer stored, and each is 0 if
     * missing.
     */
    EdgeClipping readClipping(Element element) {
        return new EdgeClipping(TSXMLUtilities.getDouble(element, "x", 0), TSXMLUtilities.getDouble(element, "y", 0), false);
    }
}
