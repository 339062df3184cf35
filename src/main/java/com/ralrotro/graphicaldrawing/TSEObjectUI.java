package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSChildEventSource;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Abstract base for the UI that draws a TSEObject. Subclasses supply the owner, the drawing and
 * the four bounds. Y grows upward here: getTop() is expected to be at least getBottom(), so the
 * height comes out non-negative.
 */
public abstract class TSEObjectUI implements Cloneable, TSEInspectable, TSChildEventSource, Serializable
{

    /**
     * This represents the default color used for the UI to represent its selected state.
     */
    public final static TSEColor DEFAULT_SELECTED_COLOR = new TSEColor( new Color( 0, 153, 255 ) );

    /**
     * This is the instance of the color to use to represent the selected state.
     */
    TSEColor selectedColor = null;


    /**
     * Creates UI.
     */
    public TSEObjectUI()
    {
        // reset() is overridable and runs from this constructor, before any subclass field
        // initializers, so overrides must not depend on subclass fields already being set.
        reset();
    }


    /**
     * Restores default settings. It runs from the constructor and again from clone() before
     * copy(), so overrides should reset every field that copy() later fills.
     */
    public void reset()
    {
        // Goes through getDefaultSelectedColor() rather than the constant, so a subclass that
        // overrides the getter also changes what reset() applies.
        setSelectedColor( getDefaultSelectedColor() );
    }


    /**
     * Sets references to the entity that this object UI represents to
     * {@code null}.
     */
    protected abstract void nullifyOwner();


    /**
     * Creates and returns a copy of this UI.
     * <p>Note that the owner of this object is not cloned but is set to {@code null} in the copy.</p>
     *
     * @return A new UI object.
     */
    public Object clone()
    {
        try
        {
            // Object.clone makes a shallow copy, so newUI still points at this UI's owner at this
            // point.
            TSEObjectUI newUI = (TSEObjectUI) super.clone();
            // The owner is cleared first so the copy never refers to the source's owner.
            newUI.nullifyOwner();
            // reset() must come before copy(). Otherwise the defaults would overwrite the values
            // just copied from this UI.
            newUI.reset();
            newUI.copy( this );
            return newUI;
        }
        catch( CloneNotSupportedException e )
        {
            // This class implements Cloneable, so Object.clone does not throw here.
            throw new InternalError();
        }
    }


    /**
     * Initializes this UI with another UI's cached information.
     *
     * @param source The UI whose information is to be stored in this UI.
     */
    public void copy( TSEObjectUI source )
    {
        // Requires this object to be an instance of the source's runtime class. Copying from a
        // subclass instance into an instance of its superclass throws. The reverse is allowed. A
        // null source throws NullPointerException.
        if( source.getClass().isInstance( this ) == false )
            throw new ClassCastException( source.getClass().getName() );

        setSelectedColor( source.getSelectedColor() );
    }


    /**
     * This method is recursively called on all the children of the
     * owner of this UI when it is inserted in its owner.
     * <p/>
     * This method does nothing by default.
     */
    public void onOwnerInserted()
    {
    }


    /**
     * This method is recursively called on all the children of the
     * owner of this UI when it is removed from its owner.
     * <p/>
     * This method does nothing by default.
     */
    public void onOwnerRemoved()
    {
    }


    /**
     * This method is recursively called on all the children of the
     * owner of this UI when it is discarded from its owner.
     * <p/>
     * This method does nothing by default.
     */
    public void onOwnerDiscarded()
    {
    }


    /**
     * Draws the object represented by this object UI.
     *
     * @param graphics The graphics context used to draw the object.
     */
    public abstract void draw( TSEGraphics graphics );


    /**
     * Draws the object represented by this object UI when
     * the owner of this UI is selected.
     *
     * @param graphics The graphics context use to draw the object.
     */
    public abstract void drawSelected( TSEGraphics graphics );


    /**
     * Draws the outline of the object represented by this object UI.
     * This outline may be from a prior drawing operation or from a
     * predefined model.
     *
     * @param graphics The graphics context use to draw the outline.
     */
    public abstract void drawOutline( TSEGraphics graphics );


    /**
     * Draws the outline of the object when the object is selected.
     * This outline may be from a prior drawing operation or from a
     * predefined model.
     *
     * @param graphics The graphics context used to draw the outline.
     */
    public abstract void drawSelectedOutline( TSEGraphics graphics );


