/*
 * Adds a text label centred at (x, y) on an edge as an undoable command. doAction turns off the
 * owner graph's events, snapshots the margins of every nested graph, then creates, centres and
 * silently detaches the label. It then fires one refusable insertion event and re-inserts the
 * label only if the event is accepted. The label then receives a clone of the UI and becomes the
 * only selection. Undo detaches the label and restores the margins, redo re-inserts and selects
 * it, and undoCleanup disposes the label once nothing owns it.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.ui.TSELabelUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseValidator;
import com.ralrotro.util.FeatureIds;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TSEAddEdgeLabelCommand extends TSCommand {
   double x;
   double y;
   String text;
   TSEEdge edge;
   TSEEdgeLabel edgeLabel;
   /**
    * One saved four-element array (left, right, bottom, top) per nested graph, in the same order;
    * both lists stay null when the edge has no owner or manager.
    */
   List nestedGraphs;
   List savedMargins;
   TSELabelUI ui;

   public TSEAddEdgeLabelCommand(TSEEdge edge, double x, double y, String text, TSELabelUI ui) {
      LicenseValidator.checkFeature(FeatureIds.EDITING);
      this.edge = edge;
      this.x = x;
      this.y = y;
      this.text = text;
      this.ui = ui;
   }

   protected void doAction() throws Throwable {
      TSGraph ownerGraph = this.edge.getOwnerGraph();
      boolean firingEvents = ownerGraph.isFiringEvents();
      ownerGraph.setFireEvents(false);
      // The snapshot is taken with events already off and before the label is added.
      this.saveMargins();
      this.edgeLabel = (TSEEdgeLabel)this.edge.addLabel();
      // The label's starting local offset is read here and written back after setCenter, so
      // centring the label leaves that offset as addLabel created it.
      TSConstSize localOffset = this.edgeLabel.getLocalOffset();
      this.edgeLabel.setTag(this.text);
      this.edgeLabel.setCenter(this.x, this.y);//edge label 添加到某一位置
      this.edgeLabel.setLocalOffset(localOffset);
      // remove silently so the insertion can be announced with an event that listeners may veto
      this.edge.remove(this.edgeLabel);
      ownerGraph.setFireEvents(firingEvents);
      // Event type code 2 with the edge as the new owner; a refusal keeps the label detached and
      // out of undo history, although it still gets its UI and the selection below.
      if (ownerGraph.fireEvent(new TSDrawingChangeEvent(2L, new TSDrawingChangeEventData(this.edgeLabel, null, this.edge)), true)) {
         this.edge.insert(this.edgeLabel);
      } else {
         this.setAddToUndoHistory(false);
      }

      TSEEdgeLabel label = this.getEdgeLabel();
      label.setUI((TSELabelUI)this.ui.clone());
      TSEGraphManager graphManager = (TSEGraphManager)this.edge.getOwnerGraphManager();
      // Clearing every selection first leaves the new label as the only selected object.
      graphManager.selectAll(false);
      label.setSelected(true);
   }

   protected void undoAction() throws Throwable {
      // The label is detached, not disposed, so redo can re-insert the same object.
      this.edge.remove(this.edgeLabel);
      this.restoreMargins();
   }

   public void redoAction() throws Throwable {
      this.edge.insert(this.edgeLabel);
      TSEGraphManager graphManager = (TSEGraphManager)this.edge.getOwnerGraphManager();
      graphManager.selectAll(false);
      this.getEdgeLabel().setSelected(true);
   }

   public List getAffectedObjects() {
      Vector affectedObjects = new Vector();
      // Empty before doAction, otherwise a one-element list holding the label.
      if (this.edgeLabel != null) {
         affectedObjects.add(this.edgeLabel);
      }

      return affectedObjects;
   }

   protected void undoCleanup() {
      // Only a label that nothing owns, such as one detached by undo or refused on insert, is
      // disposed.
      if (!this.edgeLabel.isOwned()) {
         this.edgeLabel.dispose();
      }

   }

   public double getX() {
      return this.x;
   }

   public double getY() {
      return this.y;
   }

   public String getText() {
      return this.text;
   }

   public TSEEdge getEdge() {
      return this.edge;
   }

   public TSEEdgeLabel getEdgeLabel() {
      return this.edgeLabel;
   }

   private void saveMargins() {
      // Only the edge's direct owner is needed here; the graph manager is read from it.
      if (this.edge.getOwner() != null) {
         TSDGraphManager ownerGraphManager = (TSEGraphManager)this.edge.getOwner().getOwnerGraphManager();
         if (ownerGraphManager != null) {
            this.nestedGraphs = new Vector();
            this.savedMargins = new Vector();
            TSNestingManager.buildAllNestedGraphList(ownerGraphManager.getMainDisplayGraph(), this.nestedGraphs, false);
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
   }

   private void restoreMargins() {
      if (this.nestedGraphs != null) {
         Iterator graphIterator = this.nestedGraphs.iterator();
         Iterator marginIterator = this.savedMargins.iterator();

         // Graphs and arrays are walked in step; the original margins are read before the setters
         // and restored after them, and bounds are recomputed for each graph.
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

   public TSELabelUI getUI() {
      return this.ui;
   }
}
