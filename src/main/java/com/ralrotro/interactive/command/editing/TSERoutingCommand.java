package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.client.TSServiceProxy;

// ----------------------------------------------------------------------
/**
 * Routes the edges of a drawing with the layout proxy, as a command that may be undone and
 * redone: the routing operation (1001) of the layout service.
 */
public class TSERoutingCommand extends TSELayoutOperationCommand {

	// --------------------------------------------------------------------------------------------
	/**
	 * Creates the command. The graph to route is the root graph of the canvas, with the graphs
	 * nested in it.
	 *
	 * @param canvas This is the canvas where the results of the routing will be displayed. The
	 * canvas also has a graph manager, whose graph is the default graph for routing.
	 * @param proxy The layout proxy that provides the service.
	 * @param inputData The data that is used to provide input to the layout service.
	 */
	public TSERoutingCommand(TSViewportCanvas canvas,
		TSServiceProxy proxy,
		TSServiceInputData inputData) {
		super(canvas, proxy, inputData);
	}

	// ------------------------------------------------------
	/**
	 * Returns the operation code. This is the value set for the option
	 * <CODE>all:all:none:operation</CODE>.
	 *
	 * @return 1001, the routing operation.
	 */
	public int getOperation() {
		return 1001;
	}

}
