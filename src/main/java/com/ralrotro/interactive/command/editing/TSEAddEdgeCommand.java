/*
 * Adds an edge between two nodes as an undoable, coalescable command, together with the meta edges
 * that nesting requires. init picks the manager and the graph to announce in. doAction snapshots
 * nested graph margins and creates the edge from an explicit type, a creator, or the manager's
 * default. It then detaches the edge and re-inserts it only if a refusable change event is
 * accepted, and reroutes the edge through the stored points. Finally it updates meta edges and
 * records which ones were added and which were dropped. Undo and redo replay these steps in
 * opposite orders, and the two cleanup methods dispose whatever is left over on each side.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.ui.TSEEdgeUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.editing.TSEEdgeCreator;
import com.ralrotro.licensing.LicenseValidator;
import com.ralrotro.util.FeatureIds;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class TSEAddEdgeCommand extends TSCommand {
   /**
    * Edge type passed to graphManager.addEdge; it is -1 unless the typed constructor set it, and
    * it is read only when hasType is true.
    */
   int type;
   TSEEdgeCreator creator;
   TSENode sourceNode;
   TSENode targetNode;
   TSEGraph graph;
   TSEEdge edge;
   TSEConnector sourceConnector;
   TSEConnector targetConnector;
   List nestedGraphs;
   List savedMargins;
   TSEEdgeUI ui;
   /**
    * The command's own copy of the caller's bend points: a null argument gives an empty list, and
    * later changes to the caller's list do not reach it.
    */
   List pointList;
   TSEGraphManager graphManager;
   /**
    * True by default; when false, metaEdges and removedMetaEdges stay null, and undo, redo and
    * both cleanups skip meta edges. It has to be set through setUpdateMetaEdges before doAction.
    */
   boolean updateMetaEdges;
   List removedMetaEdges;
   /**
    * Both lists are filled in doAction by checkMetaEdges: undo removes the edges in metaEdges and
    * re-inserts those in removedMetaEdges, and redo does the reverse.
    */
   List metaEdges;
   private boolean hasType;

   public TSEAddEdgeCommand(TSENode sourceNode, TSENode targetNode, List pointList, TSEEdgeUI ui) {
      this.type = -1;
      this.edge = null;
      LicenseValidator.checkFeature(FeatureIds.EDITING);
      this.hasType = false;
      this.sourceNode = sourceNode;
      this.targetNode = targetNode;
      this.pointList = new Vector();
      if (pointList != null) {
         this.pointList.addAll(pointList);
      }

      this.updateMetaEdges = true;
      this.metaEdges = null;
      this.removedMetaEdges = null;
      this.ui = ui;
   }

   public TSEAddEdgeCommand(int type, TSENode sourceNode, TSENode targetNode, List pointList, TSEEdgeUI ui) {
      this(sourceNode, targetNode, pointList, ui);
      this.hasType = true;
      this.type = type;
   }

   /**
    * Delegates with a null point list, which becomes an empty list.
    */
   public TSEAddEdgeCommand(TSEEdgeCreator creator, TSENode sourceNode, TSENode targetNode, TSEEdgeUI ui) {
      this(creator, sourceNode, targetNode, null, ui);
   }

   public TSEAddEdgeCommand(TSEEdgeCreator creator, TSENode sourceNode, TSENode targetNode, List pointList, TSEEdgeUI ui) {
      this(sourceNode, targetNode, pointList, ui);
      this.creator = creator;
   }

   /**
    * Uses the shared owner graph when both nodes are in the same graph and the manager's
    * intergraph otherwise; a node in a nested graph linked to a node in the main graph therefore
    * gives the intergraph. doAction and saveMargins depend on graph and graphManager being set
    * here.
    */
   protected void init() {
      this.graphManager = (TSEGraphManager)this.sourceNode.getOwnerGraphManager();
      if (this.sourceNode.getOwnerGraph() == this.targetNode.getOwnerGraph()) {
         this.graph = (TSEGraph)this.sourceNode.getOwnerGraph();
      } else {
         this.graph = (TSEGraph)this.graphManager.intergraph();
      }

   }

   protected void doAction() throws Throwable {
      TSEGraph currentGraph = this.getGraph();
      // The margins are snapshotted before the edge is created, so undo can return to the layout
      // from before the addition.
      this.saveMargins();
      boolean firingEvents = currentGraph.isFiringEvents();
      currentGraph.setFireEvents(false);
      // An explicit type takes precedence over a creator, and with neither the manager's default
      // addEdge is used.
      if (this.hasType) {
         this.edge = (TSEEdge)this.graphManager.addEdge(this.type, this.sourceNode, this.targetNode);
      } else {
         if (this.creator != null) {
            this.edge = (TSEEdge)this.creator.addEdge(this.graphManager, this.sourceNode, this.targetNode);
         } else {
            this.edge = (TSEEdge)this.graphManager.addEdge(this.sourceNode, this.targetNode);
         }
      }

      TSEEdge newEdge = this.getEdge();
      // Labels of the new edge that are already selected are noted here and selected again once
      // the edge has been re-inserted and given its UI.
      List selectedLabels = new LinkedList();
      Iterator labelIterator = newEdge.labels().iterator();

      while(labelIterator.hasNext()) {
         TSEEdgeLabel label = (TSEEdgeLabel)labelIterator.next();
         if (label.isSelected()) {
            selectedLabels.add(label);
         }
      }

      // remove silently so the insertion can be announced with an event that listeners may veto
      TSGraph ownerGraph = newEdge.getOwnerGraph();
      ownerGraph.remove(newEdge);
      currentGraph.setFireEvents(firingEvents);
      // Event type code 4, with the edge as the new object in currentGraph; a refusal leaves the
      // edge out of its graph and the command out of undo history.
      if (currentGraph.fireEvent(new TSGraphChangeEvent(4L, new TSGraphChangeEventData(newEdge, null, currentGraph)), true)) {
         newEdge.getOwnerGraph().insert(newEdge);
      } else {
         this.setAddToUndoHistory(false);
      }

      // The reroute through the stored points runs with events off. One drawing change event with
      // the old and new bounds replaces them, and it is fired only when the graph's local bounds
      // changed.
      boolean firingEventsBeforeReroute = currentGraph.isFiringEvents();
      currentGraph.setFireEvents(false);
      TSConstRect oldBounds = currentGraph.getLocalBounds();
      newEdge.reroute(this.getPointList());
      currentGraph.setFireEvents(firingEventsBeforeReroute);
      if (!oldBounds.equalGeometry(currentGraph.getLocalBounds())) {
         currentGraph.fireEvent(new TSDrawingChangeEvent(8388608L, new TSDrawingChangeEventData(currentGraph, oldBounds, currentGraph.getLocalBounds())));
      }

      // The edge gets its own clone of the command's UI.
      newEdge.setUI((TSEObjectUI)this.getUI().clone());
      newEdge.setSelected(true);
      Iterator selectedIterator = selectedLabels.iterator();

      while(selectedIterator.hasNext()) {
         TSEEdgeLabel label = (TSEEdgeLabel)selectedIterator.next();
         label.setSelected(true);
      }

      if (this.updateMetaEdges) {
         this.metaEdges = new Vector();
         this.removedMetaEdges = new Vector();
         // The manager fills both lists, updateMetaEdges receives metaEdges twice, and each
         // collected meta edge then gets its own clone of the nesting manager's current meta edge
         // UI.
         this.graphManager.checkMetaEdges(this.metaEdges, this.removedMetaEdges);
         this.graphManager.updateMetaEdges(this.metaEdges, this.removedMetaEdges, this.metaEdges);
         TSENestingManager nestingManager = (TSENestingManager)this.graphManager.getNestingManager();
         Iterator metaEdgeIterator = this.metaEdges.iterator();

         while(metaEdgeIterator.hasNext()) {
            TSEEdge metaEdge = (TSEEdge)metaEdgeIterator.next();
            metaEdge.setUI((TSEEdgeUI)nestingManager.getCurrentMetaEdgeUI().clone());
         }
      }

   }

   protected void undoAction() throws Throwable {
      Iterator edgeIterator;
      // The meta edge changes are reverted before the edge itself is removed, and the margins are
      // restored last.
      if (this.updateMetaEdges) {
         edgeIterator = this.metaEdges.iterator();

         TSEEdge metaEdge;
         while(edgeIterator.hasNext()) {
            metaEdge = (TSEEdge)edgeIterator.next();
            this.graphManager.remove(metaEdge);
         }

         edgeIterator = this.removedMetaEdges.iterator();

         while(edgeIterator.hasNext()) {
            metaEdge = (TSEEdge)edgeIterator.next();
            this.graphManager.insert(metaEdge);
         }
      }

      // The connectors are read before removal so that redo can put them back on an intergraph
      // edge.
      this.sourceConnector = (TSEConnector)this.edge.getSourceConnector();
      this.targetConnector = (TSEConnector)this.edge.getTargetConnector();
      this.graphManager.remove(this.edge);
      this.restoreMargins();
   }

   public void redoAction() throws Throwable {
      // Redo inserts the edge first and replays the meta edge changes afterwards, the reverse of
      // undo's order.
      this.graphManager.insert(this.edge);
      if (this.edge.isIntergraphEdge()) {
         this.edge.setSourceConnector(this.sourceConnector);
         this.edge.setTargetConnector(this.targetConnector);
      }

      this.getEdge().setSelected(true);

      Iterator edgeIterator;
      TSEEdge metaEdge;
      if (this.updateMetaEdges) {
         edgeIterator = this.metaEdges.iterator();

         while(edgeIterator.hasNext()) {
            metaEdge = (TSEEdge)edgeIterator.next();
            this.graphManager.insert(metaEdge);
         }

         edgeIterator = this.removedMetaEdges.iterator();

         while(edgeIterator.hasNext()) {
            metaEdge = (TSEEdge)edgeIterator.next();
            this.graphManager.remove(metaEdge);
         }
      }
   }

   protected void undoCleanup() {
      // Disposes the edge when nothing owns it, along with every meta edge this command added.
      if (!this.edge.isOwned()) {
         this.edge.dispose();
      }

      Iterator edgeIterator;
      TSEEdge metaEdge;
      if (this.updateMetaEdges && this.metaEdges != null) {
         edgeIterator = this.metaEdges.iterator();

         while(edgeIterator.hasNext()) {
            metaEdge = (TSEEdge)edgeIterator.next();
            metaEdge.dispose();
         }
      }

   }

   protected void doCleanup() {
      // Disposes the meta edges that doAction dropped, which are the ones undo would re-insert.
      if (this.updateMetaEdges && this.removedMetaEdges != null) {
         Iterator edgeIterator = this.removedMetaEdges.iterator();

         while(edgeIterator.hasNext()) {
            TSEEdge metaEdge = (TSEEdge)edgeIterator.next();
            metaEdge.dispose();
         }
      }

   }

   public int getType() {
      return this.type;
   }

   public TSENode getSourceNode() {
      return this.sourceNode;
   }

   public TSENode getTargetNode() {
      return this.targetNode;
   }

   public TSEGraph getGraph() {
      return this.graph;
   }

   public TSEEdge getEdge() {
      return this.edge;
   }

   private void saveMargins() {
      // Without graphManager from init, no snapshot is taken. Otherwise left, right, bottom and
      // top are recorded for every nested graph of the main display graph, one array per graph in
      // list order.
      if (this.graphManager != null) {
         this.nestedGraphs = new Vector();
         this.savedMargins = new Vector();
         TSNestingManager.buildAllNestedGraphList(this.graphManager.getMainDisplayGraph(), this.nestedGraphs, false);
         if (this.nestedGraphs != null) {
            Iterator graphIterator = this.nestedGraphs.iterator();

            while(graphIterator.hasNext()) {
               double[] margins = new double[4];
               TSEGraph nestedGraph = (TSEGraph)graphIterator.next();
               TSGraphTailor tailor = nestedGraph.getTailor();
               margins[0] = tailor.getLeftMargin();
               margins[1] = tailor.getRightMargin();
               margins[2] = tailor.getBottomMargin();
               margins[3] = tailor.getTopMargin();
               this.savedMargins.add(margins);
            }
         }

      }
   }

   private void restoreMargins() {
      if (this.nestedGraphs != null) {
         Iterator graphIterator = this.nestedGraphs.iterator();
         Iterator marginIterator = this.savedMargins.iterator();

         // Walks the graphs and the saved arrays in step; the original margins are captured before
         // the setters and written back after them, so only the current margins change.
         while(graphIterator.hasNext()) {
            TSDGraph nestedGraph = (TSEGraph)graphIterator.next();
            TSGraphTailor tailor = nestedGraph.getTailor();
            double[] margins = (double[])marginIterator.next();
            double originalLeftMargin = tailor.getOriginalLeftMargin();
            double originalRightMargin = tailor.getOriginalRightMargin();
            double originalBottomMargin = tailor.getOriginalBottomMargin();
            double originalTopMargin = tailor.getOriginalTopMargin();
            tailor.setLeftMargin(margins[0]);
            tailor.setRightMargin(margins[1]);
            tailor.setBottomMargin(margins[2]);
            tailor.setTopMargin(margins[3]);
            tailor.setOriginalLeftMargin(originalLeftMargin);
            tailor.setOriginalRightMargin(originalRightMargin);
            tailor.setOriginalBottomMargin(originalBottomMargin);
            tailor.setOriginalTopMargin(originalTopMargin);
            nestedGraph.updateBounds();
         }

      }
   }

   public TSEEdgeUI getUI() {
      return this.ui;
   }

   public List getPointList() {
      return this.pointList;
   }

   public void setUpdateMetaEdges(boolean updateMetaEdges) {
      this.updateMetaEdges = updateMetaEdges;
   }

   /**
    * Both coalescing flags are fixed at true for every instance.
    */
   public boolean isOrderPreservedInCoalescing() {
      return true;
   }

   public boolean isCoalesced() {
      return true;
   }
}
