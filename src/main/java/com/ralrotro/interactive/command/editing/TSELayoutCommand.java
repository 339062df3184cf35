package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.TSEInteractiveLayoutInputTailor;
import com.ralrotro.service.ServiceOptionReader;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.client.TSServiceProxy;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// ----------------------------------------------------------------------
/**
 * This class formalizes the concept of a layout command which may be
 * undone/redone and can operate on both regular layouts and nested graph
 * layouts.
 *
 */
public class TSELayoutCommand extends TSELayoutOperationCommand {

	// ######################################################
	// instance variables
	// ######################################################
	/**
	 * Whether the layout style is temporarily overridden by this command.
	 * The original layout style is set again on undo or when the layout
	 * fails.
	 */
	boolean styleOverride = false;
	/**
	 * Controls the fit done in postLayout only. Undo and redo always restore the saved viewport.
	 */
	boolean fitInCanvasAfterLayout = true;
	int layoutStyle = 0;
	int originalLayoutStyle = 0;
	/**
	 * The world bounds shown before the latest do, undo or redo. Undo and redo swap it with the
	 * current view, so repeated undo/redo toggles between two viewports.
	 */
	TSConstRect previousBounds;

	// ######################################################
	// methods
	// ######################################################
	/**
	 * Creates the command. The default graph for layout is the root graph for
	 * the canvas.
	 *
	 * @param canvas This is the canvas where the results of the layout will be
	 * displayed. The canvas also has a graph manager, whose graph is the
	 * default graph for layout.
	 * @param proxy The layout proxy that provides the service.
	 * @param inputData The data that is used to provide input to the layout
	 * service.
	 */
	public TSELayoutCommand(TSViewportCanvas canvas,
		TSServiceProxy proxy,
		TSServiceInputData inputData) {
		super(canvas, proxy, inputData);
	}

	// --------------------------------------------------------------------------------------------
	/**
	 * Creates the command, allows you to specify a graph other than the root
	 * graph to lay out.
	 *
	 * @param graph The graph to layout.
	 * @param canvas This is the canvas where the results of the layout
	 * will be displayed. The canvas also has a graph manager, whose
	 * graph is the default graph for layout.
	 * @param proxy The layout proxy that provides the service.
	 * @param inputData The data that is used to provide input to the
	 * layout service.
	 */
	public TSELayoutCommand(TSEGraph graph,
		TSViewportCanvas canvas,
		TSServiceProxy proxy,
		TSServiceInputData inputData) {
		super(graph, canvas, proxy, inputData);
	}

	// --------------------------------------------------------------------------------------------
	/**
	 * Creates the command. The default graph for layout is the root graph for
	 * the canvas, and allows you to temporarily override its layout style option.
	 *
	 * @param canvas This is the canvas where the results of the layout will be
	 * displayed. The canvas also has a graph manager, whose graph is the
	 * default graph for layout.
	 * @param proxy The layout proxy that provides the service.
	 * @param inputData The data that is used to provide input to the layout
	 * service.
	 * @param style The layout style that the user wants to apply.
	 */
	public TSELayoutCommand(TSViewportCanvas canvas,
		TSServiceProxy proxy,
		TSServiceInputData inputData,
		int style) {
		super(canvas, proxy, inputData);
		styleOverride = true;
		layoutStyle = style;
		// The original style is captured at construction. Undo and a failed layout restore this
		// value, not whatever was set between construction and doAction.
		originalLayoutStyle = (new ServiceOptionReader(proxy.getServiceName())).getIntOption(inputData, graph, "layout:all:graph:layoutStyle");
	}

	// --------------------------------------------------------------------------------------------
	/**
	 * Creates the command. In this case, you can override the layout
	 * style temporarily, and specify a graph other than the root
	 * graph to lay out.
	 *
	 * @param graph The graph to layout.
	 * @param canvas This is the canvas where the results of the layout
	 * will be displayed. The canvas also has a graph manager, whose
	 * graph is the default graph for layout.
	 * @param proxy The layout proxy that provides the service.
	 * @param inputData The data that is used to provide input to the
	 * layout service.
	 * @param style The layout style that the user wants to apply.
	 */
	public TSELayoutCommand(TSEGraph graph,
		TSViewportCanvas canvas,
		TSServiceProxy proxy,
		TSServiceInputData inputData,
		int style) {
		super(graph, canvas, proxy, inputData);
		styleOverride = true;
		layoutStyle = style;
		originalLayoutStyle = (new ServiceOptionReader(proxy.getServiceName())).getIntOption(inputData, graph, "layout:all:graph:layoutStyle");
	}

	// --------------------------------------------------------------------------------------------
	/**
	 * Determines whether the canvas view fits to the canvas objects after
	 * applying the layout.
	 *
	 * @return <CODE>true</CODE> if the canvas view fits to the canvas objects
	 * after applying the layout.
	 */
	public boolean getFitInCanvasAfterLayout() {
		return fitInCanvasAfterLayout;
	}

	// --------------------------------------------------------------------------------------------
	/**
	 * Set to <CODE>true</CODE> to fit all canvas objects into the
	 * canvas view area.
	 *
	 * @param status Determines whether the canvas view fits to the canvas objects
	 * after applying layout.
	 */
	public void setFitInCanvasAfterLayout(boolean status) {
		fitInCanvasAfterLayout = status;
	}

