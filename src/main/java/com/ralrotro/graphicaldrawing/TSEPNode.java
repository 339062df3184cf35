package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.ui.TSEOvalPNodeUI;
import com.ralrotro.graphicaldrawing.ui.TSEPNodeUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.ListCell;

import java.net.URL;
import java.util.List;

/**
 * This class represents a path node of an edge.
 * <p/>
 * It implements the interactive behavior of path nodes: selecting,
 * dragging to a new position and showing a tooltip.
 *
 * @see TSEObject
 * @see TSEPNodeUI
 */
public class TSEPNode extends TSPNode implements TSESolidObject, TSEInspectable
{
    /**
     * Inspector property ID for the X coordinate of the center property of a node.
     */
    public static TSEInspectorPropertyID X_CENTER_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "X_Center" ), Double.class );

    /**
     * Inspector property ID for the Y coordinate of the center property of a node.
     */
    public static TSEInspectorPropertyID Y_CENTER_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Y_Center" ), Double.class );
    /**
     * The object UI.
     */
    TSEPNodeUI ui;
    /**
     * Flag that indicates whether the path node is selected.
     */
    boolean selected;
    /**
     * Flag that indicates whether the path node is being dragged to
     * a new position.
     */
    boolean dragged;
    /**
     * Tooltip text.
     */
    String tooltipText = null;
    /**
     * Selection data.
     */
    ListCell selectionData;

    /**
     * Default constructor.
     */
    protected TSEPNode()
    {
        // Creates a path node with no owner edge.
        this( null );
    }

    /**
     * Creates a path node.
     *
     * @param edge The owner of this path node.
     */
    protected TSEPNode( TSGraphObject edge )
    {
        // Every path node starts with an oval UI. setUI links that UI back to this node.
        setUI( new TSEOvalPNodeUI() );

        // The UI is set before the owner.
        setOwner( edge );
    }

    /**
     * Returns the object that contains the 
     * UI information for this path node.
     *
     * @return The UI for this object.
     */
    public TSEObjectUI getUI()
    {
        return ui;
    }

    /**
     * Returns the same field as getUI(), typed as TSEPNodeUI.
     */
    public TSEPNodeUI getPNodeUI()
    {
        return ui;
    }

    /**
     * Sets the object that contains the UI for this path node.
     *
     * @param ui The UI for this graph object.
     */
    public void setUI( TSEObjectUI ui )
    {
        // An argument that is not a TSEPNodeUI, including null, is ignored, and the current UI
        // stays.
        if( ui instanceof TSEPNodeUI )
        {
            this.ui = (TSEPNodeUI) ui;
            // The back-reference lets the UI reach the node it draws.
            this.ui.setOwner( this );
        }
    }

    /**
     * This hook method is called on this path node when it is inserted.
     * <p/>
     * <b>Warning:</b> If you override this method, be sure to call its parent method.
     */
    public void onInsert( TSGraphObject owner )
    {
        // The superclass runs first, so the UI is notified only after the node is inserted.
        super.onInsert( owner );

        if( getUI() != null )
            getUI().onOwnerInserted();
    }

    /**
     * This hook method is called on this path node when it is removed from its owner.
     * <p/>
     * <b>Warning:</b> If you override this method, be sure to call its parent method.
     */
    public void onRemove( TSGraphObject owner )
    {
        // Deselects while the owner edge and its graph are still in place. setSelected throws
        // without them when it has to change the state.
        setSelected( false );

        if( getUI() != null )
            getUI().onOwnerRemoved();

        // The superclass runs last, after the selection and the UI are updated.
        super.onRemove( owner );
    }

    /**
     * This hook method is called on this path node when it is discarded from its owner.
     * <p/>
     * <b>Warning:</b> If you override this method, be sure to call its parent method.
     */
    public void onDiscard( TSGraphObject owner )
    {
        // The UI is notified before the superclass handles the discard.
        if( getUI() != null )
            getUI().onOwnerDiscarded();

        super.onDiscard( owner );
    }

    /**
     * Checks whether this path node is currently selected.
     *
     * @return <code>true</code> iff the path node is selected.
     */
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Sets the selection state of this path node.
     * Selecting does nothing if this path node is not viewable.
     *
     * @param selected The status of the selection state.
     */
    public void setSelected( boolean selected )
    {
        // Acts only on a real change. Deselecting is always allowed, but selecting needs the node
        // to be viewable.
        if( (selected != this.selected) && (!selected || isViewable()) )
        {
            TSEEdge owner = (TSEEdge) getOwner();

            if( owner == null )
                throw new java.lang.IllegalStateException( "path node has no owner" );

            TSEGraph graph = (TSEGraph) owner.getOwner();

            if( graph == null )
                throw new java.lang.IllegalStateException( "owner edge has no owner" );

            TSESelectionChangeEvent event = new TSESelectionChangeEvent(
                    16L,
                    new TSESelectionChangeEventData(
                            this, selected
                    )
            );

            // The event fires twice. The state and selection list change only when this first
            // call, with the flag true, returns true. The second call follows the change.
            if( graph.fireEvent( event, true ) )
            {
                if( selected )
                {
                    this.selected = true;
                    // The list cell is kept so deselection can remove it directly, without a
                    // search.
                    setSelectionData( graph.selectionList.add( this ) );
                }
                else
                {
                    this.selected = false;
                    // The cell saved at selection time is the one removed from the graph's
                    // selection list.
                    graph.selectionList.removeCell( getSelectionData() );
                    setSelectionData( null );
                }

                graph.fireEvent( event );
            }
        }
    }

    /**
     * Sets the dragged state of this path node.
     *
     * @param dragged The dragged state.
     */
    public void setDragged( boolean dragged )
    {
        // Only sets the flag. No event is fired.
        this.dragged = dragged;
    }

    /**
     * Determines whether this path node is dragged to a new position.
     *
     * @return <code>true</code> iff this path node is dragged to a
     *         new position.
     */
    public boolean isDragged()
    {
        return dragged;
    }

    /**
     * Returns a copy of this path node.
     *
     * @param forBackup A flag set to <code>true</code> if the copy
     *                  is to be used for backup.
     * @return The copy of this path node.
     */
    public Object clone( boolean forBackup )
    {
        TSEPNode newPNode = (TSEPNode) super.clone( forBackup );
        // The copy must not share the source's cell in the selection list.
        newPNode.setSelectionData( null );
        return newPNode;
    }

    /**
     * Initializes this path node with another path node's cached information.
     *
     * @param source    The path node whose information is to be stored in
     *                  this path node.
     * @param forBackup A flag set to <code>true</code> if the copy
     *                  is to be used for backup.
     */
    public void copy( Object source, boolean forBackup )
    {
        // The superclass copies its state first.
        super.copy( source, forBackup );
        if( source instanceof TSEPNode )
        {
            TSEPNode pnode = (TSEPNode) source;
            // The source's UI is cloned, not shared. Its owner is cleared by clone() and set to
            // this node by setUI. The source UI must be a non-null TSEPNodeUI.
            setUI( (TSEPNodeUI) pnode.getUI().clone() );

            // A copy always starts neither selected nor dragged.
            selected = false;
            dragged = false;
        }
    }

    public void getInspectorPropertyIDs( List idList )
    {
        // X is always added before Y.
        idList.add( X_CENTER_ID );
        idList.add( Y_CENTER_ID );
    }


    public TSEInspectorProperty getInspectorProperty( TSEInspectorPropertyID id )
    {
        if( id.equals( X_CENTER_ID ) )
        {
            // The value is offered within the fixed range -999999 to 999999.
            return new TSENumericInspectorProperty(
                    new Double( getLocalCenterX() ),
                    new Double( -999999 ),
                    new Double( 999999 )
            );
        }
        else if( id.equals( Y_CENTER_ID ) )
        {
            return new TSENumericInspectorProperty(
                    new Double( getLocalCenterY() ),
                    new Double( -999999 ),
                    new Double( 999999 )
            );
        }

        return null;
    }


    public int setInspectorProperty( TSEInspectorPropertyID id, TSEInspectorProperty property )
    {
        if( id.equals( X_CENTER_ID ) )
        {
            // The value must be a Double. Returns 1 when the ID is handled and 0 otherwise.
            setLocalCenterX( ((Double) property.getValue()).doubleValue() );

            return 1;
        }
        else if( id.equals( Y_CENTER_ID ) )
        {
            setLocalCenterY( ((Double) property.getValue()).doubleValue() );

            return 1;
        }

        return 0;
    }

    /**
     * Stores the given width and height unchanged in the size object.
     * If the specified size is <code>null</code> then a new instance
     * of the size object is created that contains the result.
     *
     * @param width  The width.
     * @param height The height.
     * @param size   The size object to hold the result;
     *               if <code>null</code> then a new object
     *               is created and returned.
     * @return The size object that contains the size.
     */
    public TSSize adjustSize( double width, double height, TSSize size )
    {
        // A null argument means the caller wants a newly allocated size back.
        if( size == null )
            size = new TSSize();

        size.setSize( width, height );

        return size;
    }


    /**
     * A noop.
     *
     * @param width  The width in device units.
     * @param height The height in device units.
     */
    public void setLocalAdjustedSize( double width, double height )
    {
    }


    /**
     * A noop.
     */
    public void resize()
    {
    }


    /**
     * Returns the resizability setting for this object.
     *
     * @return The resizability setting for this object.
     */
    public int getResizability()
    {
        // Always the same value. The setters below ignore their input, so this never changes.
        return 16777216;
    }


    public void setResizabilityNoResize( int res )
    {
    }


    /**
     * A noop.
     */
    public void setResizability( int resizability )
    {
    }


    /**
     * Sets the tooltip text.
     *
     * @param text The tooltip text.
     */
    public void setToolTipText( String text )
    {
        // Both spellings share one tooltip field.
        setTooltipText( text );
    }


    public void setTooltipText( String text )
    {
        String oldText = tooltipText;

        // Stores its own copy of the text. null clears it.
        if( text != null )
            tooltipText = new String( text );
        else
            tooltipText = null;

        // An event fires only when the node is in a graph and the text actually changed. Setting
        // null over null fires nothing.
        if( (getOwnerGraph() != null) && (!TSSystem.equals( oldText, tooltipText )) )
        {
            // fire event.
            getOwnerGraph().fireEvent(
                    new TSEPropertyChangeEvent(
                            16L,
                            new TSEPropertyChangeEventData(
                                    this,
                                    oldText,
                                    tooltipText
                            )
                    )
            );
        }
    }


    /**
     * Gets the tooltip text.
     *
     * @return The tooltip text, if any; <code>null</code> else.
     */
    public String getToolTipText()
    {
        return getTooltipText();
    }


    public String getTooltipText()
    {
        return tooltipText;
    }


    void setSelectionData( ListCell selectionData )
    {
        this.selectionData = selectionData;
    }


    ListCell getSelectionData()
    {
        return selectionData;
    }


    /**
     * A path node has no URL, and setURL ignores its argument.
     */
    public URL getURL()
    {
        return null;
    }

    public void setURL( URL url )
    {
    }

    /**
     * A path node is never highlighted, and setHighlighted ignores its argument.
     */
    public boolean isHighlighted()
    {
        return false;
    }


    public void setHighlighted( boolean highlighted )
    {
    }


    /**
     * A path node has no context type, and setContextType ignores its argument.
     */
    public String getContextType()
    {
        return null;
    }

    public void setContextType( String contextType )
    {
    }
}
