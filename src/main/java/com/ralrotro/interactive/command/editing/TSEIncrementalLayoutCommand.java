package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.client.TSServiceProxy;

// ----------------------------------------------------------------------
/**
 * Applies the incremental layout algorithms on diagrams using the layout proxy.
 */
public class TSEIncrementalLayoutCommand extends TSELayoutCommand {

	// ##########################################################
	// Constructors
	// ##########################################################
	/**
	 * Creates the command.
	 *
	 * @param canvas This is the canvas where the results of the layout will be
	 * displayed. The canvas also has a graph manager, whose graph is the
	 * default graph for layout.
	 * @param proxy The layout proxy that provides the service.
	 * @param inputData The data that is used to provide input to the layout
	 * service.
	 */
	public TSEIncrementalLayoutCommand(TSViewportCanvas canvas,
		TSServiceProxy proxy,
		TSServiceInputData inputData) {
		super(canvas, proxy, inputData);
	}

	// --------------------------------------------------------------------------------------------
	/**
	 * Creates the command.
	 *
	 * @param canvas This is the canvas where the results of the layout will be
	 * displayed. The canvas also has a graph manager, whose graph is the
	 * default graph for layout.
	 * @param proxy The layout proxy that provides the service.
	 * @param inputData The data that is used to provide input to the layout
	 * service.
	 * @param style The layout style that the user wants to apply.
	 */
	public TSEIncrementalLayoutCommand(TSViewportCanvas canvas,
		TSServiceProxy proxy,
		TSServiceInputData inputData,
		int style) {
		super(canvas, proxy, inputData, style);
	}

	// --------------------------------------------------------------------------------------------
	protected void doAction() throws Throwable {
		// Stays false when the option is unset or holds a non-Boolean value, so afterwards the
		// option is set to an explicit false rather than left unset.
		boolean previousIncremental = false;
		Object value = inputData.getValue(graphManager, "layout:all:graphManager:incrementalLayout");

		if (value instanceof Boolean) {
			previousIncremental = (Boolean) value;
		}
		// Turns incremental layout on for this one run of the inherited layout.
		inputData.setOption(graphManager, "layout:all:graphManager:incrementalLayout", true);

		// Undo and redo do not touch this option; they reapply the stored results instead of
		// running the layout again.
		super.doAction();

		// Runs only when the layout returns normally. If the layout throws, the option keeps the
		// forced value.
		inputData.setOption(graphManager, "layout:all:graphManager:incrementalLayout", previousIncremental);
	}

}
