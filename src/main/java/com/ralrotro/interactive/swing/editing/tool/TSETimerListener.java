package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * Listens to the auto-scroll timer of a <code>TSEBuildEdgeTool</code> or a
 * <code>TSECreateNodeTool</code>. On every tick it hands the last mouse event of
 * the tool to it again as a drag, so that while the mouse stays near or outside
 * the edge of the view, the tool scrolls the view a step further and moves what
 * it draws along.
 */
public class TSETimerListener implements ActionListener {

	/**
	 * The tool whose view is scrolled.
	 */
	TSEWindowInputTool tool;

	/**
	 * Creates the listener of the auto-scroll timer of the given tool.
	 *
	 * @param tool a <code>TSEBuildEdgeTool</code> or a
	 *		  <code>TSECreateNodeTool</code>
	 */
	public TSETimerListener(TSEWindowInputTool tool) {
		this.tool = tool;
	}

	/**
	 * Called on every tick of the timer: the last mouse event of the tool is
	 * dragged again. Nothing happens while the tool has no mouse event.
	 *
	 * @param e The timer event.
	 */
	public void actionPerformed(ActionEvent e) {
		MouseEvent mouseEvent = getMouseEvent();

		if (mouseEvent != null) {
			tool.onMouseDragged(mouseEvent);
		}
	}

	/**
	 * Returns the last mouse event of the tool, or null if it has none.
	 *
	 * @return The mouse event that scrolls the view.
	 */
	protected MouseEvent getMouseEvent() {
		if (tool instanceof TSEBuildEdgeTool) {
			return ((TSEBuildEdgeTool) tool).getMouseEvent();
		} else if (tool instanceof TSECreateNodeTool) {
			return ((TSECreateNodeTool) tool).getMouseEvent();
		}
		return null;
	}
}
