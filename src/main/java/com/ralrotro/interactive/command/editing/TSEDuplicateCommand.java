package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.util.option.TSOptionData;

import java.awt.datatransfer.Clipboard;
import java.util.List;

/**
 * Duplicates the selected objects of a graph manager: their copies are pasted into the main
 * display graph, moved by {@link #OFFSET} right and down from the selected nodes. The canvas's
 * clipboard is left as it was. Undo takes the copies away, redo puts them back.
 */
public class TSEDuplicateCommand extends TSEPasteCommand {

    /**
     * How far right and down the copies are placed from the originals, in world units.
     */
    public static final double OFFSET = 20.0;

    /**
     * The graph manager whose selection is duplicated.
     */
    TSEGraphManager graphManager;

    /**
     * The options of the copy and paste.
     */
    TSOptionData options;

    /**
     * Creates a command that duplicates the selection of a graph manager.
     *
     * @param graphManager the graph manager
     * @param options options of the copy; none is read yet, so it may be null
     */
    public TSEDuplicateCommand(TSEGraphManager graphManager, TSOptionData options) {
        super(graphManager.getMainDisplayGraph(),
                new TSCutCopyPasteControl(new Clipboard("duplicate")), new TSPoint(), options);
        this.graphManager = graphManager;
        this.options = options;
    }

    protected void doAction() throws Throwable {
        List nodes = graphManager.selectedNodes();
        TSRect bounds = new TSRect(0, 0, 0, 0);

        for (int i = 0; i < nodes.size(); i++) {
            if (i == 0) {
                bounds = new TSRect(((TSENode) nodes.get(i)).getLocalBounds());
            } else {
                bounds.merge(((TSENode) nodes.get(i)).getLocalBounds());
            }
        }
        position.setLocation(bounds.getCenterX() + OFFSET, bounds.getCenterY() - OFFSET);
        control.copy(graphManager, options, nodes, graphManager.selectedEdges(true),
                graphManager.selectedNodeLabels(), graphManager.selectedConnectorLabels(),
                graphManager.selectedEdgeLabels(true));
        super.doAction();
    }
}
