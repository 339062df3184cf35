package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.List;

/**
 * Delegate that defines the GUI properties of a child graph node, the
 * graph expand mark.
 */
public class TSEChildGraphUI extends TSENodeUI {
	
	// ///
	// TSEInspectorPropertyID objects (unique IDs for inspector properties)
	// ///
	/**
	 * This inspector property ID corresponds to the <code>TSEColor</code>
	 * margin color property of a child graph node.
	 */
	public static TSEInspectorPropertyID MARGIN_COLOR_ID;
	static {
		// colorClass has no initializer, so it is still null here and class$ loads TSEColor; if
		// that class cannot be found, class loading fails with NoClassDefFoundError.
		MARGIN_COLOR_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle()
		        .getStringSafely("Margin_Color"), (TSEChildGraphUI.colorClass == null) ? (TSEChildGraphUI.colorClass = class$(
		        "com.ralrotro.graphicaldrawing.awt.TSEColor")) : TSEChildGraphUI.colorClass);
	}

	/**
	 * The graphics context of the nested graph.
	 */
	transient TSEGraphics nestedGraphics;

	/**
	 * Reset this child graph UI to its default state.
	 */
	public void reset() {
		super.reset();
		
		// For the child graph, its border is drawn.
		setBorderDrawn(true);
		
		// The color of the border is set to fill color.
		setBorderColor(getFillColor());
	} // reset()
	
	
	/**
	 * Copy state from the given instance.
	 */
	public void copy(TSEObjectUI originalUI) {
		super.copy(originalUI);
		
	} // copy(TSEObjectUI)
	
	
	/**
	 * Set the owner node of this UI.
	 */
	public void setOwner(TSENode newOwner) {
		super.setOwner(newOwner);
	} // setOwner(TSENode)
	
	
	/**
	 * Draw the outline of this child graph node and of its nested graph.
	 * 
	 * @param g
	 *            Graphics context used to draw.
	 */
	public void drawOutline(TSEGraphics g) {
		// Draw the outline of this node.
		super.drawOutline(g);
		
		// Draw the outline of the contained graph.
		TSEGraph graph = (TSEGraph)getOwnerNode().getChildGraph();
		
		if(graph != null) {
			// Get the transform associated with this node.
			TSTransform nestedTransform = TSTransform.compose(g.getTSTransform(), graph.getClonedTransform());
			
			// Get the graphics context for graph drawings.
			TSEGraphics nestedG = g.deriveGraphics(nestedTransform);
			
			// Draw the outline of the nested graph.
			graph.getUI().drawOutline(nestedG);
			
			// Draw the outline border of this child graph.
			Rectangle bounds = nestedTransform.boundsToDevice(graph.getLocalFrameBounds());
			// The outline sits one pixel outside the frame on every side; for bounds x=10,
			// width=50 the call is drawRect(9, .., 51, ..), which covers columns 9 to 60.
			g.drawRect(bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1);
		}
	} // drawOutline(TSEGraphics) 


	/**
	 * Draws this child graph node together with its nested graph.
	 *
	 * @param g The graphics context used for drawing.
	 * @param hiddenFlag Not used by this UI.
	 * @param ignoreParentSelectedFlag When set, an unselected node is drawn
	 * without background, border and text.
	 */
	public void draw(TSEGraphics g, boolean hiddenFlag,
			boolean ignoreParentSelectedFlag) {
		// Without an owner node nothing is drawn; with an owner but no child graph, nothing is
		// drawn either, not even text or highlight.
		if (getOwnerNode() == null) {
			return;
		}

		TSENode node = getOwnerNode();
		TSConstRect nodeBounds = node.getLocalBounds();
		TSEGraph graph = (TSEGraph)node.getChildGraph();

		if (graph != null) {
			TSConstRect bounds = graph.getLocalFrameBounds();
			// Kept in a field because drawBorder draws the frame through it, so this assignment
			// must happen before drawBorder runs.
			nestedGraphics = g.deriveGraphics(TSTransform.compose(g
					.getTSTransform(), graph.getClonedTransform()));
			TSEGraphUI ui = graph.getGraphUI();
			// In this branch the nested graph itself is not drawn, and the background flag is
			// switched off and left off.
			if ((ignoreParentSelectedFlag && (!node.isSelected()))
					|| (isTransparent())) {
				
				ui.setDrawBackgroundColor(false);
			} else {
				g.setColor(getFillColor());
				g.fillRect(nodeBounds);
				
				// Save graph UI clipping and background settings.
				TSConstRect previousClipBounds = ui.getClipBounds();
				boolean previousDrawBackgroundColor = ui.isDrawBackgroundColor();
				boolean previousDrawBackgroundImage = ui.isDrawBackgroundImage();
				
				// Enable drawing the background.
				ui.setClipBounds(bounds);
				ui.setDrawBackgroundColor(true);
				ui.setDrawBackgroundImage(true);
				
				// Draw the nested graph.
				ui.draw(nestedGraphics);
				
				// Restore previous clipping and background settings.
				ui.setClipBounds(previousClipBounds);
				ui.setDrawBackgroundColor(previousDrawBackgroundColor);
				ui.setDrawBackgroundImage(previousDrawBackgroundImage);
			}

			// The border is skipped for an unselected node when ignoreParentSelectedFlag is set,
			// or when border drawing is off.
			if ((ignoreParentSelectedFlag && (!node.isSelected()))
					|| (!isBorderDrawn())) {
			} else {
                drawBorder(g, nodeBounds, getBorderColor());
            }

			// Draw the text if it exists.
			if (getOwner().getText() != null) {
				// Text is skipped only for an unselected node when ignoreParentSelectedFlag is
				// set.
				if ((ignoreParentSelectedFlag && (!node.isSelected())) == false) {
					drawText(g);
				}
			}

			drawHighlight(g);
		}
	}
	
	
	/**
	 * Draws the border of this child graph node.
	 * 
	 * @param g
	 *            Graphics context used to draw.
	 * @param bounds
	 *            Bounding rectangle of this node.
	 * @param color
	 *            The color of this border.
	 */
	protected void drawBorder(TSEGraphics g, TSConstRect bounds, TSEColor color) { 
		TSDGraph childGraph = (TSEGraph)getOwnerNode().getChildGraph();
		
		if (childGraph != null) {
			TSConstRect frameBounds = childGraph.getLocalFrameBounds();
			g.setColor(color);
			
			TSBaseTransform nodeTransform = g.getTSTransform();
			
			// drawRect covers width + 1 pixels, so subtracting one keeps the border inside the
			// node; a 40-pixel width is drawn with width 39.
			g.drawRect(nodeTransform.xToDevice(bounds.getLeft()), 
						nodeTransform.yToDevice(bounds.getTop()), 
						nodeTransform.widthToDevice(bounds.getWidth()) - 1, 
						nodeTransform.heightToDevice(bounds.getHeight()) - 1);
			
			// nestedGraphics is set only by draw; the frame rectangle is drawn in nested
			// coordinates and grown by one pixel on each side, as in drawOutline.
			TSBaseTransform frameTransform = nestedGraphics.getTSTransform();
			
			int x = frameTransform.xToDevice(frameBounds.getLeft()) - 1;
			int y = frameTransform.yToDevice(frameBounds.getTop()) - 1;
			int w = frameTransform.widthToDevice(frameBounds.getWidth()) + 1;
		    int h = frameTransform.heightToDevice(frameBounds.getHeight()) + 1;
			
		    nestedGraphics.drawRect(x, y, w, h);
		}
	} // drawBorder(TSEGraphics, TSConstRect, TSEColor)

	
	/**
	 * Draws this child graph node together with its nested graph.
	 *
	 * @param g The graphics context used for drawing.
	 */
	public void draw(TSEGraphics g) {
		// hiddenFlag is not used by draw; passing false for ignoreParentSelectedFlag draws fill,
		// border and text whether or not the node is selected.
		draw(g, true, false);
	}

	/**
	 * Draws this child graph node and its grapples in the selected color.
	 *
	 * @param g The graphics context used for drawing.
	 * @param hiddenFlag Passed on to the draw method.
	 * @param ignoreParentSelectedFlag Passed on to the draw method.
	 */
	public void drawSelected(TSEGraphics g, boolean hiddenFlag, boolean ignoreParentSelectedFlag) {
		draw(g, hiddenFlag, ignoreParentSelectedFlag);

		// The grapples are drawn after the node so they appear on top, in the selected color.
		g.setColor(getSelectedColor());
		drawGrapples(g);
	}
	
	
	/**
	 * Override to set the proper text offset value.
	 * @return The text offset value.
	 */
	public double getTextOffsetY() {
		// There is no null check, so this requires a child graph. For a local height of 100 and a
		// bottom spacing of 20, the offset is -(100 - 20) / 2 = -40.
		TSDGraph graph = (TSDGraph)getOwnerNode().getChildGraph();
		double offset = graph.getTailor().getBottomNestedViewSpacing();
		return -(getOwnerNode().getLocalHeight() - offset) / 2d;
	}
	
	
	/**
	 * Override to recompute the bounds of this child graph node from its
	 * nested graph and margins.
	 * 
	 * @param textString
	 *               The new updated text string.
	 */
	public void onTextChanged(String textString) {
		super.onTextChanged(textString);
		
		TSENode node = getOwnerNode();
		TSDGraph graph = (TSDGraph)node.getChildGraph();
		
		if(graph != null) {
			TSExpTransform transform = graph.getClonedTransform();
			// The rectangle is copied because transformRect writes its result into its argument;
			// the transformed bounds are then grown by the node margins.
			TSRect expandedBounds = new TSRect(graph.getLocalBounds());
			transform.transformRect(expandedBounds, expandedBounds);
			node.setLocalBoundsInternal(TSNestingManager.expandRectWithMargins(node, expandedBounds));
		}
	} // onTextChanged(String)
	
	
	/**
	 * Override to update the bottom nested view spacing so that we can display 
	 * the text properly inside the graph expand mark. Also update the transform
	 * of the underlying nested graph.
	 */
	protected void updateTextSize() {
		super.updateTextSize();
		
		// Only expanded nodes are adjusted. The bottom spacing becomes text height plus top
		// spacing, for example 12 + 10 = 22, and the nested transform is refit to match.
		if(getOwnerNode() != null && getOwnerNode().isExpanded()) {
			TSGraphTailor tailor = ((TSDGraph)getOwnerNode().getChildGraph()).getTailor();
			tailor.setBottomNestedViewSpacing(getTextHeight() + tailor.getTopNestedViewSpacing());
			TSExpTransform transform = TSNestingManager.fitToNestedGraph(getOwnerNode());
			TSNestingManager.getNestedGraph(getOwnerNode()).updateTransform(transform);
		}
	} // updateTextSize()
	
	
	/**
	 * Gets the default font associated with a child graph node.
	 * 
	 * @return The default font of a child graph node. 
	 */
	public TSEFont getDefaultFont() {
		// A new font object is returned on every call.
		return new TSEFont(new java.awt.Font("SansSerif", Font.BOLD, 10));
	} // getDefaultFont()
	
	
	/**
	 * Gets the default color for the text on the child graph node.
	 * 
	 * @return The default color of the text on the child graph node. 
	 */
	public TSEColor getDefaultTextColor() {
		return TSEColor.white;
	} // getDefaultTextColor()
	
	
	/**
	 * Gets the default color for the background of the child graph node.
	 * 
	 * @return The default color of the background of the child graph node.
	 */
	public TSEColor getDefaultFillColor() {
		return TSENodeUI.DEFAULT_CHILD_GRAPH_EXPAND_MARK_COLOR;
	} // getDefaultFillColor()
	
	
	/**
	 * Gets the default margin size of the child graph node.
	 * 
	 * @return The default margin size of the child graph node.
	 */
	public double getDefaultMarginSize() {
		return 10d;
	} // getDefaultMarginSize()
	
	
	/**
	 * Gets properties from inspectors.
	 * @param id
	 *                       The inspector property id.
	 * @return
	 *          The inspector property with the corresponding id.
	 */
	public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
		TSEInspectorProperty property;
		
		// The margin color is read from and written to the fill color; reset also copies the fill
		// color into the border color.
		if(id.equals(TSEChildGraphUI.MARGIN_COLOR_ID)) {
			property = new TSEInspectorProperty(getFillColor());
		} else {
			property = super.getInspectorProperty(id);
		}
		
		return property;
	} // getInspectorProperty(TSEInspectorPropertyID)
	
	
	/**
	 * Outputs all supported inspector property ids.
	 * @param ids
	 *                        The inspector ids.
	 */
	public void getInspectorPropertyIDs(java.util.List ids) {
		super.getInspectorPropertyIDs(ids);
		// COLOR_ID is replaced at the same position so the inspector order is kept; if it is
		// absent, MARGIN_COLOR_ID is not added.
		int pos = ids.indexOf(TSERectangularUI.COLOR_ID);
		
		if(pos != -1) {
			ids.remove(TSERectangularUI.COLOR_ID);
			ids.add(pos, TSEChildGraphUI.MARGIN_COLOR_ID);
		}
	} // getInspectorPropertyIDs(List)
	
	
	/**
	 * Sets values for the inspector properties.
	 * 
	 * @param propID
	 *                      The property id.
	 * @param property
	 *                      The property value.
	 */
	public int setInspectorProperty(TSEInspectorPropertyID propID, TSEInspectorProperty property) {
		int retVal;
		
		if(propID.equals(TSEChildGraphUI.MARGIN_COLOR_ID)) {
			setFillColor((TSEColor)property.getValue());
			retVal = 1;
		} else {
			retVal = super.setInspectorProperty(propID, property);
		}
		
		return retVal;
	} // setInspectorProperty(TSEInspectorPropertyID, TSEInspectorProperty)
	
	// The Java class for com.ralrotro.graphicaldrawing.awt.TSEColor. 
	static Class colorClass;
	
	/** 
	 * The static method for Class.forName.
	 */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
