/*
 * Adds a text label to a connector as an undoable command. The label is placed at (x, y) through
 * setCenter or at an anchor with an offset through setOffset, depending on which constructor was
 * used. doAction turns off the owner graph's events, snapshots the margins of every nested graph,
 * then creates, positions and silently detaches the label. It then fires one insertion event that
 * listeners may refuse, and re-inserts the label only if the event is accepted. Undo detaches the
 * label and restores the margins, redo re-inserts and selects it, and undoCleanup disposes a label
 * left unowned.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.ui.TSELabelUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseValidator;
import com.ralrotro.util.FeatureIds;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TSEAddConnectorLabelCommand extends TSCommand {
   double x;
   double y;
   String anchor;
   double offset;
   /**
    * Set by the constructor: true places the label at (x, y) with setCenter, false places it with
    * setOffset(anchor, offset); the other mode's fields keep their defaults, so getX returns 0.0
    * after the anchor constructor.
    */
   boolean useCenter;
   String text;
   TSEConnector connector;
   TSEConnectorLabel connectorLabel;
   /**
    * Filled together by saveMargins: savedMargins holds one four-element array per graph in
    * nestedGraphs, in the same order, laid out as left, right, bottom, top; both stay null when no
    * graph manager is reachable, and restoreMargins then does nothing.
    */
   List nestedGraphs;
   List savedMargins;
   TSELabelUI ui;

   public TSEAddConnectorLabelCommand(TSEConnector connector, double x, double y, String text, TSELabelUI ui) {
      LicenseValidator.checkFeature(FeatureIds.EDITING);
      this.connector = connector;
      this.x = x;
      this.y = y;
      this.text = text;
      this.useCenter = true;
      this.ui = ui;
   }

   public TSEAddConnectorLabelCommand(TSEConnector connector, String anchor, double offset, String text, TSELabelUI ui) {
      LicenseValidator.checkFeature(FeatureIds.EDITING);
      this.connector = connector;
      this.anchor = anchor;
      this.offset = offset;
      this.text = text;
      this.useCenter = false;
      this.ui = ui;
   }

   protected void doAction() throws Throwable {
      TSGraph ownerGraph = this.connector.getOwnerGraph();
      // The flag is saved and cleared so that creating, positioning and detaching the label raise
      // no events; it is put back before the single insertion event below.
      boolean firingEvents = ownerGraph.isFiringEvents();
      ownerGraph.setFireEvents(false);
      // Taken before the label exists, so undo returns the nested graphs to their margins from
      // before the addition.
      this.saveMargins();
      this.connectorLabel = (TSEConnectorLabel)this.connector.addLabel();
      this.connectorLabel.setTag(this.text);
      if (this.useCenter) {
         this.connectorLabel.setCenter(this.x, this.y);
      } else {
         this.connectorLabel.setOffset(this.anchor, this.offset);
      }

      // remove silently so the insertion can be announced with an event that listeners may veto
      this.connector.remove(this.connectorLabel);
      ownerGraph.setFireEvents(firingEvents);
      // Event type code 2, with no old value and the connector as the new owner.
      TSDrawingChangeEvent event = new TSDrawingChangeEvent(2L, new TSDrawingChangeEventData(this.connectorLabel, null, this.connector));
      // The label gets its own clone of the command's UI rather than the shared object, and gets
      // it before listeners see the event.
      this.connectorLabel.setUI((TSELabelUI)this.ui.clone());
      // When a listener refuses, the label stays detached and the command is kept out of undo
      // history; the label is still selected below.
      if (ownerGraph.fireEvent(event, true)) {
         this.connector.insert(this.connectorLabel);
      } else {
         this.setAddToUndoHistory(false);
      }

      TSEGraphManager graphManager = (TSEGraphManager)this.connector.getOwnerGraphManager();
      // Clearing every selection first leaves the new label as the only selected object.
      graphManager.selectAll(false);
      this.connectorLabel.setSelected(true);
   }

   protected void undoAction() throws Throwable {
      // Detaching rather than disposing lets redo re-insert the same object; disposal waits for
      // undoCleanup.
      this.connector.remove(this.connectorLabel);
      this.restoreMargins();
   }

   protected void redoAction() throws Throwable {
      this.connector.insert(this.connectorLabel);
      TSEGraphManager graphManager = (TSEGraphManager)this.connector.getOwnerGraphManager();
      graphManager.selectAll(false);
      this.connectorLabel.setSelected(true);
   }

   /**
    * Empty before doAction has created the label, otherwise a one-element list holding it.
    */
   public List getAffectedObjects() {
      Vector affectedObjects = new Vector();
      if (this.connectorLabel != null) {
         affectedObjects.add(this.connectorLabel);
      }

      return affectedObjects;
   }

   protected void undoCleanup() {
      // Only a label that nothing owns, such as one detached by undo or refused on insert, is
      // disposed.
      if (!this.connectorLabel.isOwned()) {
         this.connectorLabel.dispose();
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

   public TSEConnector getConnector() {
      return this.connector;
   }

   public TSEConnectorLabel getConnectorLabel() {
      return this.connectorLabel;
   }

   public TSELabelUI getUI() {
      return this.ui;
   }

   private void saveMargins() {
      // Both the connector's owner and that owner's owner must exist, because the graph manager is
      // taken from the second level; if either is missing, no snapshot is taken.
      if (this.connector.getOwner() != null && this.connector.getOwner().getOwner() != null) {
         TSDGraphManager ownerGraphManager = (TSEGraphManager)this.connector.getOwner().getOwner().getOwnerGraphManager();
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

         // Walks both lists in step, which relies on saveMargins having added exactly one array
         // per nested graph.
         while(graphIterator.hasNext()) {
            TSDGraph nestedGraph = (TSEGraph)graphIterator.next();
            TSGraphTailor tailor = nestedGraph.getTailor();
            double[] margins = (double[])marginIterator.next();
            // The original margins are read before the four setters run and written back after
            // them, so only the current margins take the snapshot values and the originals end as
            // they were.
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
}
