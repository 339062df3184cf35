package com.ralrotro.canvas.rendering.html;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.canvas.rendering.TSRenderingContext;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSEObjectUI;
import com.ralrotro.graphicaldrawing.TSEPNode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * Responsible for rendering the image map HTML that describes the layout
 * of a graph.
 */
public class ImageMapWriter implements TSRenderingContext {

    /**
     *  Transformation to document coordinates.
     */ 
    TSTransform transform = null;

    /**
     * The clipping region for the image map.
     */
    TSConstRect clipBounds = null;

    /**
     * Data structure holding the user preferences indicating
     * how the imagemap is to be rendered.
     */
    TSPreferenceData preferenceData = null;
    
    /**
     * The output stream to which the image map will be written.
     */
    OutputStream output;
    
    /**
     * An output stream writer associated with the {@link #output output}
     * object.
     */
    OutputStreamWriter writer;
    
    /**
     * The name of the map elements defining the image map; this defines the
     * map when referenced in an &lt;IMG&gt; tag in the USEMAP argument:
     * 
     * <menu><li>USEMAP="#<i>name</i>" </menu>
     */
    String mapName = null;
    
    /**
     * A buffer containing an intermediate collection of &lt;AREA&gt; tags for
     * various elements of the graph.
     */
    String areaMarkup = null;

    /**
     * Stores the passed-in output stream and map name, and tries to
     * create a {@link #writer writer} using the chosen character encoding.
     * 
     * @param output The output stream to which the image map is to be written.
     * @param utf16 <code>true</code> if UTF-16 character encoding is to be used.
     * @param mapName The name used in tags defining the workings of this image map.
     */
    public ImageMapWriter(OutputStream output, boolean utf16, String mapName) {
        this.output = output;
        this.mapName = mapName;
        
        if (output != null) {
            // UTF-8 is the default; UTF-16 is used only when asked for.
            String encoding = "UTF-8";
            if (utf16)
                encoding = "UTF-16";
            try {
                writer = new OutputStreamWriter(this.output, encoding);
            } catch (UnsupportedEncodingException e) {
                writer = null;
            } catch (IOException e) {
                TSSystem.printException(e);
            }
        }
        
        // Starting empty means end() writes only the closing tag if no area was added.
        areaMarkup = "";
    }

    /** 
     * Calls the <code>setClipBounds()</code> method to set the 
     * clip bounds based on the <code>clipBounds</code> object passed in. 
     * 
     * @param clipBounds The bounds of the clipping region.
     */
    public void init(TSConstRect clipBounds) {
        // The clip bounds are only stored; no area in this class is filtered by them.
        setClipBounds(clipBounds);
    }

    /** 
     * Completes the writing of an image map by writing the
     * cached map HTML fragment captured in the {@link #areaMarkup 
     * areaMarkup} variable to the output stream, followed by the
     * closing map tag.
     */
    public void end() {
        try {
            // The buffered areas are written before the closing tag. The writer is flushed but not
            // closed, so the caller's stream stays open.
            writer.write(areaMarkup);
            writer.write("</map>\r\n");
            writer.flush();
        } catch (IOException ioex) {
            TSSystem.printException(ioex);
        }
    }

    /**
     * Adds information to the imagemap output stream for the given graph
     * object.
     * 
     * @param graph The graph being drawn to the output stream.
     */
    public void drawGraphUI(TSEGraph graph) {
        addArea(graph);
    }

    /**
     * Adds information to the imagemap output stream for the given node
     * object.
     * 
     * @param node The node being drawn to the output stream.
     */
    public void drawNodeUI(TSENode node) {
        addArea(node);
    }

    /**
     * Does nothing for image maps.
     * 
     * @param node A node object.
     */
    public void drawNodeUIVisualCues(TSENode node) {
        
    }

