package com.ralrotro.service.layout.client;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * A very simple implementation of a layout engine that creates a random layout for the specified graph object.
 */
public class TSRandomLayout
{

   /**
    * Unseeded and held per instance, so repeated runs give different positions.
    */
   Random random = new Random();

   /**
    * Zero or negative keeps each graph's own width and height.
    */
   double aspectRatio;

   
   public TSRandomLayout()
   {
      this.aspectRatio = 0;
   }

   
   public TSRandomLayout(double aspectRatio)
   {
      this.aspectRatio = aspectRatio;
   }
   
   /**
    * Runs the random layout on the graph manager. 
    *
    * @param graphManager The graph manager to lay out.
    */
   public void layout(TSDGraphManager graphManager)
   {
      boolean savedFireEvents = graphManager.getEventManager().isFiringEvents();
      boolean savedBoundsUpdatingEnabled = graphManager.isBoundsUpdatingEnabled();
      
      // Suspend event notification and bounds update during layout
      graphManager.getEventManager().setFireEvents(false);
      graphManager.setBoundsUpdatingEnabled(false);
      
      TSDGraph intergraph = (TSDGraph)graphManager.intergraph();
      
      boolean savedGeomChangeNotified = intergraph.isGeometryChangeNotified();
      
      intergraph.setGeometryChangeNotified(false);
      
      // Values are truncated to int. random.nextInt needs a width and height of at least 1
      // wherever a node or label is placed, or it throws IllegalArgumentException.
      int width = (int)graphManager.getMainDisplayGraph().getWidth();
      int height = (int)graphManager.getMainDisplayGraph().getHeight();
      
      if (aspectRatio > 0)
      {
         // Integer average. For example, width 300, height 100 and ratio 2 give height 200 and
         // width 400.
         height = (width + height)/2;
         width = (int)(aspectRatio * height);
      }
      
      // Each listed graph is sized from its own bounds in layout(TSDGraph), not from the width and
      // height above. The innermost graphs go first, so an expanded node is fitted to its child
      // graph after that graph has moved.
      List<TSDGraph> graphWithNestedGraphs = TSNestingManager.getNestedGraphsWithin(graphManager.getMainDisplayGraph());
      
      for (int i = graphWithNestedGraphs.size() - 1; i >= 0; i--)
      {
         layout(graphWithNestedGraphs.get(i));
      }

      // Intergraph edges only have their bends and clippings cleared and their labels moved,
      // within the main display graph's size.
      List<TSDEdge> intergraphEdges = graphManager.intergraphEdges();
      
      for (TSDEdge edge : intergraphEdges)
      {
         randomizeEdge(edge, width, height);
      }

      graphManager.updateBounds();
      
      intergraph.setGeometryChangeNotified(savedGeomChangeNotified);
      
      // Restore prior state to event notification and bounds update
      graphManager.getEventManager().setFireEvents(savedFireEvents);
      graphManager.setBoundsUpdatingEnabled(savedBoundsUpdatingEnabled);

      // Fired after event firing is restored, so listeners get one notification for the whole
      // layout.
      graphManager.getEventManager().fireEvent(new TSDrawingChangeEvent(16777216L, new TSDrawingChangeEventData(graphManager, null, null)));
   }
   
   /**
    * Runs the random layout on the given graph. 
    *
    * @param graph The graph to lay out.
    */
   public void layout(TSDGraph graph)
   {
      // A null or empty graph is left untouched, with no bounds update.
      if (graph != null &&
            graph.numberOfNodes() > 0)
      {
         TSDGraphManager graphManager = (TSDGraphManager)graph.getOwnerGraphManager();
         
         boolean savedGeomChangeNotified = graph.isGeometryChangeNotified();
         boolean savedBoundsUpdatingEnabled = graphManager.isBoundsUpdatingEnabled();
         
         // Suspend bounds update during layout
         graph.setGeometryChangeNotified(false);
         graphManager.setBoundsUpdatingEnabled(false);

         int width = (int)graph.getWidth();
         int height = (int)graph.getHeight();


         if (aspectRatio > 0)
         {
            height = (width + height)/2;
            width = (int)(aspectRatio * height);
         }

         List<TSDNode> nodes = graph.nodes();
         
         for (TSDNode node : nodes)
         {
            randomizeNode(node, width, height);
         }

         List<TSDEdge> edges = graph.edges();
         
         for (TSDEdge edge : edges)
         {
            randomizeEdge(edge, width, height);
         }

         // Runs after every node has moved, so no edge keeps a clipping computed against an old
         // node position.
         discardEdgeClippings(graph);
         graph.updateBounds();
         
         graph.setGeometryChangeNotified(savedGeomChangeNotified);
         // Restore prior state of bounds update
         graphManager.setBoundsUpdatingEnabled(savedBoundsUpdatingEnabled);
      }
   }

   
   public double getAspectRatio()
   {
      return aspectRatio;
   }

   
   public void setAspectRatio(double aspectRatio)
   {
      this.aspectRatio = aspectRatio;
   }
   
   private void discardEdgeClippings(TSDGraph graph)
   {
      List<TSDEdge> edges = graph.edges();
      
      for (TSDEdge edge : edges)
      {
         edge.discardCalculatedClippings();
      }
   }
   
   private void randomizeNode(TSDNode node, int width, int height)
   {
      // Resets the size to the original before the center is picked in [0, width) by [0, height)
      // local coordinates.
      node.setLocalSizeInternal(node.getOriginalSize());
      node.setLocalCenter(random.nextInt(width), random.nextInt(height));
      
      List<TSNodeLabel> nodeLabels = node.labels();
      
      for (TSNodeLabel nodeLabel : nodeLabels)
      {
         nodeLabel.setLocalCenter(random.nextInt(width), random.nextInt(height));
      }
      
      Iterator<TSConnector> connectorIter = node.connectors().iterator();
      
      while (connectorIter.hasNext())
      {
         List<TSConnectorLabel> connectorLabels = connectorIter.next().labels();
         
         for (TSConnectorLabel connectorLabel : connectorLabels)
         {
            connectorLabel.setLocalCenter(random.nextInt(width), random.nextInt(height));
         }
      }
   }
   
   private void randomizeEdge(TSDEdge edge, int width, int height)
   {
      // Removing the path nodes leaves the edge with no bends between its endpoints.
      edge.discardAllPathNodes();
      edge.discardCalculatedClippings();
      
      List<TSEdgeLabel> edgeLabels = edge.labels();
      
      for (TSEdgeLabel edgeLabel : edgeLabels)
      {
         edgeLabel.setLocalCenter(random.nextInt(width), random.nextInt(height));
      }
   }
   
}
