package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.editing.control.TSMoveControl;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Moves a group of selected objects by the distance from a start point to an end point, as the
 * move selected tool dragged them: the nodes with their labels and connectors, the connectors,
 * bends and labels selected on their own, and the bends of the edges between moved nodes. Undo
 * moves them back and restores the margins of the nested graphs.
 */
public class TSEMoveGroupCommand extends TSCommand {

    /**
     * Works out what the group moves and moves it.
     */
    TSMoveControl moveControl;

    /**
     * Where the move starts, in the coordinates of the main display graph.
     */
    TSConstPoint startPoint;

    /**
     * Where the move ends, in the coordinates of the main display graph.
     */
    TSConstPoint endPoint;

    /**
     * The nested graphs whose margins undo restores.
     */
    List nestedGraphs;

    /**
     * The margins of the nested graphs from before the move, each a double[] of left, right,
     * bottom and top.
     */
    List savedMargins;

    /**
     * Creates a command that moves the given selected objects from a start point to an end
     * point.
     *
     * @param graphs the graphs holding selected objects
     * @param nodes the selected nodes
     * @param connectors the selected connectors
     * @param pathNodes the selected bends
     * @param edgeLabels the selected edge labels
     * @param nodeLabels the selected node labels
     * @param connectorLabels the selected connector labels
     * @param startPoint where the move starts
     * @param endPoint where the move ends
     */
    public TSEMoveGroupCommand(List graphs, List nodes, List connectors, List pathNodes,
            List edgeLabels, List nodeLabels, List connectorLabels, TSConstPoint startPoint,
            TSConstPoint endPoint) {
        moveControl = new TSMoveControl();
        moveControl.init(graphs, nodes, connectors, pathNodes, edgeLabels, nodeLabels,
                connectorLabels);
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    /**
     * Sets the nested graphs and their margins from before the move, which undo restores.
     *
     * @param nestedGraphs the nested graphs
     * @param margins the margins of each nested graph, in the same order, each a double[] of
     *        left, right, bottom and top
     */
    public void setMarginLists(List nestedGraphs, List margins) {
        this.nestedGraphs = new Vector(nestedGraphs);
        savedMargins = new Vector(margins);
    }

    /**
     * Moves the group from the start point to the end point. The tool has put the objects back
     * where they were before it sends the command, so the move is made here.
     */
    protected void doAction() throws Throwable {
        move(startPoint, endPoint);
    }

    /**
     * Moves the group back and restores the margins of the nested graphs.
     */
    protected void undoAction() throws Throwable {
        move(endPoint, startPoint);
        restoreMargins();
    }

    /**
     * Moves the group by the distance between two points.
     */
    private void move(TSConstPoint from, TSConstPoint to) {
        moveControl.onStartAt(from.getX(), from.getY());
        moveControl.onDragTo(to.getX(), to.getY());
    }

    /**
     * Restores the margins of the nested graphs and their bounds with them.
     */
    private void restoreMargins() {
        if (nestedGraphs != null) {
            Iterator marginIterator = savedMargins.iterator();

            for (Iterator iterator = nestedGraphs.iterator(); iterator.hasNext();) {
                TSDGraph nestedGraph = (TSDGraph) iterator.next();
                TSGraphTailor tailor = nestedGraph.getTailor();
                double[] margins = (double[]) marginIterator.next();
                // The setters may change the original margins, so those are kept and put back.
                double leftOriginalMargin = tailor.getOriginalLeftMargin();
                double rightOriginalMargin = tailor.getOriginalRightMargin();
                double bottomOriginalMargin = tailor.getOriginalBottomMargin();
                double topOriginalMargin = tailor.getOriginalTopMargin();
                tailor.setLeftMargin(margins[0]);
                tailor.setRightMargin(margins[1]);
                tailor.setBottomMargin(margins[2]);
                tailor.setTopMargin(margins[3]);
                tailor.setOriginalLeftMargin(leftOriginalMargin);
                tailor.setOriginalRightMargin(rightOriginalMargin);
                tailor.setOriginalBottomMargin(bottomOriginalMargin);
                tailor.setOriginalTopMargin(topOriginalMargin);
                nestedGraph.updateBounds();
            }
        }
    }
}