    /**
     * Returns the object that this object UI represents.
     *
     * @return The object that this UI represents.
     */
    public abstract TSEObject getOwner();


    /**
     * Returns the leftmost logical X coordinate for the object represented by
     * this UI.
     *
     * @return The leftmost logical X coordinate.
     */
    public abstract double getLeft();


    /**
     * Returns the rightmost logical X coordinate for the object represented by
     * this UI.
     *
     * @return The rightmost logical X coordinate.
     */
    public abstract double getRight();


    /**
     * Returns the topmost logical Y coordinate for the object represented by
     * this UI.
     *
     * @return The topmost logical Y coordinate.
     */
    public abstract double getTop();


    /**
     * Returns the bottommost logical Y coordinate for the object represented by
     * this UI.
     *
     * @return The bottommost logical Y coordinate.
     */
    public abstract double getBottom();


    /**
     * Returns the width of this object's bounding box.
     * <p/>
     * This method is equivalent to <code>(getRight() - getLeft())</code>.
     *
     * @return The width of this object's bounding box.
     */
    public double getWidth()
    {
        // Example: left 10, right 30 gives width 20.
        return getRight() - getLeft();
    }


    /**
     * Returns the height of this object's bounding box.
     * <p/>
     * This method is equivalent to <code>(getTop() - getBottom())</code>.
     *
     * @return The height of this object's bounding box.
     */
    public double getHeight()
    {
        // Top minus bottom, since Y grows upward. Example: top 50, bottom 20 gives height 30.
        return getTop() - getBottom();
    }


    /**
     * Returns the horizontal center of this object's bounding box.
     * <p/>
     * This method is equivalent to <code>getLeft() + (getWidth() / 2.0)</code>.
     *
     * @return The horizontal center of this object's bounding box.
     */
    public double getCenterX()
    {
        // Example: left 10, width 20 gives center X 20.
        return getLeft() + (getWidth() / 2.0);
    }


    /**
     * Returns the vertical center of this object's bounding box.
     * <p/>
     * This method is equivalent to <code>getBottom() + (getHeight() / 2.0)</code>.
     *
     * @return The vertical center of this object's bounding box.
     */
    public double getCenterY()
    {
        // Example: bottom 20, height 30 gives center Y 35.
        return getBottom() + (getHeight() / 2.0);
    }


    /**
     * Builds a new size from the current bounds on every call.
     */
    public TSConstSize getSize()
    {
        return new TSConstSize( getWidth(), getHeight() );
    }


    public TSConstRect getBounds()
    {
        // The constructor takes its arguments in the order left, bottom, right, top.
        return new TSConstRect( getLeft(), getBottom(), getRight(), getTop() );
    }


    /**
     * Returns the region that is accessed when the object this
     * object UI represents is drawn using the specified transform.
     *
     * @param screenT Canvas-to-coordinate transform.
     * @param localT  Local-to-device transform.
     * @return The region that is accessed when the object this
     *         object UI represents is drawn using the specified transform.
     */
    public abstract TSConstRect getInvalidRegion( TSTransform screenT, TSExpTransform localT );

    /**
     * Returns the region that is accessed when the object this object UI
     * represents is drawn, together with the objects attached to it, such
     * as its labels, if <code>includeAttached</code> is set.
     * <p/>
     * This method returns the object's own region by default.
     *
     * @param screenT    Canvas-to-coordinate transform.
     * @param localT     Local-to-device transform.
     * @param includeAttached <code>true</code> to include the attached objects.
     * @return The region that is accessed when the object is drawn.
     */
    public TSConstRect getInvalidRegion( TSTransform screenT, TSExpTransform localT, boolean includeAttached )
    {
        return getInvalidRegion( screenT, localT );
    }

    /**
     * Determines whether the region that is accessed when the object this
     * object UI represents is drawn meets the specified rectangle.
     *
     * @param rect    The rectangle, in the coordinates of the main display graph.
     * @param screenT Canvas-to-coordinate transform.
     * @param localT  The transform from the owner's graph to the main display
     *                graph, or <code>null</code> for none.
     * @return <code>true</code> iff the region meets the rectangle.
     */
    public boolean invalidRegionIntersects( TSConstRect rect, TSTransform screenT, TSExpTransform localT )
    {
        return invalidRegionIntersects( rect, screenT, localT, false );
    }

