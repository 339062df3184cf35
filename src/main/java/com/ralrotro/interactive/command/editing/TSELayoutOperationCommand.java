package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.service.layout.client.TSLayoutInputFilter;

// ----------------------------------------------------------------------
/**
 * This class formalizes the concept of a layout operation command which may be
 * undone/redone and can operate on any operation of a layout proxy. This is an
 * abstract class which must be overridden by a concrete class which provides
 * the correct operation through the <CODE>getOperation</CODE> method.
 *
 */
public abstract class TSELayoutOperationCommand extends TSCommand {

	// ######################################################
	// instance variables
	// ######################################################
	/**
	 * The graph manager to layout
	 */
	TSEGraphManager graphManager;

	/**
	 * The canvas displaying this graph
	 */
	TSViewportCanvas canvas;

	/**
	 * The proxy used to apply the layout operation.
	 */
	transient TSServiceProxy serviceProxy;

	/**
	 * The input data for telling the proxy what to do.
	 */
	TSServiceInputData inputData;

	/**
	 * The output data returned from the proxy.
	 */
	TSServiceOutputData layoutOutput;

	/**
	 * The output data for undoing this command.
	 */
	TSServiceOutputData undoOutput;

	/**
	 * Indicates whether we apply this to only one graph, or a graph and its
	 * nested graphs.
	 */
	boolean graphScoped;

	/**
	 * The graph that we want to lay out.
	 */
	TSEGraph graph;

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
	public TSELayoutOperationCommand(
		TSViewportCanvas canvas,
		TSServiceProxy proxy,
		TSServiceInputData inputData) {
		// The canvas must be non-null here, because its graph manager is read at once.
		graphManager = canvas.getGraphManager();
		serviceProxy = proxy;
		this.inputData = inputData;
		this.canvas = canvas;
		// This constructor lays out the main display graph together with its nested graphs, since
		// graphScoped is false.
		graph = (TSEGraph)graphManager.getMainDisplayGraph();
		graphScoped = false;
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
	public TSELayoutOperationCommand(
		TSEGraph graph,
		TSViewportCanvas canvas,
		TSServiceProxy proxy,
		TSServiceInputData inputData) {
		// The canvas may be null here. The graph manager comes from the graph itself.
		this.graph = graph;
		graphManager = (TSEGraphManager) graph.getOwnerGraphManager();
		serviceProxy = proxy;
		this.inputData = inputData;
		this.canvas = canvas;
		graphScoped = true;
	}

	// --------------------------------------------------------------------------------------------
	/**
	 * Gets the graph manager, to be used by subclasses that need to modify
	 * graph ui data appropriately for a given style.
	 *
	 * @return The graph manager associated with layout operation command, by
	 * default this will be the graph manager for the Canvas used to create
	 * the layout command.
	 */
	protected TSEGraphManager getGraphManager() {
		return graphManager;
	}

	// --------------------------------------------------------------------------------------------
	/**
	 * Performs the command's action. This method applies the layout operation
	 * specified by the concrete sub-class. The layout operation is determined
	 * by calling the <CODE>getOperation</CODE> method. This method sets the
	 * <CODE>operation</CODE> and <CODE>graphManager</CODE> in the inputData,
	 * runs the layout service and then applies a TSApplyLayoutResults
	 * object to set the positions of computed objects back in the diagram using
	 * the computed output from the layout proxy.
	 */
	protected void doAction() throws Throwable {
		// Both options have a null owner and are written again in undo and redo, so each apply
		// sees this command's values.
		inputData.setOption(null, "all:all:none:operation", getOperation());
		inputData.setOption(null, "all:all:none:graphManager", graphManager);
		// Filter input data
		TSLayoutInputFilter filter = new TSLayoutInputFilter();
		// The service runs on a filtered copy of the input; inputData itself is not passed to it.
		TSServiceInputData filteredInput = new TSServiceInputData();
		filter.execute(inputData, filteredInput);
		// Run the layout service
		layoutOutput = new TSServiceOutputData();
		// layoutOutput is kept so redo can reapply it without running the service.
		serviceProxy.run(filteredInput, layoutOutput);
		// lay out the computed objects
		TSApplyLayoutResults results = new TSApplyLayoutResults();

		if (graphScoped) {
			// undoOutput is captured after the service has run but before apply. It therefore
			// records positions from before this layout.
			undoOutput = results.generateOutputData(graph);
		} else {
			undoOutput = results.generateOutputData(graphManager, inputData);
		}

		// Uses the filtered input; undo and redo apply with the unfiltered inputData.
		results.apply(filteredInput, layoutOutput);
		// call postLayout() so that subclasses could do some action after the
		// layout has been applied.
		postLayout();
	}

	// ------------------------------------------------------
	/**
	 * Called after doAction() is performed. Applications can perform
	 * other actions on the layout diagram data in this method.
	 */
	protected void postLayout() {
	}

	// ------------------------------------------------------
	/**
	 * Undoes the command's action.
	 */
	protected void undoAction() throws Throwable {
		inputData.setOption(null, "all:all:none:operation", getOperation());
		inputData.setOption(null, "all:all:none:graphManager", graphManager);
		// Undo the compute action using the un-compute data
		TSApplyLayoutResults results = new TSApplyLayoutResults();
		// Restores the positions captured in doAction without contacting the service.
		results.apply(inputData, undoOutput);
	}

	// ------------------------------------------------------
	/**
	 * Executes the command again (valid only after the command was
	 * undone at one point in time).
	 */
	protected void redoAction() throws Throwable {
		inputData.setOption(null, "all:all:none:operation", getOperation());
		inputData.setOption(null, "all:all:none:graphManager", graphManager);
		// Redo the compute action using the original computed data
		TSApplyLayoutResults results = new TSApplyLayoutResults();
		// Reapplies the stored results, so option changes made after doAction do not affect redo.
		results.apply(inputData, layoutOutput);
	}

	// ------------------------------------------------------
	/**
	 * Returns the operation code. This is the value set for the option
	 * <CODE>all:all:none:operation</CODE>.
	 *
	 * @return The operation associated with this layout operation command class.
	 */
	public abstract int getOperation();

	/**
	 * Returns the service proxy used to run the layout operation.
	 * @return The service proxy used to run the layout operation.
	 */
	public TSServiceProxy getServiceProxy() {
		return serviceProxy;
	}

}
