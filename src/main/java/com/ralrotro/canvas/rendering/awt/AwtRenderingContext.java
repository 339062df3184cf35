package com.ralrotro.canvas.rendering.awt;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.canvas.rendering.TSRenderingContext;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSEPNode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.ui.TSEGraphUI;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Shape;

/**
 * An implementation of the rendering context allowing rendering in a Java AWT canvas.
 */
public class AwtRenderingContext
implements
TSRenderingContext {
    
    /**
     * The graphics object to be used in the rendition of various elements of a graph.
     */
    TSEGraphics graphics;
    
    /**
     * The bounding rectangle, specified in world coordinates, of the region of
     * elements in a graph that will actually be rendered.
     */
    TSConstRect clipBounds = null;
    
    /**
     * The clipping region of the graphics object held in the
     * {@link #graphics graphics} variable, saved by {@link #init init}.
     */
    Shape savedClip = null;
    
    /**
     * The preference data object used to configure the rendering.
     */
    TSPreferenceData preferenceData = null;
    
    /**
     * An object giving a programmatic interface to the rendering preferences
     * captured in the data object field {@link #preferenceData preferenceData}.
     */
    private TSRenderingPreferenceTailor preferenceTailor;

    
    /**
     * Constructor initializing the {@link #graphics graphics}
     * field with the passed-in AWT graphics object.
     * 
     * @param graphics An AWT graphics object that is to be used in rendering elements of a graph.
     */
    public AwtRenderingContext(TSEGraphics graphics) {
        // Preference data and its tailor are unset until setPreferenceData is called.
        this.graphics = graphics;
    }

    /**
     * Prepares the rendering context for an impending rendering operation by
     * remembering the current clipping region of graphics context of the AWT canvas
     * where the operation will take place, and setting the clipping region to
     * the passed-in value.
     * 
     * @param clipBounds A rectangle that defines the clipping region, expressed in
     * world coordinates, for the rendering context.
     */
    public void init(TSConstRect clipBounds) {
        // save the clip
        savedClip = this.graphics.getClip();

        // The device clip has just been saved, and end() puts it back, so each init must be paired
        // with one end. A second init before end overwrites the saved clip.
        setClipBounds(clipBounds);
    }

    /**
     * Prepares the rendering context for a completed rendering operation by
     * setting the graphics context of the canvas to its state before the rendering context
     * was initialized.
     */
    public void end() {
        // restore the clip
        this.graphics.setClip(savedClip);
    }

    /**
     * Gets the bounds for the clipping region of elements to be
     * rendered, expressed in world coordinates.
     * 
     * @return A rectangle, expressed in world coordinates, describing the bounds
     * of the clipping region.
     */
    public TSConstRect getClipBounds() {
        return clipBounds;
    }

    /**
     * Sets the bounds for the clipping region of elements to be rendered,
     * expressed in world coordinates.
     * 
     * @param clipBounds A rectangle, expressed in world coordinates, setting
     * the bounds of the clipping region.
     */
    public void setClipBounds(TSConstRect clipBounds) {
        // The field and the graphics clip are set from the same value, so getClipBounds always
        // reports what the graphics object was given.
        this.clipBounds = clipBounds;
        // set the canvas clip
        graphics.setClip(this.clipBounds);
    }
    
    /**
     * Draws a graph element in the AWT graphics context if it is visible,
     * as an outline or in full depending on its drag and selection state.
     * 
     * @param object A graph element to be drawn in an AWT graphics
     * context.
     */
    private void drawObject(TSEObject object) {

        // The preference tailor exists only after setPreferenceData has been called, so that call
        // must come before any draw method that reaches this one.
        boolean drawSelectionState = preferenceTailor.isDrawSelectionState();
        
        //reset the graph background
        TSConstRect oldGraphClipBounds = null;
        // The graph UI's own clip and background flags are saved here and restored at the end of
        // this method, so this pass's overrides do not outlive the draw call.
        boolean oldGraphDrawBgColor = false;
        boolean oldGraphDrawBgImage = false;
        if (object instanceof TSEGraph) {
            TSEGraph graph = (TSEGraph)object;
            TSEGraphUI graphUI = graph.getGraphUI();
            oldGraphClipBounds = graphUI.getClipBounds();
            oldGraphDrawBgColor = graphUI.isDrawBackgroundColor();
            oldGraphDrawBgImage = graphUI.isDrawBackgroundImage();
            // For the duration of the call, the graph's background follows the rendering
            // preferences rather than the graph's own flags.
            graphUI.setClipBounds(getClipBounds());
            graphUI.setDrawBackgroundColor(preferenceTailor.isDrawGraphBackgroundColor());
            graphUI.setDrawBackgroundImage(preferenceTailor.isDrawGraphBackgroundImage());
        }

        if (object.isVisible()) {
            boolean dragged = object.isDragged();
            // The ancestor walk runs only when movement is drawn as outlines. With opaque
            // movement, an undragged object keeps its own state, and its selected look depends on
            // the selection-state option.
            if (!dragged && !preferenceTailor.isOpaqueMovement()) {
                // we need this to avoid drawing certain objects
                // if an ancestor graph is dragged and opaqueMovement == false
                TSEObject ancestor = object;
                // A label takes the drag state of its owner. If that owner is a connector, the
                // label also takes the drag state of the connector's owner. For example, a label
                // on a connector of a dragged node is outlined.
                if (object instanceof TSLabel) {
                    ancestor = (TSEObject) ((TSLabel)object).getOwner();
                    dragged = ancestor.isDragged();
                    if (!dragged && ancestor instanceof TSConnector) {
                        ancestor = (TSEObject) ((TSConnector)ancestor).getOwner();
                        dragged = ancestor.isDragged();
                    }
                }
                else if (object instanceof TSConnector) {
                    ancestor = (TSEObject) ((TSConnector)object).getOwner();
                    dragged = ancestor.isDragged();
                }
                // A graph is not checked against its parent. Any other object climbs through
                // nested owner graphs until one ancestor is dragged or the owner graph is no
                // longer a child graph.
                if (!(ancestor instanceof TSEGraph)) { // a graph's parent
                    // is not walked
                    while (ancestor.getOwnerGraph().isChildGraph() && !dragged) {
                        ancestor = (TSEObject)ancestor.getOwnerGraph().getParent();
                        dragged = ancestor.isDragged();
                    }
                }
            }
            // Undragged objects are drawn fully, and shown as selected only if the selection-state
            // option is on. Dragged objects are drawn fully with opaque movement and as outlines
            // otherwise; either way their selection is shown regardless of that option.
            if (!dragged) {
                if (object.isSelected() && drawSelectionState) {
                    object.getUI().drawSelected(graphics);
                } else {
                    object.getUI().draw(graphics);
                }
            } else {
                if (preferenceTailor.isOpaqueMovement()) {
                    if (!object.isSelected()) {
                        object.getUI().draw(graphics);
                    } else {
                        object.getUI().drawSelected(graphics);
                    }
                } else {
                    if (!object.isSelected()) {
                        object.getUI().drawOutline(graphics);
                    } else {
                        object.getUI().drawSelectedOutline(graphics);
                    }
                }
            }
        }
        
        //set the graph background back
        if (object instanceof TSEGraph) {
            TSEGraph graph = (TSEGraph)object;
            TSEGraphUI graphUI = graph.getGraphUI();
            graphUI.setClipBounds(oldGraphClipBounds);
            graphUI.setDrawBackgroundColor(oldGraphDrawBgColor);
            graphUI.setDrawBackgroundImage(oldGraphDrawBgImage);
        }
    }
    
    /**
     * Draws the given graph if it is visible.
     * 
     * @param graph A graph element to be drawn in an AWT graphics
     * context.
     */
    public void drawGraphUI(TSEGraph graph) {
        drawObject(graph);
    }

    /**
     * Draws the given node if it is visible.
     * 
     * @param node A node element to be drawn in an AWT graphics
     * context.
     */
    public void drawNodeUI(TSENode node) {
        drawObject(node);
    }

    /**
     * Draws the visual cues of the given node if it is visible.
     * 
     * @param node A node element to be drawn in an AWT graphics
     * context.
     */
    public void drawNodeUIVisualCues(TSENode node) {
        // Visual cues depend only on visibility, not on drag or selection state.
        if (node.isVisible()) {
            node.getNodeUI().drawVisualCues(graphics);
        }
    }

    /**
     * Draws the passed-in edge if it is visible.
     * 
     * @param edge An edge element to be drawn in an AWT graphics
     * context.
     */
    public void drawEdgeUI(TSEEdge edge) {
        drawObject(edge);
    }

    /**
     * Draws the given edge label if it is visible.
     * 
     * @param label An edge label element to be drawn in an AWT graphics
     * context.
     */
    public void drawEdgeLabelUI(TSEEdgeLabel label) {
        drawObject(label);
    }

    /**
     * Draws the given node label if it is visible.
     * 
     * @param label A node label element to be drawn in an AWT graphics
     * context.
     */
    public void drawNodeLabelUI(TSENodeLabel label) {
        drawObject(label);
    }

    /**
     * Draws the given connector label if it is visible.
     * 
     * @param label A connector label element to be drawn in an AWT graphics
     * context.
     */
    public void drawConnectorLabelUI(TSEConnectorLabel label) {
        drawObject(label);
    }
    
    /**
     * Draws the given connector to the graphics context if it is visible.
     * 
     * @param connector A connector element to be drawn in an AWT graphics
     * context.
     */
    public void drawConnectorUI(TSEConnector connector) {
        drawObject(connector);
    }

    /**
     * Draws the given path node if it is visible.
     * 
     * @param pathNode A path node element to be drawn in an AWT graphics
     * context.
     */
    public void drawPathNodeUI(TSEPNode pathNode) {
        drawObject(pathNode);
    }

    /**
     * Sets the clipping region to <code>null</code>, and gives the passed-in
     * TSERenderableObject object the opportunity to draw itself in the
     * AWT graphics context.
     *
     * @param renderableObject A renderable object to be drawn in an AWT graphics
     * context.
     */
    public void drawRenderableObject(TSERenderableObject renderableObject) {
        // The clip bounds are cleared and stay null afterwards, so a later drawGrid in the same
        // pass falls back to the transform's world bounds.
        setClipBounds(null);
        // The renderable object must be a TSEGraphicsRenderableObject; any other type throws
        // ClassCastException here.
        ((TSEGraphicsRenderableObject)renderableObject).draw(graphics);
    }

    /**
     * If the rendering preferences are set to draw the grid, obtains the
     * bounds of the area of the graph to be rendered, and asks the
     * grid to draw itself in the AWT graphics context.
     * 
     * @param grid  A grid object associated with the graph being rendered.
     */
    public void drawGrid(TSGrid grid) {
        if (preferenceTailor.isDrawGrid()) {
            TSConstRect rect = getClipBounds();
            // With no clip bounds, the grid is drawn over the transform's full world bounds.
            if (getClipBounds() == null) {
                rect = this.getTransform().getWorldBounds();
            }
            grid.draw(graphics, rect);
        }
    }

    /**
     * Returns the world-to-device and device-to-world 
     * coordinate transformations used by the AWT graphics context associated
     * with this rendering context.
     * 
     * @return An object giving the world-to-device and
     * device-to-world coordinate transformations used by the underlying
     * AWT graphics context of this rendering context
     */
    public TSTransform getTransform() {
        return graphics.getTSTransform();
    }

    /**
     * Sets the world-to-device and device-to-world 
     * coordinate transformations used by the AWT graphics context associated
     * with this rendering context.
     * 
     * @param transform  An object giving the world-to-device and
     * device-to-world coordinate transformations used by the underlying
     * AWT graphics context of this rendering context
     */
    public void setTransform(TSTransform transform) {
        graphics.setTSTransform(transform);
    }

    /**
     * Currently does nothing.
     * 
     * @param object The graph object passed in by default in the startGroup() method.
     */
    public void startGroup(TSGraphObject object) {}

    /**
     * Currently does nothing.
     */
    public void endGroup() {}

    /**
     * Gets the data structure holding the user prefernces indicating
     * how graph elements are to be rendered.
     * 
     * @return A preference data object.
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    /**
     * Sets the data structure holding the user prefernces indicating
     * how graph elements are to be rendered. Also creates a preference tailor
     * object and associates it with the preference data variable.
     * 
     * @param preferenceData A preference data object.
     */
    public void setPreferenceData(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
        // A new tailor is built on each call, so the tailor always wraps the data object that was
        // set last.
        preferenceTailor = new TSRenderingPreferenceTailor(this.preferenceData);
    }

    /**
     * Gets the AWT graphics context used by this rendering context.
     * 
     * @return An AWT graphics context.
     */
    public TSEGraphics getGraphics() {
        return graphics;
    }

}