    /**
     * Determines whether the region that is accessed when the object this
     * object UI represents is drawn, with its attached objects if
     * <code>includeAttached</code> is set, meets the specified rectangle.
     *
     * @param rect       The rectangle, in the coordinates of the main display graph.
     * @param screenT    Canvas-to-coordinate transform.
     * @param localT     The transform from the owner's graph to the main display
     *                   graph, or <code>null</code> for none.
     * @param includeAttached <code>true</code> to include the attached objects.
     * @return <code>true</code> iff the region meets the rectangle.
     */
    public boolean invalidRegionIntersects( TSConstRect rect, TSTransform screenT, TSExpTransform localT,
                                            boolean includeAttached )
    {
        TSRect region = new TSRect( getInvalidRegion( screenT, localT, includeAttached ) );

        if( localT != null )
            localT.transformRect( region, region );

        return rect.intersects( region );
    }


    /**
     * Determines whether the specified rectangle intersects the
     * object represented by this UI.
     *
     * @param left   The leftmost coordinate of the specified rectangle.
     * @param bottom The bottommost coordinate of the specified rectangle.
     * @param right  The rightmost coordinate of the specified rectangle.
     * @param top    The topmost coordinate of the specified rectangle.
     * @return <code>true</code> iff the specified rectangle intersects
     *         the object represented by this UI; <code>false</code>
     *         else.
     */
    public abstract boolean intersects( double left, double bottom, double right, double top );


    /**
     * Determines whether the specified rectangle intersects the
     * object represented by this UI.
     *
     * @param r The specified rectangle.
     * @return <code>true</code> iff the specified rectangle intersects
     *         the object represented by this UI; <code>false</code>
     *         else.
     */
    public boolean intersects( TSConstRect r )
    {
        // r must not be null.
        return intersects( r.getLeft(), r.getBottom(), r.getRight(), r.getTop() );
    }


    /**
     * Returns the transform from the coordinate space of this UI to the
     * coordinate space of the main graph window.
     *
     * @return The transform from the coordinate space of this UI to the
     *         coordinate space of the main graph window.
     * @throws IllegalStateException If no canvas transform is available
     *         for the UI.
     */
    public TSTransform getLocalToMainGraphWindowTransform()
    {
        // Returns the same result as getLocalToMainCanvasTransform(), including its exceptions.
        return getLocalToMainCanvasTransform();
    }


    /**
     * Returns the transform from the coordinate space of this UI to the
     * coordinate space of the main canvas.
     *
     * @return The transform from the coordinate space of this UI to the
     *         coordinate space of the main canvas.
     * @throws IllegalStateException If the UI has no owner, the owner is
     *         not in a graph, or no canvas transform is available.
     */
    public TSTransform getLocalToMainCanvasTransform()
    {
        // The checks run in this order, so the exception message names the first missing link:
        // owner, graph, main display graph, then canvas transform.
        if( getOwner() == null )
            throw new IllegalStateException( "UI has no owner" );

        // The owner's graph must be a TSEGraph, otherwise this cast throws ClassCastException.
        TSEGraph graph = (TSEGraph) getOwner().getOwnerGraph();

        if( graph == null )
            throw new IllegalStateException( "UI's owner not in graph" );

        TSEGraph mdg = (TSEGraph) graph.getMainDisplayGraph();

        if( mdg == null )
            throw new IllegalStateException( "main display graph not available from graph" );

        // check that there is a valid canvas transform available
        TSTransform mainCanvasTransform = ((TSEGraphManager) mdg.getOwnerGraphManager()).getCanvasTransform();
        if( mainCanvasTransform == null )
            throw new IllegalStateException( "Not valid canvas is available" );

        // Combines the main graph manager's canvas transform with this graph's transform into the
        // main display graph, so objects in nested graphs also map onto the main canvas.
        return TSTransform.compose(
                ((TSEGraphManager) mdg.getOwnerGraphManager()).getCanvasTransform(),
                graph.getLocalToMainDisplayGraphTransform()
        );
    }


    // Implement the TSEInspectable interface.

    public void getInspectorPropertyIDs( List idList )
    {
    }


