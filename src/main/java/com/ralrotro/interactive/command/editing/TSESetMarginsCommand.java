package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

/**
 * Sets the margins of a graph, the space its bounds keep around its contents. Undo puts back the
 * margins and original margins the graph had.
 */
public class TSESetMarginsCommand extends TSCommand {

    /**
     * The graph whose margins are set.
     */
    TSEGraph graph;

    /**
     * The new margins: left, top, right, bottom.
     */
    double[] margins;

    /**
     * The margins the graph had: left, top, right, bottom.
     */
    double[] oldMargins;

    /**
     * The original margins the graph had: left, top, right, bottom.
     */
    double[] oldOriginalMargins;

    /**
     * Creates a command that sets the margins of a graph.
     *
     * @param graph the graph
     * @param left the left margin
     * @param top the top margin
     * @param right the right margin
     * @param bottom the bottom margin
     */
    public TSESetMarginsCommand(TSEGraph graph, double left, double top, double right, double bottom) {
        this.graph = graph;
        this.margins = new double[] {left, top, right, bottom};
    }

    /**
     * Records the margins the graph has.
     */
    protected void init() {
        TSGraphTailor tailor = graph.getTailor();
        oldMargins = new double[] {tailor.getLeftMargin(), tailor.getTopMargin(),
                tailor.getRightMargin(), tailor.getBottomMargin()};
        oldOriginalMargins = new double[] {tailor.getOriginalLeftMargin(), tailor.getOriginalTopMargin(),
                tailor.getOriginalRightMargin(), tailor.getOriginalBottomMargin()};
    }

    /**
     * Sets the new margins, which become the original margins too.
     */
    protected void doAction() throws Throwable {
        setMargins(margins);
        marginsChanged();
    }

    /**
     * Puts back the old margins and original margins.
     */
    protected void undoAction() throws Throwable {
        TSGraphTailor tailor = graph.getTailor();
        setMargins(oldMargins);
        tailor.setOriginalLeftMargin(oldOriginalMargins[0]);
        tailor.setOriginalTopMargin(oldOriginalMargins[1]);
        tailor.setOriginalRightMargin(oldOriginalMargins[2]);
        tailor.setOriginalBottomMargin(oldOriginalMargins[3]);
        marginsChanged();
    }

    /**
     * Updates the bounds of the graph to its margins and tells of the change of margins.
     */
    void marginsChanged() {
        graph.updateBounds();
        graph.fireEvent(new TSDrawingChangeEvent(4194304L, new TSDrawingChangeEventData(graph, null, null)));
    }

    /**
     * Sets the margins of the graph, left, top, right, bottom.
     */
    void setMargins(double[] values) {
        TSGraphTailor tailor = graph.getTailor();
        tailor.setLeftMargin(values[0]);
        tailor.setTopMargin(values[1]);
        tailor.setRightMargin(values[2]);
        tailor.setBottomMargin(values[3]);
    }
}