    /**
     * Adds an <samp>&lt;AREA&gt;</samp> tag to the intermediate markup
     * buffer captured in the {@link #areaMarkup areaMarkup} variable 
     * describing the geometry of the passed-in edge before it is written 
     * out to the image map output stream. The <code>href</code> part of this tag 
     * points to a URL associated with the edge. The <code>alt</code> value of the 
     * <samp>&lt;AREA&gt;</samp> tag, defining the behavior of the map component,
     * includes the tooltip text of the edge. The width of the area is
     * 5 plus the line width of the edge, if its UI is a
     * {@link com.ralrotro.graphicaldrawing.ui.TSEPolylineEdgeUI polyline} edge UI,
     * converted to device units.
     * 
     * @param edge The edge object being drawn to the output stream.
     */
    public void drawEdgeUI(TSEEdge edge) {
        // Edges with neither a URL nor tooltip text add nothing to the map.
        if (edge.getURL() != null || edge.getTooltipText() != null) { 
            String line = "";
            TSEObjectUI ui = edge.getUI();
            // The hit width is 5 world units plus the polyline line width, converted to device
            // units. For example, a line width of 2 gives 7 before conversion.
            int bound = 5;
            if (ui != null && ui instanceof TSEPolylineEdgeUI) {
                bound += ((TSEPolylineEdgeUI)ui).getLineWidth();
            }
            // getTransform() and transform are the same field, so setTransform must have been
            // called before any edge or area is drawn.
            bound = getTransform().widthToDevice(bound);
            Iterator pathEdges =  edge.pathIterator();
            while (pathEdges.hasNext()) {
                // Each path segment becomes its own poly area carrying the edge's full open tag,
                // so every bend of the edge is clickable.
                line += areaOpenTag(edge) + "shape=\"poly\" coords=\"";
                TSPEdge pathEdge = (TSPEdge) pathEdges.next();
                
                Point target = transform.pointToDevice(pathEdge.getLocalTargetPoint());
                Point source = transform.pointToDevice(pathEdge.getLocalSourcePoint());

                double dx = target.x - source.x;
                double dy = target.y - source.y;
                // The normal vector (dy, -dx) is scaled to length bound/2. Example: source (0,0),
                // target (30,40), bound 10 gives length 50, z 0.1, tx 4, ty -3, and corners
                // (26,43), (34,37), (4,-3), (-4,3), in that order: a band around the segment.
                double z = bound / 2.0 / Math.sqrt(dx*dx + dy*dy);                
                double tx =  z * dy;
                double ty = -z * dx; 
                line += Integer.toString(target.x - (int)Math.round(tx)) + "," + Integer.toString(target.y - (int)Math.round(ty)) +
                "," + Integer.toString(target.x + (int)Math.round(tx)) + "," + Integer.toString(target.y + (int)Math.round(ty)) +
                "," + Integer.toString(source.x + (int)Math.round(tx)) + "," + Integer.toString(source.y + (int)Math.round(ty)) +
                "," + Integer.toString(source.x - (int)Math.round(tx)) + "," + Integer.toString(source.y - (int)Math.round(ty)) +
                "\">\r\n";
            }
            // All segments of one edge are prepended together as one block, in path order, ahead
            // of everything added before this edge.
            areaMarkup = line + areaMarkup;
        }
    }

    /**
     * Adds information to the imagemap output stream for the given node label
     * object.
     * 
     * @param nodeLabel The node label being drawn to the output stream.
     */
    public void drawNodeLabelUI(TSENodeLabel nodeLabel) {
        addArea(nodeLabel);
    }

    /**
     * Adds information to the imagemap output stream for the given edge label
     * object.
     * 
     * @param edgeLabel The edge label being drawn to the output stream.
     */
    public void drawEdgeLabelUI(TSEEdgeLabel edgeLabel) {
        addArea(edgeLabel);
    }

    /**
     * Adds information to the imagemap output stream for the given connector label
     * object.
     * 
     * @param connectorLabel The connector label being drawn to the output stream.
     */
    public void drawConnectorLabelUI(TSEConnectorLabel connectorLabel) {
        addArea(connectorLabel);
    }

