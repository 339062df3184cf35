package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.TSEAnnotatedUI;
import com.ralrotro.interactive.command.editing.TSESetTagCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.interactive.swing.viewing.tool.TSESelectTool;
import com.ralrotro.licensing.LicenseChecker;
import com.ralrotro.util.FeatureConstants;

import java.awt.event.InputEvent;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This tool can be used by other tools to provide in-place editing of the
 * text string associated with a graph object.
 * 
 */
public class TSEEditTextTool extends TSEWindowInputTool implements TSChildTool, 
DocumentListener, ActionListener, KeyListener {

	/**
	 * Stores the parent tool.
	 */
	TSEWindowTool parentTool = null;

	/**
	 * Saved bounds; cleared when the tool is finalized.
	 */
	TSConstRect savedBounds;

	/**
	 * The graph object that's being edited.
	 */
	TSESolidObject changedGraphObject = null;

	/**
	 * Shortcut to the changed graph object's UI handler.
	 */
	TSEAnnotatedUI annotatedUI;

	/**
	 * Displays text where owner of this tool will be editing.
	 */
	JTextPane textPane = null;

	/**
	 * Stores the original text value.
	 */
	Object oldTag;

	/**
	 * Stores the maximum font size.
	 */
	int maximumFontSize;

	/**
	 * Stores the minimum font size.
	 */
	int minimumFontSize;

	/**
	 * List of objects whose regions are invalidated while the tag is edited:
	 * the edited object, its incident edges and its top-level parent node.
	 */
	List affectedObjects;

	/**
	 * Keep the size of the object before edit.
	 */
	TSConstSize oldSize;

	/**
	 * This will indicate the platform specific modifiers that will insert a new
	 * line instead of committing the change to the tag.
	 */
	int nextLineModifiers = InputEvent.SHIFT_MASK;

	/**
	 * The default constructor.
	 */
	public TSEEditTextTool() {
		LicenseChecker.checkFeature(FeatureConstants.EDIT_TEXT_TOOL);
		setDefaultCursor(TSECursorManager.getCursor("EditText.32x32", Cursor.TEXT_CURSOR));
		setActionCursor(TSECursorManager.getCursor("EditText.32x32", Cursor.TEXT_CURSOR));
		// The maximum must be set before the minimum. setMinimumFontSize accepts only values below
		// the current maximum, which is still 0 at this point, so the reverse order would leave
		// the minimum at 0.
		setMaximumFontSize(getDefaultMaximumFontSize());
		setMinimumFontSize(getDefaultMinimumFontSize());
	}

	/**
	 * Creates the default text viewer used by this tool. Subclasses can
	 * override this method to create a specialized text component.
	 * 
	 * @return Specialized <code>JTextPane</code> ready for use.
	 */
	protected JTextPane createDefaultTextComponent() {
		JTextPane pane = new JTextPane();
		pane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		return pane;
	}

	/**
	 * This method sets the annotatedUI and text pane to those found for the
	 * changed graph object given to this tool.
	 */
	protected void activate() {
		// Both a parent tool and an object must be set first; otherwise the tool is not activated.
		if ((getParentTool() == null) || (getChangedGraphObject() == null)) {
			return;
		}

		TSESolidObject object = getChangedGraphObject();
		annotatedUI = (TSEAnnotatedUI) object.getUI();
		if (annotatedUI == null) {
			return;
		}

		annotatedUI.setInPlaceEditing(true);

		oldTag = object.getTag();

		textPane = createDefaultTextComponent();
		textPane.setText(object.getText());

		// The pane stays off-screen at 1x1 until paint calls updateComponent, which sizes and
		// places it.
		textPane.setLocation(-100, -100);
		textPane.setSize(1, 1);

		updateFont();
		// The size is recorded before any live edit can change it, so the command receives the
		// pre-edit size.
		oldSize = object.getSize();

		super.activate();
	}

	/**
	 * Initializes this tool. This method adds a text pane to the tool's window
	 * and starts listening to the document and key events of the text pane.
	 * It then invalidates the regions of the edited object and of the objects
	 * that may be affected by a change of its tag.
	 * 
	 */
	protected void init() {
		super.init();

		getInnerCanvas().add(textPane);

		if (textPane != null) {
			textPane.getDocument().addDocumentListener(this);
			textPane.addKeyListener(this);
			textPane.selectAll();
		}

		if (oldTag == null) {
			getSwingCanvas().addInvalidRegion(changedGraphObject);
		}

		affectedObjects = new Vector();
		affectedObjects.add(changedGraphObject);

		if (changedGraphObject instanceof TSENode) {
			affectedObjects.addAll(((TSENode) changedGraphObject)
					.inEdges());
			affectedObjects.addAll(((TSENode) changedGraphObject)
					.outEdges());
			affectedObjects.addAll(((TSENode) changedGraphObject)
					.buildIncidentIntergraphEdgeList(true, false, true, true));
		}

		// The enclosing top-level node is also invalidated when either bit 1 or bit 2 of the
		// resizability is set and the object lives in a child graph.
		if (((changedGraphObject.getResizability() & 1) != 0)
				|| ((changedGraphObject.getResizability() & 2) != 0)) {

			TSEGraph childGraph = (TSEGraph) changedGraphObject.getOwnerGraph();
			if (!childGraph.isMainDisplayGraph() && childGraph.isChildGraph()) {
				TSENode topLevelParent = (TSENode) changedGraphObject.getOwnerGraph()
						.getParent();
				// The loop climbs parent nodes until it reaches a node whose owner graph is not a
				// child graph.
				while (topLevelParent.getOwnerGraph().isChildGraph()) {
					topLevelParent = (TSENode) topLevelParent.getOwnerGraph()
							.getParent();
				}
				affectedObjects.add(topLevelParent);
			}
		}

		getSwingCanvas().addInvalidRegion(affectedObjects);
		getSwingCanvas().updateInvalidRegion(true);
	}

	/**
	 * Update the font of the text being edited.
	 */
	protected void updateFont() {
		if (((annotatedUI != null) & (textPane != null))) {
			TSTransform transform = getSwingCanvas().getTransform();

			Font uiFont = annotatedUI.getScaledFont(transform);

			// The scaled font is clamped to the configured range. With the defaults, a zoomed size
			// of 200 becomes 144 and a size of 4 becomes 10.
			if (uiFont.getSize() > getMaximumFontSize()) {
				uiFont = new Font(uiFont.getName(), uiFont.getStyle(), getMaximumFontSize());
			} else if (uiFont.getSize() < getMinimumFontSize()) {
				uiFont = new Font(uiFont.getName(), uiFont.getStyle(), getMinimumFontSize());
			}

			SimpleAttributeSet attributes = new SimpleAttributeSet();
			StyleConstants.setFontFamily(attributes, uiFont.getName());
			StyleConstants.setFontSize(attributes, uiFont.getSize());
			StyleConstants.setBold(attributes, uiFont.isBold());
			StyleConstants.setItalic(attributes, uiFont.isItalic());

			// Justification 1 centres the text and 0 right-aligns it. Any other value leaves the
			// pane's default alignment.
			if (annotatedUI.getJustification() == TSEAnnotatedUI.CENTER_JUSTIFICATION) {
				StyleConstants.setAlignment(attributes, StyleConstants.ALIGN_CENTER);
			} else if (annotatedUI.getJustification() == 0) {
				StyleConstants.setAlignment(attributes, StyleConstants.ALIGN_RIGHT);
			}

			// setParagraphAttributes applies to the paragraphs under the selection. Selecting
			// everything styles the whole text, and restoring the selection keeps the user's caret
			// where it was.
			int oldStart = textPane.getSelectionStart();
			int oldEnd = textPane.getSelectionEnd();
			textPane.setSelectionStart(0);
			textPane.setSelectionEnd(textPane.getText().length());
			textPane.setParagraphAttributes(attributes, true);
			textPane.setSelectionStart(oldStart);
			textPane.setSelectionEnd(oldEnd);
		}
	}

	/**
	 * Returns the parent tool that this tool is giving input service.
	 * 
	 * @return Tool that is created this tool and is waiting for the result
	 *         e.g., the new value string.
	 */
	public TSEWindowTool getParentTool() {
		return parentTool;
	}

	/**
	 * Sets the parent tool that this tool is giving input service.
	 * 
	 * @param parentTool
	 *            Tool that is created this tool and is waiting for the result
	 *            e.g., the new value string.
	 */
	public void setParentTool(TSEWindowTool parentTool) {
		this.parentTool = parentTool;
	}

	/**
	 * @see com.ralrotro.interactive.swing.tool.TSEWindowInputTool#onMousePressed(MouseEvent)
	 */
	public void onMousePressed(MouseEvent event) {
		// A mouse press anywhere on the canvas ends editing, either committing the text or
		// cancelling it.
		if (validateText()) {
			commitChanges();
			finalizeTool();
		} else {
			cancelAction();
		}
	}

	/**
	 * @see com.ralrotro.interactive.swing.tool.TSEWindowInputTool#onMouseMoved(MouseEvent)
	 */
	public void onMouseMoved(MouseEvent event) {
		if (getParentTool() instanceof TSESelectTool) {
			super.onMouseMoved(event);
		} else {
			setCursor(getParentTool().getActionCursor());
		}
	}

	/**
	 * @see com.ralrotro.interactive.swing.tool.TSEWindowInputTool#cancelAction()
	 */
	public void cancelAction() {
		// Regions are invalidated first so the drawing reverts from the previewed text. The tag is
		// restored only when the pane text differs from the original.
		getSwingCanvas().addInvalidRegion(affectedObjects);

		if ((changedGraphObject != null)
				& ((textPane != null) && !textPane.getText().equals(oldTag))) {
			changedGraphObject.setTag(oldTag);
		}

		finalizeTool();
	}

	/**
	 * This method releases all the internal resources allocated by this tool.
	 */
	public void finalizeTool() {
		if (annotatedUI != null) {
			annotatedUI.setInPlaceEditing(false);
		}
		annotatedUI = null;

		// Listeners are detached before the pane is removed, so later document changes cannot call
		// updateText on a finished edit.
		if (textPane != null) {
			textPane.transferFocus();
			textPane.getDocument().removeDocumentListener(this);
			textPane.setKeymap(null);
			textPane.removeKeyListener(this);

			getInnerCanvas().remove(textPane);
			textPane = null;
		}

		getInnerCanvas().requestFocus();

		if (affectedObjects != null) {
			getSwingCanvas().addInvalidRegion(affectedObjects);
		}

		getSwingCanvas().updateInvalidRegion();
		getSwingCanvas().fastRepaint();

		super.finalizeTool();

		// This must run before parentTool is cleared below, or the parent's cursor could not be
		// restored.
		if (getParentTool() != null) {
			setCursor(getParentTool().getDefaultCursor());
		}

		changedGraphObject = null;
		annotatedUI = null;
		parentTool = null;
		affectedObjects = null;
		savedBounds = null;
		oldTag = null;
	}

	/**
	 * Method to move the text component to new position after transformation of
	 * the graph. This method is usually used when the graph is scrolled in
	 * order to get the text component to remain at the same position as the
	 * node during scrolling.
	 */
	protected void updateComponent() {
		TSTransform transform = getSwingCanvas().getTransform();
		if ((changedGraphObject != null) && (annotatedUI != null)
				&& (textPane != null)) {
			TSConstRect bounds = changedGraphObject.getBounds();

			if (changedGraphObject instanceof TSENode) {
				TSENode nodeRef = (TSENode) changedGraphObject;
				bounds = nodeRef.getShape().getCurrentInnerRect(nodeRef.getCenterX(),
						nodeRef.getCenterY(), nodeRef.getWidth(), nodeRef.getHeight());
			}

			int translatedX = transform.xToDevice(bounds.getCenterX()
					+ annotatedUI.getTextOffsetX());
			int translatedY = transform.yToDevice(bounds.getCenterY()
					+ annotatedUI.getTextOffsetY());
			int translatedWidth = transform.getDeviceBounds().width;
			int translatedHeight = transform.getDeviceBounds().height;

			// The pane is centred on the text point, so it is limited to twice the distance to the
			// nearer device edge and to the device width. For example, x 100 with maxX 800 and
			// width 800 gives min(200, 1400, 800) = 200.
			int widthOfResizingBounds = Math.min(Math.min(2
					* translatedX, 2 * ((int) transform.getDeviceBounds()
							.getMaxX() - translatedX)),
							translatedWidth);
			int heightOfResizingBounds = Math.min(Math.min(2
					* translatedY, 2 * ((int) transform.getDeviceBounds()
							.getMaxY() - translatedY)),
							translatedHeight);

			// Collapsing the pane before reading its preferred size lets that size come from the
			// text rather than from the width set last time.
			if ((textPane.getSize().width < widthOfResizingBounds)) {
				textPane.setSize(1, 1);
			}

			int setWidth = Math.min(textPane.getPreferredSize().width,
					widthOfResizingBounds);
			int setHeight = Math.min(textPane.getPreferredSize().height,
					heightOfResizingBounds);

			int setPositionX = translatedX - (setWidth / 2);
			int setPositionY = translatedY - (setHeight / 2);

			// The clamped height only centres the pane vertically. The pane itself always gets its
			// full preferred height.
			int resultingHeight = textPane.getPreferredSize().height;
			textPane.setBounds(setPositionX, setPositionY, setWidth,
					resultingHeight);
		}
	}

	/**
	 * @see com.ralrotro.interactive.swing.tool.TSEWindowTool#paint(TSEGraphics)
	 */
	public void paint(TSEGraphics g) {
		if ((annotatedUI == null) || (textPane == null)) {
			return;
		}

		// Font and bounds are recomputed on each paint so the pane follows zooming and scrolling.
		updateFont();
		updateComponent();
		if (!textPane.hasFocus()) {
			textPane.requestFocus();
		}

		Rectangle bounds = textPane.getBounds();
		Shape previousClip = g.getClip();

		// The pane paints at its own origin. The translation and clip are undone afterwards so the
		// rest of the canvas painting is not affected.
		g.translate(bounds.x, bounds.y);
		g.setClip(0, 0, bounds.width, bounds.height);

		getSwingCanvas().invalidate();
		textPane.paint(g);
		textPane.repaint();

		g.translate(-bounds.x, -bounds.y);
		g.setClip(previousClip);
	}

	/**
	 * @see javax.swing.event.DocumentListener#changedUpdate(DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent e) {
		updateText();
	}

	/**
	 * @see javax.swing.event.DocumentListener#insertUpdate(DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e) {
		updateText();
	}

	/**
	 * @see javax.swing.event.DocumentListener#removeUpdate(DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e) {
		updateText();
	}

	/**
	 * Processes the enter key event.
	 */
	public void actionPerformed(ActionEvent event) {
		if (validateText()) {
			commitChanges();
			finalizeTool();
		} else {
			cancelAction();
		}
	}

	/**
	 * Processes the enter key event.
	 * 
	 * @description Called when a key is pressed. If the key is the
	 *              <code>ENTER</code> key together with the next line
	 *              modifiers, a newline is inserted at the caret; otherwise the
	 *              changes are committed or cancelled.
	 */
	public void keyPressed(KeyEvent event) {
		// Operator precedence makes this read as a newline on any platform, or a carriage return
		// only when the OS name starts with "Mac", because && binds tighter than ||.
		if ((event.getKeyChar() == '\n')
				|| (System.getProperty("os.name").startsWith("Mac"))
				&& (event.getKeyChar() == '\r')) {
			// Modifiers must match exactly. With the default of 1, Shift+Enter inserts a newline
			// but Ctrl+Shift+Enter commits.
			if (event.getModifiers() == getNextLineModifiers()) {
				String text = textPane.getText();
				String modifiedText = text.substring(0,
						textPane.getCaretPosition())
						+ "\n"
						+ text.substring(textPane.getCaretPosition());
				textPane.setText(modifiedText);
			} else {
				// A pane holding only a newline is treated as empty before validating.
				if (textPane.getText().equals("\n")) {
					textPane.setText("");
				}
				if (validateText()) {
					commitChanges();
					finalizeTool();
				} else {
					cancelAction();
				}
			}
		}
	}

	/**
	 * Does nothing.
	 */
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Does nothing.
	 */
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * This method returns the keyboard modifier to be pressed with the
	 * <code>ENTER</code> key to input a newline. By default this method
	 * returns 1, the value of <code>InputEvent.SHIFT_MASK</code>.
	 */
	public int getNextLineModifiers() {
		return nextLineModifiers;
	}

	/**
	 * This method sets the keyboard modifier to be pressed with the
	 * <code>ENTER</code> key to input a newline.
	 */
	public void setNextLineModifiers(int nextLineModifiers) {
		this.nextLineModifiers = nextLineModifiers;
	}

	/**
	 * Updates the text of the changed graph object.
	 * 
	 * @description This method sets the newly entered contents of the text
	 *              pane as the tag of the changed graph object without firing
	 *              events, and refreshes the affected regions and the text
	 *              component.
	 */
	public void updateText() {
		if ((changedGraphObject == null) || (textPane == null)) {
			return;
		}

		String text = textPane.getText();

		if (!text.equals(changedGraphObject.getTag())) {
			// The live tag is never set to an empty string; an empty pane shows as a single space.
			// commitChanges instead turns empty text into a null tag.
			if (text.length() == 0) {
				text = " ";
			}

			// Invalidating before and after the tag change repaints both the old and the new
			// extents of the affected objects.
			getSwingCanvas().addInvalidRegion(affectedObjects);
			// Events are suppressed only during the live preview. The previous firing state is
			// restored, not forced back on.
			boolean fireEvents = getEventManager().isFiringEvents();
			getEventManager().setFireEvents(false);
			changedGraphObject.setTag(text);
			getEventManager().setFireEvents(fireEvents);
			getSwingCanvas().addInvalidRegion(affectedObjects);
			getSwingCanvas().updateInvalidRegion(true);

			updateComponent();

			textPane.repaint();
		}
	}

	/**
	 * Implement a method to verify that the changes are correct before actually
	 * committing the changes.
	 * 
	 * @return <code>true</code> by default.
	 */
	public boolean validateText() {
		return true;
	}

	/**
	 * Commits the changes made to the tag.
	 * 
	 * @description This method implements the edit tag command on the
	 *              underlying data structure. First, the changes in the text are
	 *              undone, and then a <code>TSESetTagCommand</code> is
	 *              transmitted to set the new tag.
	 */
	public void commitChanges() {
		if ((changedGraphObject == null) || (textPane == null)) {
			return;
		}

		String newLabel = textPane.getText();
		// An empty edit commits a null tag, not an empty string.
		if ("".equals(newLabel)) {
			newLabel = null;
		}

		// A command is sent only when the new label differs from oldTag. Both null means nothing
		// changed. When oldTag is null and the label is non-null, the command is always sent.
		if ((oldTag != newLabel)
				&& (((oldTag != null) && !oldTag.equals(newLabel)) || (oldTag == null))) {
			// The live preview has been writing typed text into the tag. Restoring oldTag quietly
			// puts the object back in its pre-edit state before the command is built and
			// transmitted.
			boolean fireEvents = getEventManager().isFiringEvents();
			getEventManager().setFireEvents(false);
			changedGraphObject.setTag(oldTag);
			getEventManager().setFireEvents(fireEvents);

			// The command is transmitted under this tool's event context, and the caller's context
			// is restored afterwards.
			int oldContext = getEventManager().getContext();
			getEventManager().setContext(getEventContext());

			TSESetTagCommand command = newSetTagCommand(
					changedGraphObject, newLabel);
			// The command is given the size recorded in activate, not the current size, which live
			// edits may have changed.
			command.setOldSize(oldSize);
			getSwingCanvas().getCommandManager().transmit(command);

			getEventManager().setContext(oldContext);
		} else if (newLabel == null && changedGraphObject.getTag() != null) {
			boolean fireEvents = getEventManager().isFiringEvents();
			getEventManager().setFireEvents(false);
			changedGraphObject.setTag(null);
			getEventManager().setFireEvents(fireEvents);
			getSwingCanvas().drawGraph();
			getSwingCanvas().repaint();
		}
	}

	/**
	 * Get the old text value.
	 */
	public Object getOldTagValue() {
		return oldTag;
	}

	/**
	 * Get the new text value.
	 */
	public String getNewText() {
		return textPane.getText();
	}

	/**
	 * Sets the graph object being edited.
	 * 
	 * @param object
	 *            The graph object being edited.
	 */
	public void setChangedGraphObject(TSESolidObject object) {
		changedGraphObject = object;
	}

	/**
	 * Gets the graph object being edited.
	 * 
	 * @return The graph object being edited.
	 */
	public TSESolidObject getChangedGraphObject() {
		return changedGraphObject;
	}

	/**
	 * Returns the maximum font size permitted for in-place editing of text.
	 * This value is defaulted to what is returned by the
	 * getDefaultMaximumFontSize() method.
	 * 
	 * @return The maximum permitted size for the font
	 */
	public int getMaximumFontSize() {
		return maximumFontSize;
	}

	/**
	 * Sets the new maximum font size. The size set must be greater than the
	 * minimum font size. If the new font size passed into this method is
	 * outside of the acceptable range, this call will have no effect.
	 * 
	 * @param newMaximumFontSize
	 *            The new maximum font size
	 */
	public void setMaximumFontSize(int newMaximumFontSize) {
		// Non-positive values, and values not above the current minimum, are ignored.
		if ((newMaximumFontSize > 0)
				&& (newMaximumFontSize > getMinimumFontSize())) {
			maximumFontSize = newMaximumFontSize;
		}
	}

	/**
	 * Returns the default maximum font size used to determine the greatest size
	 * the text can be during in-place editing.
	 * 
	 * @return The default maximum font size
	 */
	public int getDefaultMaximumFontSize() {
		return 144;
	}

	/**
	 * Returns the minimum font size permitted for in-place editing of text.
	 * This value is defaulted to what is returned by the
	 * getDefaultMinimumFontSize() method.
	 * 
	 * @return The minimum permitted size for the font
	 */
	public int getMinimumFontSize() {
		return minimumFontSize;
	}

	/**
	 * Sets the new minimum font size. The size set must be less than the
	 * maximum font size. If the new font size passed into this method is
	 * outside of the acceptable range, this call will have no effect.
	 * 
	 * @param newMinimumFontSize
	 *            The new minimum font size
	 */
	public void setMinimumFontSize(int newMinimumFontSize) {
		// Non-positive values, and values not below the current maximum, are ignored.
		if ((newMinimumFontSize > 0)
				&& (newMinimumFontSize < getMaximumFontSize())) {
			minimumFontSize = newMinimumFontSize;
		}
	}

	/**
	 * Returns the default minimum font size used to determine the smallest size
	 * the text can be during in-place editing.
	 * 
	 * @return The default minimum font size
	 */
	public int getDefaultMinimumFontSize() {
		return 10;
	}

	/**
	 * Returns the associated event context to fire a command.
	 * 
	 * @return The event context used when transmitting the set tag command.
	 */
	public int getEventContext() {
		return 3;
	}

	/**
	 * Creates a command that sets the tag of a graph object. Subclasses can
	 * override this method to return specialized set tag commands.
	 * 
	 * @param node
	 *            Graph object whose tag is set.
	 * @param tagValue
	 *            The new tag value.
	 */
	protected TSESetTagCommand newSetTagCommand(TSGraphObject node,
			Object tagValue) {
		return new TSESetTagCommand(node, tagValue);
	}
}