	// --------------------------------------------------------------------------------------------
	/**
	 * Applies the style override, resets the original visible bounds of the
	 * graphs to lay out, sets the aspect ratio options from the canvas for
	 * the layout service and then runs the layout.
	 */
	protected void doAction() throws Throwable {
		List graphs;

		// If the style is being overridden, then apply it here,
		if (styleOverride) {
			// Set before the service runs, so the layout uses the overriding style.
			inputData.setOption(
				graph, "layout:all:graph:layoutStyle", layoutStyle
			);
		}

		// get the list of graphs to lay out, depending on the graphScoped
		// element.
		if (graphScoped) {
			// A scoped command lays out only its own graph. Otherwise the graph and all graphs
			// nested within it are laid out.
			graphs = new LinkedList();
			graphs.add(graph);
		} else {
			graphs = TSNestingManager.getNestedGraphsWithin(graph);
		}

		if (canvas != null) {
			// The viewport before the layout is saved so undo can return to it. With a null canvas
			// it stays unset.
			previousBounds = new TSConstRect(
				canvas.getTransform().getWorldBounds()
			);
		}

		// Reset the original visible bounds for each graph.
		if (!graphScoped) {
			for (Iterator gi = graphs.iterator(); gi.hasNext(); ) {
				TSEGraph currentGraph = (TSEGraph) gi.next();
				// Only for unscoped layouts; a scoped layout keeps its stored visible bounds.
				currentGraph.setOriginalVisibleBounds(null);
			}
		}

		String serviceName = serviceProxy.getServiceName().getDefaultName();

		// get the canvas aspect ratio
		if (serviceName.equals("layout") && canvas != null) {
			// For example, an 800 x 400 canvas gives 2.0. A zero height gives Infinity, or NaN
			// when the width is also 0, and that value is passed on as is.
			double canvasAspectRatio = (double) canvas.getWidth() /
				(double) canvas.getHeight();
			// get all of the graphs that we are layout.
			for (Iterator gi = graphs.iterator(); gi.hasNext(); ) {
				TSEGraph currentGraph = (TSEGraph) gi.next();
				TSEInteractiveLayoutInputTailor tailor = new TSEInteractiveLayoutInputTailor(
					inputData, currentGraph
				);

				// If the disconnected aspect ratio is set to 1, then apply
				// the canvas aspect ratio to the components.
				if (
					tailor.isDisconnectedAspectRatioSet() &&
						(tailor.getDisconnectedAspectRatio() == 1)
				) {
					inputData.setOption(
						currentGraph,
						"layout:all:graph:componentAspectRatio",
						canvasAspectRatio
					);
				}

				// If the orthogonal aspect ratio is set to 1, then apply the
				// canvas aspect ratio; if it is set to 0, then set it to 0.
				if (tailor.isOrthogonalAspectRatioSet()) {
					// 1 means use the canvas ratio and 0 is written back as 0.0. Any other value
					// leaves the option untouched.
					if (
						tailor.getOrthogonalAspectRatio() == 1
					) {
						inputData.setOption(
							currentGraph, "layout:orthogonal:graph:aspectRatio",
							canvasAspectRatio
						);
					} else if (
						tailor.getOrthogonalAspectRatio() == 0
					) {
						inputData.setOption(
							currentGraph, "layout:orthogonal:graph:aspectRatio", 0.0
						);
					}
				}
			}
		}

		try {
			// Only a TSServiceException restores the original style. The exception is rethrown, so
			// the command still fails.
			super.doAction();
		} catch (TSServiceException e) {
			// remove style override if an exception was thrown
			if (styleOverride) {
				inputData.setOption(
					graph, "layout:all:graph:layoutStyle",
					originalLayoutStyle
				);
			}

			throw e;
		}
	}

	// ------------------------------------------------------
	/**
	 * Called after action is performed. Tries to fit the diagram data on
	 * the canvas area.
	 */
	protected void postLayout() {
		if (canvas != null && fitInCanvasAfterLayout) {
			// Runs only after a successful layout, never on undo or redo.
			canvas.fitInCanvas(true);
		}
	}

	// ------------------------------------------------------
	/**
	 * Undoes the command's action.
	 */
	protected void undoAction() throws Throwable {
		// The view before this undo is stored for the next redo, and the view saved earlier is
		// shown again.
		TSConstRect canvasBounds = previousBounds;

		if (canvas != null) {
			previousBounds = new TSConstRect(canvas.getTransform().getWorldBounds());
		}

		// remove style override if necessary
		if (styleOverride) {
			inputData.setOption(
				graph, "layout:all:graph:layoutStyle", originalLayoutStyle
			);
		}

		super.undoAction();

		if (canvas != null) {
			// The saved rectangle is fitted without the flag passed by postLayout.
			canvas.fitRectInCanvas(canvasBounds, false);
		}
	}

	// ------------------------------------------------------
	/**
	 * Executes the command again (valid only after the command was
	 * undone at one point in time).
	 */
	protected void redoAction() throws Throwable {
		// Same swap as undo: the current view is stored for the next undo.
		TSConstRect canvasBounds = previousBounds;

		if (canvas != null) {
			previousBounds = new TSConstRect(canvas.getTransform().getWorldBounds());
		}

		// apply style override if necessary
		if (styleOverride) {
			inputData.setOption(graph, "layout:all:graph:layoutStyle", layoutStyle);
		}

		super.redoAction();

		if (canvas != null) {
			canvas.fitRectInCanvas(canvasBounds, false);
		}
	}

	// ------------------------------------------------------
	/**
	 * Returns the operation code. This is the value set for the option
	 * <CODE>all:all:none:operation</CODE>.
	 *
	 * @return The operation associated with this layout command class.
	 */
	public int getOperation() {
		// Written to all:all:none:operation before every do, undo and redo.
		return 1000;
	}

}
