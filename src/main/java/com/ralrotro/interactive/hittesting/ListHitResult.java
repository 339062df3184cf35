package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEPNode;

import java.util.List;

/**
 * A result that adds every hit to the list given for its kind; hits of a kind without a list
 * are dropped. One list may be given for several kinds.
 */
public class ListHitResult extends HitTestResult {

    List nodeList;

    List edgeList;

    List connectorList;

    List pathNodeList;

    List pathEdgeList;

    List nodeLabelList;

    List edgeLabelList;

    List connectorLabelList;

    /**
     * Sets the list the nodes hit go to.
     */
    public void setNodeList(List nodeList) {
        this.nodeList = nodeList;
    }

    /**
     * Sets the list the edges hit go to.
     */
    public void setEdgeList(List edgeList) {
        this.edgeList = edgeList;
    }

    /**
     * Sets the list the connectors hit go to.
     */
    public void setConnectorList(List connectorList) {
        this.connectorList = connectorList;
    }

    /**
     * Sets the list the path nodes hit go to.
     */
    public void setPathNodeList(List pathNodeList) {
        this.pathNodeList = pathNodeList;
    }

    /**
     * Sets the list the path edges hit go to.
     */
    public void setPathEdgeList(List pathEdgeList) {
        this.pathEdgeList = pathEdgeList;
    }

    /**
     * Sets the list the node labels hit go to.
     */
    public void setNodeLabelList(List nodeLabelList) {
        this.nodeLabelList = nodeLabelList;
    }

    /**
     * Sets the list the edge labels hit go to.
     */
    public void setEdgeLabelList(List edgeLabelList) {
        this.edgeLabelList = edgeLabelList;
    }

    /**
     * Sets the list the connector labels hit go to.
     */
    public void setConnectorLabelList(List connectorLabelList) {
        this.connectorLabelList = connectorLabelList;
    }

    public boolean addHit(Object object, TSConstRect bounds) {
        List list = listOf(object);

        if (list != null) {
            list.add(object);

            if (result == null) {
                result = object;
            }
        }

        return false;
    }

    /**
     * Returns the list given for the kind of the object, or null.
     */
    List listOf(Object object) {
        if (object instanceof TSENode) {
            return nodeList;
        } else if (object instanceof TSEEdge) {
            return edgeList;
        } else if (object instanceof TSEConnector) {
            return connectorList;
        } else if (object instanceof TSEPNode) {
            return pathNodeList;
        } else if (object instanceof TSPEdge) {
            return pathEdgeList;
        } else if (object instanceof TSENodeLabel) {
            return nodeLabelList;
        } else if (object instanceof TSEEdgeLabel) {
            return edgeLabelList;
        }

        return (object instanceof TSEConnectorLabel) ? connectorLabelList : null;
    }
}