    /**
     * The base UI exposes no inspector properties.
     */
    public TSEInspectorProperty getInspectorProperty( TSEInspectorPropertyID id )
    {
        return null;
    }


    public int setInspectorProperty( TSEInspectorPropertyID id, TSEInspectorProperty property )
    {
        // Returns 0, the value this class and TSEPNode use when the ID is not handled.
        return 0;
    }


    /**
     * Returns a new empty list on each call. Subclasses override it, and getProperty searches
     * whatever it returns.
     */
    public List getProperties()
    {
        return new Vector();
    }


    /**
     * Linear search by name. The first match wins, and a null key returns null. Every list element
     * must be a TSProperty, otherwise the cast throws.
     */
    public TSProperty getProperty( String key )
    {
        if( key == null )
            return null;

        List properties = getProperties();

        for( Iterator iter = properties.iterator(); iter.hasNext(); )
        {
            TSProperty property = (TSProperty) iter.next();

            if( key.equals( property.getName() ) )
                return property;
        }

        return null;
    }


    /**
     * No property counts as changed by default.
     */
    public List getChangedProperties()
    {
        return new Vector();
    }


    public void setProperty( TSProperty property )
    {
    }


    /**
     * Fires a TSEPropertyChangeEvent.
     *
     * @param propertyName The name of the changed property.
     * @param oldValue     The old value of the property.
     * @param newValue     The new value of the property.
     */
    public void firePropertyChangedEvent( String propertyName, Object oldValue, Object newValue )
    {
        // Without an owner in a graph there is nowhere to send the event, so the change goes
        // unreported.
        if( (getOwner() == null) || (getOwner().getOwnerGraph() == null) )
            return;

        // Values equal by TSSystem.equals fire no event.
        if( !TSSystem.equals( oldValue, newValue ) )
        {
            // Old and new values are wrapped as TSProperty objects under the same name.
            getOwner().getOwnerGraph().fireEvent(
                    new TSEPropertyChangeEvent(
                            1L,
                            new TSEPropertyChangeEventData(
                                    this,
                                    new TSProperty( propertyName, oldValue ),
                                    new TSProperty( propertyName, newValue )
                            )
                    )
            );
        }
    }


    // Implement the TSChildEventSource interface.
    public Object getParentEventSource()
    {
        // Events from this UI pass up to the object it draws.
        return getOwner();
    }


    // Internal class methods.

    /**
     * Parses a string into a TSEColor.
     * A string starting with "#" is decoded as a hexadecimal RGB value;
     * any other string is passed to the TSEColor constructor.
     *
     * @param colorString color string.
     * @return the parsed color.
     */
    public TSEColor parseColor( String colorString )
    {
        TSEColor color;

        // A "#" prefix is read by Color.decode as hexadecimal. Example: "#FF8800" gives red 255,
        // green 136, blue 0. Bad hex throws NumberFormatException, and a null string throws
        // NullPointerException.
        if( colorString.startsWith( "#" ) )
        {
            color = new TSEColor( Color.decode( colorString ) );
        }
        else
        {
            color = new TSEColor( colorString );
        }

        return color;
    }


    /**
     * Parse the specified string into an integer.
     *
     * @param s The string.
     * @return The parsed integer.
     * @throws NumberFormatException If parsing fails.
     */
    public int parseInteger( String s )
    {
        // Parsing as a double lets decimal text through. The cast truncates toward zero: "12.7"
        // gives 12 and "-3.9" gives -3. Values past the int range clamp to Integer.MAX_VALUE or
        // MIN_VALUE, and NaN gives 0.
        return (int) Double.parseDouble( s );
    }


    /**
     * Returns the color to be used to represent the selected object associated with this UI.
     *
     * @return an instance of TSEColor.
     */
    public TSEColor getSelectedColor()
    {
        return selectedColor;
    }


    /**
     * Sets the color to be used to represent the selected object associated with this UI.
     *
     * @param selectedColor an instance of TSEColor.
     */
    public void setSelectedColor( TSEColor selectedColor )
    {
        // Stores the reference as given. null is accepted.
        this.selectedColor = selectedColor;
    }


    /**
     * Subclasses may override this to change what reset() applies.
     */
    public TSEColor getDefaultSelectedColor()
    {
        return DEFAULT_SELECTED_COLOR;
    }
}