    /**
     * Adds information to the imagemap output stream for the given connector
     * object.
     * 
     * @param connector The connector being drawn to the output stream.
     */
    public void drawConnectorUI(TSEConnector connector) {
        addArea(connector);
    }

    /**
     * Does nothing for image maps.
     * 
     * @param pathNode A path node object.
     */
    public void drawPathNodeUI(TSEPNode pathNode) {
    }

    /**
     * Does nothing for image maps.
     * 
     * @param renderableObject A renderable object.
     */
    public void drawRenderableObject(TSERenderableObject renderableObject) {
        //not used for html rendering
    }

    /**
     * Does nothing for image maps.
     * 
     * @param grid A grid object.
     */
    public void drawGrid(TSGrid grid) {
        //not used for html rendering
    }

    /**
     * Gets the object defining the clipping region of the image map.
     *  
     * @return The bounds of the clipping region.
     */
    public TSConstRect getClipBounds() {
        return clipBounds;
    }

    /**
     * Sets the object defining the clipping region for use in rendering the
     * image map to the output stream.
     * 
     * @param clipBounds The object defining the bounds of the clipping region.
     */
    public void setClipBounds(TSConstRect clipBounds) {
        this.clipBounds = clipBounds;
    }

    /**
     * Gets the object holding the world-to-device and device-to-world
     * coordinate transformations for the image map object
     * implemented by this class.
     * 
     * @return The transform object used by this image map
     * object.
     */
    public TSTransform getTransform() {
        return transform;
    }

    /**
     * Sets the object holding the world-to-device and device-to-world
     * coordinate transformations for the image map object
     * implemented by this class.
     * 
     * @param transform The object holding the world-to-device and device-to-world
     * coordinate transformations used by the image map 
     * object implemented by this class.
     */
    public void setTransform(TSTransform transform) {
        this.transform = transform;
    }

