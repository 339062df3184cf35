package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.util.option.TSOptionData;

import java.util.List;

/**
 * Pastes the content of a cut, copy and paste control's clipboard into a graph at a point, or
 * its labels onto a node, an edge or a connector; undo takes the pasted objects away again and
 * redo puts the same objects back.
 */
public class TSEPasteCommand extends TSCommand {

    /**
     * The graph, node, edge or connector to paste into.
     */
    TSGraphObject target;

    /**
     * The control whose clipboard is pasted.
     */
    TSCutCopyPasteControl control;

    /**
     * The point of the target's graph to paste the nodes and edges at.
     */
    TSPoint position;

    /**
     * The objects pasted, nodes before edges and each owner before its labels.
     */
    List pasted;

    /**
     * Creates a command that pastes the clipboard of a control.
     *
     * @param target the graph, node, edge or connector to paste into
     * @param control the control whose clipboard is pasted
     * @param position the point of the target's graph to paste the nodes and edges at
     * @param options options of the paste; none is read yet, so it may be null
     */
    public TSEPasteCommand(TSGraphObject target, TSCutCopyPasteControl control, TSPoint position,
            TSOptionData options) {
        this.target = target;
        this.control = control;
        this.position = new TSPoint(position);
    }

    protected void doAction() throws Throwable {
        pasted = control.paste(target, position);
    }

    /**
     * Takes the pasted objects away, the last pasted first.
     */
    protected void undoAction() throws Throwable {
        for (int i = pasted.size() - 1; i >= 0; i--) {
            Object object = pasted.get(i);

            if (object instanceof TSEdge) {
                ((TSEdge) object).getOwnerGraphManager().remove((TSEdge) object);
            } else if (object instanceof TSDNode) {
                ((TSDNode) object).getOwnerGraph().remove((TSGraphMember) object);
            } else if (object instanceof TSNodeLabel) {
                ((TSDNode) ((TSNodeLabel) object).getOwner()).remove((TSNodeLabel) object);
            } else if (object instanceof TSEdgeLabel) {
                ((TSDEdge) ((TSEdgeLabel) object).getOwner()).remove((TSEdgeLabel) object);
            } else {
                ((TSConnector) ((TSConnectorLabel) object).getOwner()).remove((TSConnectorLabel) object);
            }
        }
    }

    /**
     * Puts the pasted objects back, in the order they were pasted.
     */
    protected void redoAction() throws Throwable {
        for (Object object : pasted) {
            if (object instanceof TSEdge) {
                ((TSEdge) object).getOwnerGraphManager().insert((TSEdge) object);
            } else if (object instanceof TSDNode) {
                ((TSDNode) object).getOwnerGraph().insert((TSGraphMember) object);
            } else if (object instanceof TSNodeLabel) {
                ((TSDNode) ((TSNodeLabel) object).getOwner()).insert((TSNodeLabel) object);
            } else if (object instanceof TSEdgeLabel) {
                ((TSDEdge) ((TSEdgeLabel) object).getOwner()).insert((TSEdgeLabel) object);
            } else {
                ((TSConnector) ((TSConnectorLabel) object).getOwner()).insert((TSConnectorLabel) object);
            }
        }
    }
}
