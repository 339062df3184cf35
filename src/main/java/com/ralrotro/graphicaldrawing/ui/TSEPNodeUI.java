package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSEPNode;
import com.ralrotro.graphicaldrawing.TSTransform;

import java.util.List;

/**
 * This class defines some common properties of path nodes.
 */
public abstract class TSEPNodeUI extends TSERectangularUI 
{
	/**
	 * The path node drawn by this UI. It is null after nullifyOwner, and the bound, intersection
	 * and region methods dereference it, so they require an owner to be set.
	 */
	private TSEPNode owner;
	
   /**
    * @see TSEObjectUI#getOwner()
    */
   public TSEObject getOwner()
   {
      return owner;
   }
   
   /**
    * Gets the owner of this path node UI.
    */
   public TSEPNode getOwnerPathNode()
   {
      return owner;
   }
   
   /**
    * Sets the owner of this path node UI.
    */
   public void setOwner(TSEPNode owner)
   {
      this.owner = owner;
   }
   
   /**
    * Causes this UI to no longer uniquely represent an object.
    */
   protected void nullifyOwner()
   {
      owner = null;
   }

   /**
    * @see TSEEdgeLabelUI#getLeft
    */
   public double getLeft()
   {
      // The node's box is its local point widened by half the owning edge's bend width on each
      // side. With no owning edge or no edge UI it collapses to the local left. Example: local
      // left 10 and bend width 6 give 7.
      double bendWidth = 0.0;
      if(getOwner().getOwner() != null)
      {
         TSEEdge ownerEdge = (TSEEdge)getOwner().getOwner();
         if(ownerEdge.getUI() != null)
         {
            bendWidth = ((TSEEdgeUI)ownerEdge.getUI()).getBendWidth();
         }
      }
      return getOwner().getLocalLeft() - bendWidth/2.0;
   }
   
   /**
    * @see TSEObject#getRight
    */
   public double getRight()
   {
      // This mirrors getLeft. Example: local right 10 and bend width 6 give 13.
      double bendWidth = 0.0;
      if(getOwner().getOwner() != null)
      {
         TSEEdge ownerEdge = (TSEEdge)getOwner().getOwner();
         if(ownerEdge.getUI() != null)
         {
            bendWidth = ((TSEEdgeUI)ownerEdge.getUI()).getBendWidth();
         }
      }
      return getOwner().getLocalRight() + bendWidth/2.0;
   }
   
   /**
    * @see TSEObject#getTop
    */
   public double getTop()
   {
      // Y grows upward here: top adds half the bend height and getBottom subtracts it.
      double bendHeight = 0.0;
      if(getOwner().getOwner() != null)
      {
         TSEEdge ownerEdge = (TSEEdge)getOwner().getOwner();
         if(ownerEdge.getUI() != null)
         {
            bendHeight = ((TSEEdgeUI)ownerEdge.getUI()).getBendHeight();
         }
      }
      return getOwner().getLocalTop() + bendHeight/2.0;
   }
      
   /**
    * @see TSEObject#getBottom
    */
   public double getBottom()
   {
      double bendHeight = 0.0;
      if(getOwner().getOwner() != null)
      {
         TSEEdge ownerEdge = (TSEEdge)getOwner().getOwner();
         if(ownerEdge.getUI() != null)
         {
            bendHeight = ((TSEEdgeUI)ownerEdge.getUI()).getBendHeight();
         }
      }
      return getOwner().getLocalBottom() - bendHeight/2.0;
   }
      
   /**
    * @see TSEObject#locallyIntersects
    */
   public boolean intersects(double left, double bottom, double right, 
                             double top)
   {
      // The query rectangle is grown by half the bend size instead of the node. A point-sized node
      // is then hit anywhere within its bend box.
      double bendWidth = 0.0;
      double bendHeight = 0.0;
      if(getOwner().getOwner() != null)
      {
         TSEEdge ownerEdge = (TSEEdge)getOwner().getOwner();
         if(ownerEdge.getUI() != null)
         {
            bendWidth = ((TSEEdgeUI)ownerEdge.getUI()).getBendWidth();
            bendHeight = ((TSEEdgeUI)ownerEdge.getUI()).getBendHeight();
         }
      }
      return getOwner().locallyIntersects(left - bendWidth/2.0, bottom - bendHeight/2.0, 
         right + bendWidth/2.0, top + bendHeight/2.0);
   }
   
   
   /**
    * Gets the invalid region that needs to be repainted for this object. This
    * returned region is in terms of double precision.
    *
    * @param transform The transform used to properly transform the
    * invalid region of this object for repainting.
    * @param localTransform The transform from the world coordinates to the
    * local coordinates of this object.
    * @return The invalid region that needs to be repainted for this object.
    */
   public TSConstRect getInvalidRegion(TSTransform transform, 
                                       TSExpTransform localTransform)
   {
      double x, y;
      // Local center coordinates are used in the main display graph, and absolute ones in any
      // other graph.
      if (((TSEGraph)getOwner().getOwnerGraph()).isMainDisplayGraph())
      {
         x = getOwnerPathNode().getLocalCenterX();
         y = getOwnerPathNode().getLocalCenterY();
      }
      else
      {
         x = getOwnerPathNode().getCenterX();
         y = getOwnerPathNode().getCenterY();
      }
      
      // Expand the invalid region by the edge's bend width / height.
      double bendWidth = 0, bendHeight = 0;
      // Unlike the bound getters, this checks the owner type. A non-edge owner or a missing edge
      // UI gives a zero-size region at the center.
      if((getOwnerPathNode().getOwner() != null) && 
         (getOwnerPathNode().getOwner() instanceof TSEEdge))
      {
         if((((TSEEdge)(getOwnerPathNode().getOwner())).getEdgeUI()) != null)
         {
            bendHeight = ((TSEEdge)(getOwnerPathNode().getOwner())).getEdgeUI().getBendHeight();
            bendWidth = ((TSEEdge)(getOwnerPathNode().getOwner())).getEdgeUI().getBendWidth();
         }
      }
      
      // Example: center (100, 50) with bend width 6 and height 4 gives (97, 48, 103, 52).
      return new TSConstRect(x - 0.5 * bendWidth, y - 0.5 * bendHeight, x + 0.5 * bendWidth, y + 0.5 * bendHeight);
   }
   
   /**
    * @see TSERectangularUI#getInspectorPropertyIDs
    */
   public void getInspectorPropertyIDs(List list)
   {
      // Path nodes offer no fill or border settings, so those entries are dropped after the
      // superclass fills the list. The removals must come after the super call.
      super.getInspectorPropertyIDs(list);
      list.remove(TSERectangularUI.COLOR_ID);
      list.remove(TSERectangularUI.TRANSPARENT_ID);
      list.remove(TSERectangularUI.BORDER_COLOR_ID);
      list.remove(TSERectangularUI.SHOW_BORDER_ID);
   }
}