    /**
     * Gets the object holding the user preferences governing the creation
     * of the content of the image map object.
     * 
     * @return The object holding the user preferences for the image map.
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    /**
     * Sets the object holding the user preferences governing the creation
     * of the content of the image map object.
     * 
     * @param preferenceData The object holding the user preferences for the image map.
     */
    public void setPreferenceData(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    /**
     * Image maps have no graphics context.
     *
     * @return <code>null</code>.
     */
    public TSEGraphics getGraphics() {
        return null;
    }

    /**
     * If the graph object is a graph manager this method does the following:
     * 
     * <ul>
     * <li> writes an HTML map tag that includes a name corresponding to the
     * value of the {@link #mapName mapName} variable; </li>
     * <li> sets the value of the {@link #areaMarkup areaMarkup} variable
     * to the empty string.</li>
     * </ul>
     * 
     * @param object The graph object.
     */
    public void startGroup(TSGraphObject object) {
        if (object instanceof TSEGraphManager) {
            // start the map
            try {
                // Only the graph manager's group opens the map tag and clears the buffer, so areas
                // from an earlier pass are dropped. The expected order is startGroup on the
                // manager, then the draw calls, then end().
                writer.write("<map name = \"" + mapName + "\">\r\n");
            } catch (IOException ioex) {
                TSSystem.printException(ioex);
            }
            areaMarkup = "";
        }
    }

    /**
     * Currently does nothing.
     */
    public void endGroup() {
    }
    
    /**
     * Adds information associated with a graph object to the image map
     * markup captured in the variable <param>areaMarkup</param>. The markup
     * that is prepended is the &lt;AREA> markup implementing the properties
     * of the map, an HTML fragment of the form
     * 
     * <samp>&lt;AREA shape="<i>shape</i>" coords="<i>coords</i>"
     *  [<i>attributes</i>]"></samp>
     * 
     * Nothing is added unless the URL or the tooltip text of
     * <param>object</param> is non-<code>null</code>.
     * 
     * @param object The graph object.
     */
    private void addArea(TSEObject object) {
        
         if (object.getURL() != null || object.getTooltipText() != null) { 
             String line = "";
             // Any other object type leaves line empty, so nothing is added to the map even when
             // it has a URL or tooltip.
             if (object instanceof TSENodeLabel || object instanceof TSEEdgeLabel || 
                 object instanceof TSEConnectorLabel || object instanceof TSENode || 
                 object instanceof TSEConnector || object instanceof TSEGraph) {
                 
                 // convert to screen units and round the coordinates
                 Rectangle r = getTransform().boundsToDevice(object.getLocalBounds());
                 // A graph's area uses its view bounds in place of its local bounds.
                 if (object instanceof TSEGraph)
                     r = getTransform().boundsToDevice(((TSEGraph)object).getLocalViewBounds());
                 
                 // Labels and graphs always get rectangles; only nodes and connectors are matched
                 // by shape.
                 if (!(object instanceof TSENode) && !(object instanceof TSEConnector)) {
                     line = rectangleArea(object, r);
                 } else {
                     TSShape shape = null;
                     if (object instanceof TSENode) shape = ((TSENode)object).getShape();
                     else shape = ((TSEConnector)object).getShape();
                     // An oval is written as a circle only if its device width and height differ
                     // by less than 3 pixels. For example, 40x42 becomes a circle, while 40x43
                     // falls back to a rectangle.
                     if (shape != null && shape instanceof TSOvalShape && (Math.abs(r.width - r.height) < 3)) {
                         line = circleArea(object, r);
                     } else if (shape != null && shape instanceof TSPolygonShape) {
                         line = polygonArea(object, r, (TSPolygonShape) shape);
                     } else {
                         line = rectangleArea(object, r);
                     }
                 }
             }
             
             
             // New areas are prepended, so objects drawn later come first in the map. In HTML
             // image maps the first matching area wins where areas overlap, so objects drawn on
             // top take precedence.
             areaMarkup = line + areaMarkup;
         }
    }

    /**
     * Converts the passed in object into an HTML fragment of the form
     * 
     * <samp>&lt;AREA
     *  shape="rect" coords="<i>minx</i>,<i>miny</i>,<i>maxx</i>,<i>maxy</i>"
     *  [<i>attributes</i>]"&gt;</samp>,
     *  
     *  where (<i>minx</i>,<i>miny</i>) 
     *  and (<i>maxx</i>,<i>maxy</i>) give opposite
     *  corners of the passed-in rectangle,
     *  and the <i>attributes</i> element are taken from
     *  the graph object, and give information contained in its
     *  tooltip text and URL properties.
     * 
     * @param object The graph object for which the user wants to create HTML
     * markup.
     * @param r The rectangular bounds of the graph object, expressed in
     * device coordinates.
     * 
     * @return A string containing the object's HTML markup.
     */
    private String rectangleArea(TSEObject object, Rectangle r) {
        String line = areaOpenTag(object);
        line += "shape=\"rect\" coords=\"";
    
        // The coordinates are the top-left and bottom-right corners in device pixels. Example:
        // (10,20,30,40) gives "10,20,40,60".
        line += Integer.toString(r.x) + "," + Integer.toString(r.y) +
        "," +  Integer.toString(r.x + r.width) + "," + Integer.toString(r.y + r.height) + "\">\r\n";
        return line;
    }


    /**
     * Converts the passed in object into an HTML fragment of the form
     * 
     * <samp>&lt;AREA
     *  shape="circ" coords="<i>cx</i>,<i>cy</i>,<i>width</i>/2"
     *  [<i>attributes</i>]&gt;</samp>,
     *   
     *  where (<i>cx</i>,<i>cy</i>) is the center of the passed-in
     *  rectangle, which is assumed to contain the bounds of an
     *  elliptical graph object.
     *  <p>
     *  The <i>attributes</i> element is taken from
     *  the graph object, and gives information contained in its
     *  tooltip text and URL properties.
     * 
     * @param object The graph object for which the user wants to create HTML
     * markup.
     * @param r The rectangular bounds of the graph object, expressed in
     * device coordinates.
     * 
     * @return A string containing the object's HTML markup.
     */
    private String circleArea(TSEObject object, Rectangle r) {
        String line = areaOpenTag(object);
        line += "shape=\"circ\" coords=\"";

        // The radius comes from the width alone, using integer division. Example: r =
        // (10,20,40,42) gives center (30,41) and radius 20.
        line += Integer.toString(r.x + r.width /2) + "," + Integer.toString(r.y + r.height/2) +
        "," +  Integer.toString(r.width/2) + "\">\r\n";
        return line;
    }

    /**
     * Converts the passed in object into an HTML fragment of the form
     * 
     * <samp>&lt;AREA
     *  shape="poly" coords="<i>x1</i>,<i>y1</i>,...,<i>xn</i>,<i>yn</i>"
     *  [<i>attributes</i>]&gt;</samp>,
     *  
     *  where (<i>xi,yi</i>) are the points of the shape polygon, given in
     *  percent of the bounds, mapped into the passed-in rectangle
     *  <param>r</param> with the y axis flipped.
     *  
     *  The <i>attributes</i> element is taken from
     *  the graph object, and gives information contained in its
     *  tooltip text and URL properties.
     * 
     * @param object The graph object for which the user wants to create HTML
     * markup.
     * @param r The rectangular bounds of the graph object, expressed in
     * device coordinates.
     * @param shape The shape describing the area to be used in the
     * polygon.
     * 
     * @return A string containing the object's HTML markup.
     */
    //Adds an area tag as a polygon.
    private String polygonArea(TSEObject object, Rectangle r, TSPolygonShape shape) {

        String line = areaOpenTag(object);
        line += "shape=\"poly\" coords=\"";

        // Shape points are mapped with the origin at the bottom-left corner of r and y pointing
        // up.
        double dx = r.x;
        double dy = r.y + r.height;

        double sx = r.width/100.;
        double sy = r.height/100.;
        for (Iterator i = shape.points().iterator(); i.hasNext();) {
            TSConstPoint p = (TSConstPoint) i.next();
            // Example: r = (10,20,200,100) and point (50,25) give x = 2*50+10 = 110 and y =
            // -1*25+120 = 95.
            int x = (int) Math.round(sx * p.getX() + dx);
            int y = (int) Math.round(-sy * p.getY() + dy);
            line += Integer.toString(x) + "," + Integer.toString(y);
            // Commas go only between values, with none after the last pair.
            if (i.hasNext()) {
                line += ",";
            }
        }
        line += "\">\r\n";
        return line;
    }
    
    /**
     * Builds the opening part of an &lt;AREA&gt; tag holding the tooltip
     * text and URL attributes of the given object.
     * 
     * @param object The graph object.
     * 
     * @return The opening markup of the area tag.
     */
    private String areaOpenTag(TSEObject object) {
        // The tooltip fills both alt and title. Without a URL, nohref still gives an area that
        // shows the tooltip.
        String line = "\t<area ";
        if (object.getTooltipText() != null) {
            line += "alt=\"" + escapeAttribute(object.getTooltipText())+ "\" ";
            line += "title=\"" + escapeAttribute(object.getTooltipText())+ "\" ";
        }
        if (object.getURL() != null) {
            line += "href=\"" + escapeAttribute(object.getURL().toString()) + "\" ";
            line += "target=_blank ";
        } else {
            line += "nohref ";
            line += "target=_blank ";
        }
        return line;
    }

    /**
     * Escapes the characters that would end or break an HTML attribute value.
     * 
     * @param value The raw attribute value.
     * 
     * @return The escaped value.
     */
    private static String escapeAttribute(String value) {
        // The ampersand is replaced first so that the entities produced by the later replacements
        // are not escaped a second time. For example, a quote becomes &quot; rather than
        // &amp;quot;.
        return value.replace("&", "&amp;").replace("\"", "&quot;")
            .replace("<", "&lt;").replace(">", "&gt;");
    }
}
