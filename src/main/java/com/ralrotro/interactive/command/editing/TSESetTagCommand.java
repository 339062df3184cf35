package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.interactive.command.TSCommand;

/**
 * Sets the tag of an object, the text it shows; a label takes the size of its new text. Undo
 * puts back the old tag and the size the object had before its text was edited.
 */
public class TSESetTagCommand extends TSCommand {

    /**
     * The object whose tag is set.
     */
    TSGraphMember object;

    /**
     * The new tag.
     */
    Object tag;

    /**
     * The tag the object had.
     */
    Object oldTag;

    /**
     * The size the object had before its text was edited, in the coordinates of its graph, or
     * null if it was not given.
     */
    TSConstSize oldSize;

    /**
     * Creates a command that sets the tag of an object.
     *
     * @param object the node, label or other graph member whose tag is set
     * @param tag the new tag
     */
    public TSESetTagCommand(TSGraphObject object, Object tag) {
        this.object = (TSGraphMember) object;
        this.tag = tag;
    }

    /**
     * Sets the size the object had before its text was edited, which undo gives back to it.
     *
     * @param oldSize the size, in the coordinates of the object's graph
     */
    public void setOldSize(TSConstSize oldSize) {
        this.oldSize = oldSize;
    }

    /**
     * Records the tag the object has.
     */
    protected void init() {
        oldTag = object.getTag();
    }

    /**
     * Sets the new tag.
     */
    protected void doAction() throws Throwable {
        object.setTag(tag);
    }

    /**
     * Puts back the old tag and the old size.
     */
    protected void undoAction() throws Throwable {
        object.setTag(oldTag);

        if (oldSize != null) {
            // A node keeps its original size, which the size of an expanded node is not.
            if (object instanceof TSDNode) {
                ((TSDNode) object).setLocalSizeInternal(oldSize);
            } else {
                ((TSSolidGeometricObject) object).setLocalSize(oldSize.getWidth(),
                        oldSize.getHeight());
            }
        }
    }
}
